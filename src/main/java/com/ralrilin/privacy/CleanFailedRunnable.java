package com.ralrilin.privacy;

/**
 * After a failed force stop, shows the result of what was stopped so far and closes the window.
 */
public final class CleanFailedRunnable implements Runnable {
    private final BatteryCleanWindow window;

    public CleanFailedRunnable(BatteryCleanWindow window) {
        this.window = window;
    }

    @Override
    public void run() {
        if (window.showState == 1) {
            window.host.showResult(window.totalCount);
            window.dismiss();
        }
    }
}
