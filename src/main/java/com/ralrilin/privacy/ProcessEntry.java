/*
 * Per-name process record with kind, status flags, active state and timestamp, all set directly.
 */
package com.ralrilin.privacy;

public final class ProcessEntry {
    final String name;
    public ScanListener2 kind;
    public StatusFlags flags;
    public boolean active;
    public long timestamp;

    public ProcessEntry(String name) {
        this.name = name;
    }
}
