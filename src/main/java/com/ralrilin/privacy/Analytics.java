package com.ralrilin.privacy;

import android.os.Handler;
import android.os.HandlerThread;

import com.bridazo.test.util.AnalyticsLogger;

/**
 * The framework's event log and its background handler. Events go to the app's event log;
 * no analytics service is served to this build.
 */
public class Analytics {

    private static Handler handler;
    private static long sessionStart;

    public static class Holder {
        public static final Analytics INSTANCE = new Analytics();
    }

    /** The handler of the thread that writes analytics and cached preferences. */
    public static synchronized Handler getHandler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("analytics");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }

    public static void logEvent(String event, String... params) {
        AnalyticsLogger.logEvent(event, params == null ? new String[0] : params);
    }

    public static void logEventWithParams(String event, String... params) {
        logEvent(event, params);
    }

    public static void onSessionStarted() {
        sessionStart = System.currentTimeMillis();
    }

    public static void onSessionEnded() {
        if (sessionStart > 0) {
            logEvent("Session_Ended", "Seconds", String.valueOf((System.currentTimeMillis() - sessionStart) / 1000));
            sessionStart = 0;
        }
    }

    public void endSession() {
        onSessionEnded();
    }
}
