/*
 * Plain mutable holder for CPU time counters split by category, plus their total.
 */
package com.ralrilin.privacy;

public final class SystemCpuStats {
    public long ioWaitTime;
    public long irqTime;
    public long softIrqTime;
    public long systemTime;
    public long userTime;
    public long idleTime;
    public long totalTime;
}
