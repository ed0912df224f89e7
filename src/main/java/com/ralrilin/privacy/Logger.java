/*
 * Debug-only logging: static helpers that write to Logcat under a given tag, timing helpers that
 * measure milliseconds between calls, and a named instance logger. All output depends on
 * debugEnabled, which is copied from AppContext.debug when the class loads. The timing helpers
 * share startNanos and lastNanos: logStartTiming resets both, and each logElapsed measures from
 * the previous call.
 */
package com.ralrilin.privacy;

public final class Logger {
    public static boolean debugEnabled = AppContext.debug;
    public static String tag = "LibIAP";
    static long startNanos = System.nanoTime();
    static long lastNanos = System.nanoTime();
    static int lineWidth = 130;
    static String callerFile = "";

    public static void logMessage(String msg) {
        if (debugEnabled) {
            try {
                // Index 1 of a fresh stack trace is the method that called logMessage.
                StackTraceElement caller = new Throwable().getStackTrace()[1];
                callerFile = caller.getFileName();
                String output = String.format("-----========[%s][%s]%s[%s]==========----------------------------------", new Object[]{caller.getFileName(), caller.getMethodName(), Integer.valueOf(caller.getLineNumber()), msg});
            } catch (Exception e) {
            }
        }
    }

    /**
     * Both clocks are reset even when debug is off, so the totals that logElapsed returns stay
     * correct.
     */
    public static void logStartTiming(String msg) {
        startNanos = System.nanoTime();
        lastNanos = startNanos;
        if (debugEnabled) {
            try {
                StackTraceElement caller = new Throwable().getStackTrace()[1];
                callerFile = caller.getFileName();
                String output = String.format("----%s[%s]%s[%s]", new Object[]{caller.getFileName(), caller.getMethodName(), Integer.valueOf(caller.getLineNumber()), "StartTiming ===================== " + msg});
            } catch (Exception e) {
                String.format("--StartTiming...", new Object[0]);
            }
        }
    }

    /**
     * Returns the time since logStartTiming, or since class load if it was never called, whatever
     * the value of debugEnabled.
     */
    public static float logElapsed(String msg) {
        // Nanoseconds become milliseconds truncated to two decimals: 1,234,567 ns is 1.234567 ms,
        // times 100 is 123.4567, truncated to 123, and divided back to 1.23.
        float currentLatestElapsed = ((float) ((int) ((((float) (System.nanoTime() - lastNanos)) / 1000.0f) / 1000.0f * 100.0f))) / 100.0f;
        lastNanos = System.nanoTime();
        float totalElapsed = ((float) ((int) ((((float) (lastNanos - startNanos)) / 1000.0f) / 1000.0f * 100.0f))) / 100.0f;
        if (debugEnabled) {
            try {
                StackTraceElement caller = new Throwable().getStackTrace()[1];
                callerFile = caller.getFileName();
                String tag = String.format("----%s[%s]%s[%s] ---------> ", new Object[]{caller.getFileName(), caller.getMethodName(), Integer.valueOf(caller.getLineNumber()), msg});
                String output = String.format("%-" + lineWidth + "s in %-10s ms,  total: %-10s ms", new Object[]{tag, Float.valueOf(currentLatestElapsed), Float.valueOf(totalElapsed)});
            } catch (Exception e) {
                String output = String.format("-- in %-10s ms,  total: %-10s ms", new Object[]{Float.valueOf(currentLatestElapsed), Float.valueOf(totalElapsed)});
            }
        }
        return totalElapsed;
    }

    public static void i(String tag, String msg) {
        if (debugEnabled) {
            android.util.Log.i(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (debugEnabled) {
            android.util.Log.d(tag, msg);
        }
    }

    private final String name;

    /** A log named after its owner (the H5 game's screens); its lines go out only in debug. */
    public Logger(android.content.Context context, String name) {
        this.name = name;
    }

    /**
     * Joins the parts with single spaces and logs them at debug level under this logger's name.
     */
    public void log(Object... parts) {
        if (debugEnabled) {
            android.util.Log.d(name, android.text.TextUtils.join(" ", parts));
        }
    }
}
