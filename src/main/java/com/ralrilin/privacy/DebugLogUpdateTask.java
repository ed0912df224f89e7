/*
 * Runnable that reads the debug flag through AdDebugUtils.refreshDebugFlag when run.
 */
package com.ralrilin.privacy;

public final class DebugLogUpdateTask implements Runnable {
    @Override
    public final void run() {
        AdDebugUtils.refreshDebugFlag();
    }
}
