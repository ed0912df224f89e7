package com.ralrilin.privacy;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the AdCaffe network's error reporting (ad services are not rebuilt): the error goes
 * to the log instead of the ad server.
 */
public class ErrorReporter {
    public ErrorReporter(Context context) {
    }

    public void report(ErrorEvent event) {
        Log.w("AdCaffe", "error " + event);
    }
}
