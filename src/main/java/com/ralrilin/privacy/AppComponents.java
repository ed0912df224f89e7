package com.ralrilin.privacy;

import android.content.Context;
import android.net.Uri;

/**
 * Addresses of the app's shared components.
 */
public class AppComponents {
    /**
     * The session provider that activities of every process report their starts and stops to.
     */
    public static Uri getProviderUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".session/");
    }
}
