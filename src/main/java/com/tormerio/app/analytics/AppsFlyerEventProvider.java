/*
 * Forwards AppsFlyer tracking requests, which arrive as ContentProvider call() invocations, to the
 * AppsFlyer library running in this provider's process. Only call() does any work, and the
 * data-access overrides return null or zero. A request is dropped unless the AppsFlyer classes can
 * be loaded and GDPR consent is ACCEPTED. An event request is then enriched with a user segment
 * from RemoteConfig, optionally logged together with the current process name, and passed to
 * trackEvent.
 */
package com.tormerio.app.analytics;

import android.app.ActivityManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.ralrilin.privacy.AppContext;
import com.ralrilin.privacy.Logger;
import com.ralrilin.privacy.GdprConsentManager;
import com.ralrilin.privacy.RemoteConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerEventProvider extends ContentProvider {

    /**
     * These method names and extra keys make up the call() protocol, so callers must send exactly
     * these strings.
     */
    private static final String METHOD_LOG_APPFLYER_EVENT = "METHOD_LOG_APPFLYER_EVENT";
    private static final String EXTRA_EVENT_ID = "EXTRA_EVENT_ID";
    private static final String EXTRA_EVENT_VALUE = "EXTRA_EVENT_VALUE";
    private static final String METHOD_LOG_APPSFLYER_REPORT_TRACK_SESSION = "METHOD_LOG_APPSFLYER_REPORT_TRACK_SESSION";

    public AppsFlyerEventProvider() {
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {

        return 0;
    }

    @Override
    public Bundle call(String method, String name, Bundle extras) {
        // Rejected calls and accepted calls alike return an empty Bundle and never null, so the
        // caller cannot tell whether anything was recorded.
        if (!isAppsFlyerAvailable() || GdprConsentManager.getConsentState() != GdprConsentManager.ConsentState.ACCEPTED) {
            return new Bundle();
        }

        if (isAppsFlyerAvailable()) {
            switch (method) {
                case METHOD_LOG_APPSFLYER_REPORT_TRACK_SESSION:
                    AppsFlyerLib.getInstance().reportTrackSession(getContext().getApplicationContext());
                    return new Bundle();
                case METHOD_LOG_APPFLYER_EVENT:
                    // The extras must be non-null for this method, or getString throws. The value
                    // map arrives as a Serializable, so the caller must put a serializable Map
                    // such as a HashMap.
                    String eventId = extras.getString(EXTRA_EVENT_ID);
                    Map<String, Object> eventValue = (Map<String, Object>) extras.getSerializable(EXTRA_EVENT_VALUE);
                    logEvent(eventId, eventValue);
                    return new Bundle();
                // An unknown method name is ignored and falls through to the empty result.
                default:
                    break;
            }
        }

        return new Bundle();
    }

    /**
     * Touching AppsFlyerLib.class makes the class resolve. If the SDK is absent from the
     * classpath, this raises NoClassDefFoundError, which is caught and turned into false.
     */
    private static boolean isAppsFlyerAvailable() {

        boolean isAvailable = true;
        try {
            AppsFlyerLib.class.getName();
        } catch (NoClassDefFoundError e) {
            isAvailable = false;
        }

        return isAvailable;
    }

    private void logEvent(String eventId, Map<String, Object> eventValue) {
        // A new map is built, so the caller's map is not modified. UserSegment is put first, so a
        // caller entry with the same key replaces it. For example, the caller map {UserSegment=X,
        // level=3} yields UserSegment=X and level=3.
        Map<String, Object> valueMap = new HashMap<>();

        valueMap.put("UserSegment", RemoteConfig.getString("NormalUser", new String[]{"SegmentName"}));

        // When the caller's map is null or empty, only UserSegment is sent.
        if (eventValue != null && eventValue.size() > 0) {
            for (Map.Entry<String, Object> entry : eventValue.entrySet()) {
                valueMap.put(entry.getKey(), entry.getValue());
            }
        }
        // This debug-only diagnostic finds this process's name by matching its pid in the
        // running-process list, so the log shows which process sent the event. If the list is null
        // or has no match, the name stays empty.
        if (Logger.debugEnabled) {
            int myPid = android.os.Process.myPid();
            String processName = "";
            ActivityManager manager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processInfos = manager.getRunningAppProcesses();
            if (processInfos != null) {
                for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
                    if (processInfo.pid == myPid) {
                        processName = processInfo.processName;
                        break;
                    }
                }
            }
            Log.d("AppsFlyerTest", "logevent process: " + processName);
        }

        // The event is tracked with the application context from AppContext rather than with the
        // provider's own context.
        AppsFlyerLib.getInstance().trackEvent(AppContext.get(), eventId, valueMap);
    }
}
