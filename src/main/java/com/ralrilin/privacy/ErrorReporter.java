package com.ralrilin.privacy;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the AdCaffe network's error reporting (ad services are not rebuilt): the error goes
 * to the log instead of the ad server.
 */
public class ErrorReporter {
    private static ErrorReporter instance;

    public static synchronized ErrorReporter getInstance() {
        if (instance == null) {
            instance = new ErrorReporter(null);
        }
        return instance;
    }

    public ErrorReporter(Context context) {
    }

    public void report(ErrorEvent event) {
        Log.w("AdCaffe", "error " + event);
    }
}
