// Stand-in for the Flurry analytics SDK's session monitor (analytics service, not rebuilt): it keeps
// its listener and reports no session.
package com.ralrilin.privacy;

import android.content.Context;
import android.os.Handler;

public final class FlurrySessionMonitor {
    public interface SessionListener {
        void onSessionStarted(int sessionSeq);

        void onSessionStopped(int sessionSeq);
    }

    final SessionListener listener;

    public FlurrySessionMonitor(Context context, SessionListener listener) {
        this.listener = listener;
    }

    public void start(Handler handler) {
    }
}
