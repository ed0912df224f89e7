/*
 * Handler callback that keeps scan progress counters and forwards item events to subclass hooks.
 * Message 1 resets the counters, 2 stores arg1 in hits, 3 and 4 report an item starting and
 * finishing, 5 and 6 run the pending session once, and 7 calls onFinished. Every message is
 * reported as handled.
 */
package com.ralrilin.privacy;

import android.os.Handler;
import android.os.Message;

public abstract class ScanProgressHandler implements Handler.Callback {
    private final ScanCounters progress = new ScanCounters();
    Task session;

    public abstract void onItemStart(ScanTarget request);
    public abstract void onItemDone(ScanOutput result);
    public abstract void onFinished();

    private void releaseSession() {
        if (session != null) {
            session.run();
            session = null;
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 1:
                ScanCounters state = progress;
                state.fileCount = 0;
                state.hits = 0;
                state.misses = 0;
                // -1 marks errors, retries and timeouts as not yet computed.
                state.errors = -1;
                state.retries = -1;
                state.timeouts = -1;
                break;
            case 2:
                int hits = message.arg1;
                ScanCounters s2 = progress;
                s2.hits = hits;
                break;
            case 3:
                onItemStart((ScanTarget) message.obj);
                break;
            case 4:
                progress.fileCount++;
                onItemDone((ScanOutput) message.obj);
                ScanCounters s = progress;
                if (s.hits == 0) {
                    // While hits is 0, misses follows 75 percent of the finished files, e.g. 40
                    // files give 30, until it reaches 75.
                    if (s.misses < 75) {
                        s.misses = s.fileCount * 75 / 100;
                        break;
                    }
                    if (s.misses < 75 || s.misses > 95) {
                        break;
                    }
                    // Past 75, misses rises by 1 for every 10 further files, e.g. 77 after 20
                    // more, and stops updating once it exceeds 95.
                    if (s.retries == -1) {
                        s.retries = s.fileCount - 1;
                    }
                    s.misses = 75 + ((s.fileCount - s.retries) * 20) / 200;
                    break;
                }
                // The first finished item after hits is set fixes the three markers, e.g. misses
                // 30, 41 files and hits 200 give 70, 40 and 160.
                if (s.errors == -1) {
                    s.errors = 100 - s.misses;
                    s.retries = s.fileCount - 1;
                    s.timeouts = s.hits - s.retries;
                }
                break;
            case 5:
            case 6:
                releaseSession();
                break;
            case 7:
                onFinished();
                break;
        }
        return true;
    }
}
