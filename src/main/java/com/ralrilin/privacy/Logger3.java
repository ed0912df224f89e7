package com.ralrilin.privacy;

import android.util.Log;

import java.util.ArrayList;
import java.util.IllegalFormatException;
import java.util.List;

/**
 * The scan engine's log. Each call gives a message, or a tag and a message, with format
 * arguments and an optional exception; the method name picks the log level.
 */
public final class Logger3 {

    private static final String TAG = "AVL";

    private static void write(int level, String first, Object... rest) {
        String tag = TAG;
        String format = first;
        List<Object> args = new ArrayList<>();
        Throwable thrown = null;
        int start = 0;
        if (rest.length > 0 && rest[0] instanceof String && first != null && !first.contains("%")) {
            tag = first;
            format = (String) rest[0];
            start = 1;
        }
        for (int i = start; i < rest.length; i++) {
            if (rest[i] instanceof Throwable) {
                thrown = (Throwable) rest[i];
            } else {
                args.add(rest[i]);
            }
        }
        String message = String.valueOf(format);
        if (!args.isEmpty()) {
            try {
                message = String.format(message, args.toArray());
            } catch (IllegalFormatException e) {
                message = message + " " + args;
            }
        }
        if (thrown != null) {
            message = message + "\n" + Log.getStackTraceString(thrown);
        }
        Log.println(level, tag, message);
    }

    public static void a(String first, Object... rest) { write(Log.ERROR, first, rest); }
    public static void b(String first, Object... rest) { write(Log.WARN, first, rest); }
    public static void c(String first, Object... rest) { write(Log.INFO, first, rest); }
    public static void d(String first, Object... rest) { write(Log.DEBUG, first, rest); }
    public static void w(String first, Object... rest) { write(Log.WARN, first, rest); }
    public static void debug(String first, Object... rest) { write(Log.DEBUG, first, rest); }
    public static void info(String first, Object... rest) { write(Log.INFO, first, rest); }
    public static void log(String first, Object... rest) { write(Log.INFO, first, rest); }
    public static void logFormat(String first, Object... rest) { write(Log.INFO, first, rest); }
    public static void warn(String first, Object... rest) { write(Log.WARN, first, rest); }
    public static void error(String first, Object... rest) { write(Log.ERROR, first, rest); }
    public static void logMessage(String first, Object... rest) { write(Log.WARN, first, rest); }
    public static void logException(String first, Object... rest) { write(Log.ERROR, first, rest); }
    public static void logTaggedException(String first, Object... rest) { write(Log.ERROR, first, rest); }
    public static void logThrowable(String first, Object... rest) { write(Log.ERROR, first, rest); }
}
