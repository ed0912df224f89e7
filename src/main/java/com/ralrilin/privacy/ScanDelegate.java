/*
 * Passes target-finding events from an AppSource on to a wrapped ScanDataFinder. run asks the
 * source to find targets and report them to this delegate, and every callback tolerates a null
 * finder.
 */
package com.ralrilin.privacy;

public final class ScanDelegate implements ScanDataFinder, Runnable {
    private final AppSource runner;
    private final ScanDataFinder scanDataFinder;
    
    public ScanDelegate(AppSource runner, ScanDataFinder scanDataFinder) {
        this.runner = runner;
        this.scanDataFinder = scanDataFinder;
    }

    @Override
    public final void onProgress(int percent) {
        if (this.scanDataFinder != null) {
            this.scanDataFinder.onProgress(percent);
        }

    }

    @Override
    public final boolean onFound(ScanTarget scanTarget) {
        // Without a finder, a found target is logged and refused with false.
        if (this.scanDataFinder != null) {
            return this.scanDataFinder.onFound(scanTarget);
        } else {
            Logger3.warn("mScanDataFinder == null");
            return false;
        }
    }

    @Override
    public final void onTotal(int percent) {
        if (this.scanDataFinder != null) {
            this.scanDataFinder.onTotal(percent);
        }

    }

    @Override
    public final void onFindFinished() {
        if (this.scanDataFinder != null) {
            this.scanDataFinder.onFindFinished();
        }
    }

    @Override
    public final void run() {
        // Target finding runs on the calling thread and reports through the callbacks above.
        this.runner.findTargets(this);
    }
}
