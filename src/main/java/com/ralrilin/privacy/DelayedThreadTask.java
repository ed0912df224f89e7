/*
 * Fired ten seconds after a session start, it runs DeviceInfoTask on a new thread at priority 1,
 * the lowest Java thread priority.
 */
package com.ralrilin.privacy;

final class DelayedThreadTask implements Runnable {
    final AppSessionReceiver this$1;

    DelayedThreadTask(AppSessionReceiver this$1) {
        this.this$1 = this$1;
    }

    @Override
    public final void run() {
        Thread thread = new Thread(new DeviceInfoTask());
        thread.setPriority(1);
        thread.start();
    }
}
