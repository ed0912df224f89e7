/*
 * Flags are combined by OR; hasFlag(mask) is true when any bit of mask was added.
 */
package com.ralrilin.privacy;

public final class StatusFlags {
    private int bits;
    public long startTime;
    public long endTime;

    public final void addFlag(int flag) {
        bits |= flag;
    }

    public final boolean hasFlag(int flag) {
        return (bits & flag) != 0;
    }
}
