package com.ralrilin.privacy;

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

/**
 * The session provider: activities of every process report their starts and stops here, so one
 * {@link SessionTracker} counts them; it also ends a session when the session-end alarm fires.
 * Session starts and ends are announced under {@link #getSessionStartUri} and
 * {@link #getSessionEndUri} with the session id appended.
 */
public class AppComponents extends ContentProvider {

    private static final String ACTION_PENDING_SESSION_END = "hs.app.session.PENDING_SESSION_END";

    public static Uri getProviderUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".session");
    }

    public static Uri getSessionStartUri(Context context) {
        return Uri.withAppendedPath(getProviderUri(context), "session_start");
    }

    public static Uri getSessionEndUri(Context context) {
        return Uri.withAppendedPath(getProviderUri(context), "session_end");
    }

    /** The id of the running or last session, 0 before the first one. */
    public static int getCurrentSessionId() {
        Bundle result = ProviderCaller.call(getProviderUri(AppContext.getContext()), "METHOD_GET_SESSION_ID", null, null);
        return result == null ? 0 : result.getInt("EXTRA_SESSION_ID");
    }

    public static int getSessionId() {
        return getCurrentSessionId();
    }

    /** An unlock is remembered for the session it happened in: its token is the session id. */
    public static int get() {
        return getSessionId();
    }

    public static int getLockToken() {
        return getSessionId();
    }

    public static int createUnlockSession() {
        return getSessionId();
    }

    /** How many sessions (launches) the app has had. */
    public static int getLaunchCount() {
        return getCurrentSessionId();
    }

    /** Ends the session whose end was put off until the timeout, if it still runs. */
    public static void endSessionFromTimeout() {
        SessionTracker tracker = SessionTracker.getInstance();
        synchronized (tracker) {
            if (tracker.sessionActive) {
                tracker.forceStop();
            }
        }
    }

    @Override
    public boolean onCreate() {
        IntentFilter filter = new IntentFilter(ACTION_PENDING_SESSION_END);
        getContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                endSessionFromTimeout();
            }
        }, filter);
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        SessionTracker tracker = SessionTracker.getInstance();
        Bundle result = new Bundle();
        switch (method) {
            case "METHOD_ON_ACTIVITY_START":
                tracker.onActivityStart();
                break;
            case "METHOD_ON_ACTIVITY_STOP":
                tracker.onActivityStop(extras != null && extras.getBoolean("EXTRA_IS_BACK_PRESSED"));
                break;
            case "METHOD_GET_TOTAL_USAGE_SECONDS":
                result.putFloat("EXTRA_TOTAL_USAGE_SECONDS", tracker.totalUsageSeconds);
                break;
            case "METHOD_GET_FIRST_SESSION_START_TIME":
                result.putLong("EXTRA_TIME", tracker.firstSessionStartTime);
                break;
            case "METHOD_IS_SESSION_START":
                result.putBoolean("EXTRA_IS_SESSION_START", tracker.sessionActive);
                break;
            case "METHOD_GET_SESSION_ID":
                result.putInt("EXTRA_SESSION_ID", tracker.sessionId);
                break;
            default:
                return null;
        }
        return result;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
