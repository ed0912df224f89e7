/*
 * Keeps clean-session state in the "optimizer_wifi_boost" preference store behind a
 * ContentProvider. Each static helper builds this app's provider URI and passes a method name and
 * Bundle through ProviderCaller. The getters unpack the returned Bundle and fall back to a default
 * when none comes back. The provider's call() dispatches on the method name, either writing the
 * extra into a preference or returning a fresh Bundle read from one. The standard query, insert,
 * update and delete entry points do nothing.
 */
package com.ralrilin.privacy;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

public class WifiBoostProvider extends ContentProvider {
    /**
     * Read once at class load and scaled by 1000: a config value of 120 gives 120000, which
     * SessionReceiver2 compares with elapsed milliseconds.
     */
    public static final long cleanExpireTime = (RemoteConfig.getInt(120, new String[]{"Application", "Modules", "WiFiBoost", "CleanExpireTime"}) * 1000L);
    private static Uri getAuthorityUri(Context appContext) {
        return Uri.parse("content://" + appContext.getPackageName() + ".wifi_boost/");
    }

    public static void setRealCleanSessionEndTime(long time) {
        Bundle bundle = new Bundle();
        bundle.putLong("EXTRA_REAL_CLEAN_SESSION_END_TIME", time);
        ProviderCaller.call(getAuthorityUri(AppContext.getContext()), "METHOD_SET_REAL_CLEAN_SESSION_END_TIME", null, bundle);
    }

    public static void setRealCleanInCurrentSession(boolean isRealClean) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("EXTRA_KEY_REAL_CLEAN_IN_CURRENT_SESSION", isRealClean);
        ProviderCaller.call(getAuthorityUri(AppContext.getContext()), "METHOD_SET_REAL_CLEAN_IN_CURRENT_SESSION", null, bundle);
    }

    /**
     * Returns false when the call returns no Bundle or the key is absent.
     */
    public static boolean isRealCleanInCurrentSession() {
        boolean isRealCleanInCurrentSession = false;
        Bundle bundle = ProviderCaller.call(getAuthorityUri(AppContext.getContext()), "METHOD_GET_REAL_CLEAN_IN_CURRENT_SESSION", null, null);
        if (bundle != null) {
            isRealCleanInCurrentSession = bundle.getBoolean("EXTRA_KEY_REAL_CLEAN_IN_CURRENT_SESSION", false);
        }
        return isRealCleanInCurrentSession;
    }

    public static void setRealCleanTime(long cleanTime) {
        Bundle bundle = new Bundle();
        bundle.putLong("EXTRA_REAL_CLEAN_TIME", cleanTime);
        ProviderCaller.call(getAuthorityUri(AppContext.getContext()), "METHOD_SET_REAL_CLEAN_TIME", null, bundle);
    }

    public static void setCleanValidInCurrentSession(boolean isCleanValid) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("EXTRA_CLEAN_VALID_IN_CURRENT_SESSION", isCleanValid);
        ProviderCaller.call(getAuthorityUri(AppContext.getContext()), "METHOD_SET_CLEAN_VALID_IN_CURRENT_SESSION", null, bundle);
    }

    public static boolean isCleanValidInCurrentSession() {
        boolean isCleanValidInCurrentSession = false;
        Bundle bundle = ProviderCaller.call(getAuthorityUri(AppContext.getContext()), "METHOD_GET_CLEAN_VALID_IN_CURRENT_SESSION", null, null);
        if (bundle != null) {
            isCleanValidInCurrentSession = bundle.getBoolean("EXTRA_CLEAN_VALID_IN_CURRENT_SESSION", false);
        }
        return isCleanValidInCurrentSession;
    }

    /**
     * Returns 0 when there is no Bundle, which makes the elapsed time in SessionReceiver2 the full
     * current time. The clean then counts as expired for any cleanExpireTime below that.
     */
    public static long getRealCleanSessionEndTime() {
        Bundle bundle = ProviderCaller.call(getAuthorityUri(AppContext.getContext()), "METHOD_GET_REAL_CLEAN_SESSION_END_TIME", null, null);
        if (bundle != null) {
            return bundle.getLong("EXTRA_REAL_CLEAN_SESSION_END_TIME", 0);
        }
        return 0;
    }

    /**
     * Data moves only through call(); these overrides return no rows and report no changes.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    /**
     * Returns true with no setup, since call() opens the preference store on each request.
     */
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
    /**
     * Set methods store the extra, defaulting to false or 0 when it is absent, and return null.
     * Get methods return a new Bundle holding the stored value, also defaulting to false or 0,
     * under the same extra key the helpers read. An unknown method name returns null.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle recallBundle = null;
        // Opened on each call from the provider's own context.
        PreferenceStore preferenceStore = PreferenceStore.getInstance(getContext(), "optimizer_wifi_boost");
        if (TextUtils.equals("METHOD_SET_REAL_CLEAN_TIME", method)) {
            preferenceStore.putLong("PREF_KEY_REAL_CLEAN_TIME", extras.getLong("EXTRA_REAL_CLEAN_TIME", 0));
        } else if (TextUtils.equals("METHOD_GET_REAL_CLEAN_TIME", method)) {
            recallBundle = new Bundle();
            recallBundle.putLong("EXTRA_REAL_CLEAN_TIME", preferenceStore.getLong("PREF_KEY_REAL_CLEAN_TIME", 0L));
        } else if (TextUtils.equals("METHOD_SET_REAL_CLEAN_IN_CURRENT_SESSION", method)) {
            preferenceStore.putBoolean("PREF_KEY_REAL_CLEAN_IN_CURRENT_SESSION", extras.getBoolean("EXTRA_KEY_REAL_CLEAN_IN_CURRENT_SESSION", false));
        } else if (TextUtils.equals("METHOD_GET_REAL_CLEAN_IN_CURRENT_SESSION", method)) {
            recallBundle = new Bundle();
            recallBundle.putBoolean("EXTRA_KEY_REAL_CLEAN_IN_CURRENT_SESSION", preferenceStore.getBoolean("PREF_KEY_REAL_CLEAN_IN_CURRENT_SESSION", false));
        } else if (TextUtils.equals("METHOD_SET_CLEAN_VALID_IN_CURRENT_SESSION", method)) {
            preferenceStore.putBoolean("PREF_KEY_CLEAN_VALID_IN_CURRENT_SESSION", extras.getBoolean("EXTRA_CLEAN_VALID_IN_CURRENT_SESSION", false));
        } else if (TextUtils.equals("METHOD_GET_CLEAN_VALID_IN_CURRENT_SESSION", method)) {
            recallBundle = new Bundle();
            recallBundle.putBoolean("EXTRA_CLEAN_VALID_IN_CURRENT_SESSION", preferenceStore.getBoolean("PREF_KEY_CLEAN_VALID_IN_CURRENT_SESSION", false));
        } else if (TextUtils.equals("METHOD_SET_REAL_CLEAN_SESSION_END_TIME", method)) {
            preferenceStore.putLong("PREF_KEY_REAL_CLEAN_SESSION_END_TIME", extras.getLong("EXTRA_REAL_CLEAN_SESSION_END_TIME", 0));
        } else if (TextUtils.equals("METHOD_GET_REAL_CLEAN_SESSION_END_TIME", method)) {
            recallBundle = new Bundle();
            recallBundle.putLong("EXTRA_REAL_CLEAN_SESSION_END_TIME", preferenceStore.getLong("PREF_KEY_REAL_CLEAN_SESSION_END_TIME", 0L));
        }
        return recallBundle;
    }
}
