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

    /**
     * The id of the current session, as the session monitor numbers them.
     */
    public static String getSessionId() {
        return String.valueOf(AppContext.getContext().getSharedPreferences("framework_session", Context.MODE_PRIVATE).getInt("session_id", 0));
    }
}
