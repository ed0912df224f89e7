/*
 * Record keyed by id with an initially empty ScanVerdict set, plus label, hash and status flags.
 */
package com.ralrilin.privacy;

import java.util.EnumSet;

public final class ScanReport {
    final String id;
    final EnumSet verdicts;
    String label;
    String hash;
    StatusFlags flags;

    public ScanReport(String id) {
        this.id = id;
        verdicts = EnumSet.noneOf(ScanVerdict.class);
    }
}
