/*
 * Reads and merges the alert file off the main thread, then hands the result back through a
 * Handler. Parsing happens in SessionReceiver.loadAlertFile. A non-null map is wrapped in an
 * AlertResultUpdater and posted, so node selection runs on the thread that created the handler.
 */
package com.ralrilin.privacy;

import android.os.Handler;

import java.io.File;
import java.util.Map;

final class AlertFileLoader implements Runnable {
    final SessionReceiver receiver;
    final File file;
    final Handler handler;

    AlertFileLoader(SessionReceiver sessionReceiver, File file, Handler handler) {
        this.receiver = sessionReceiver;
        this.file = file;
        this.handler = handler;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void run() {
        new StringBuilder("start load alert file in sub thread: ").append(Thread.currentThread());
        long time = System.nanoTime();
        Map<String, Object> data = SessionReceiver.loadAlertFile(file);
        if (DebugUtils.isLogEnabled()) {
            receiver.manager.getClass().getSimpleName();
            new StringBuilder("loadAlertData : ").append(data == null ? "null " : data.toString());
        }
        long endTime = System.nanoTime() - time;
        new StringBuilder("loadAlertFile function execute time: ").append(endTime / 1000000).append("毫秒");
        // A null result comes from a read or parse failure or a missing Data section; it leaves
        // node data untouched and shows nothing.
        if (data != null) {
            handler.post(new AlertResultUpdater(this, data));
        }
    }
}
