/*
 * Task record keyed by id with title, summary, flags, priority and start time; hasVerdict checks
 * its ScanVerdict set, which starts empty.
 */
package com.ralrilin.privacy;

import java.util.EnumSet;

public final class ScanTask {
    final String id;
    public String title;
    public String summary;
    final EnumSet verdicts;
    public StatusFlags flags;
    public int priority;
    long startedAt;

    public ScanTask(String id) {
        this.id = id;
        verdicts = EnumSet.noneOf(ScanVerdict.class);
    }

    public final boolean hasVerdict(ScanVerdict verdict) {
        return verdicts.contains(verdict);
    }
}
