/*
 * Runs a Flurry analytics session in this provider's process. onCreate installs a
 * FlurrySessionMonitor whose callbacks start FlurryManager at session start, but only when GDPR
 * consent is ACCEPTED, and stop it at session end. call() lets other components start, stop or log
 * events through FlurryManager. Stop is the one request that is not gated by consent.
 */
package com.tormerio.app.analytics;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.ralrilin.privacy.FlurryManager;
import com.ralrilin.privacy.FlurrySessionMonitor;
import com.ralrilin.privacy.GdprConsentManager;

import java.util.Map;

public class FlurryProvider extends ContentProvider {
    private static final String METHOD_START = "METHOD_START";
    private static final String METHOD_STOP = "METHOD_STOP";
    private static final String METHOD_LOG_EVENT = "METHOD_LOG_EVENT";
    private static final String EXTRA_EVENT_ID = "EXTRA_EVENT_ID";
    private static final String EXTRA_EVENT_VALUE = "EXTRA_EVENT_VALUE";

    @Override
    public boolean onCreate() {
        // The monitor is installed when the provider is created, before any call() can arrive, and
        // it is given a main-looper Handler.
        FlurrySessionMonitor flurrySessionMonitor = new FlurrySessionMonitor(getContext(), new FlurrySessionMonitor.SessionListener() {
            @Override
            public void onSessionStarted(int sessionSeq) {
                // Consent is checked again at every session start, so a change in consent takes
                // effect from the next session onward.
                if (GdprConsentManager.getConsentState() == GdprConsentManager.ConsentState.ACCEPTED) {
                    FlurryManager.getInstance(getContext()).start();
                }
            }

            @Override
            public void onSessionStopped(int sessionSeq) {
                // Stopping is unconditional, matching the METHOD_STOP handling in call().
                FlurryManager.getInstance(getContext()).stop();
            }
        });
        flurrySessionMonitor.start(new Handler(Looper.getMainLooper()));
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
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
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
    public Bundle call(String method, String name, Bundle extras) {
        // Only METHOD_STOP skips the consent check. Without ACCEPTED consent, start, log and
        // unknown methods all return an empty Bundle before doing anything.
        if (!METHOD_STOP.equals(method) && GdprConsentManager.getConsentState() != GdprConsentManager.ConsentState.ACCEPTED) {
            return new Bundle();
        }

        if (METHOD_START.equals(method)) {
            FlurryManager.getInstance(getContext()).start();
        } else if (METHOD_STOP.equals(method)) {
            FlurryManager.getInstance(getContext()).stop();
        } else if (METHOD_LOG_EVENT.equals(method)) {
            // The extras must be non-null here, and the event map travels as a Serializable.
            String eventId = extras.getString(EXTRA_EVENT_ID);
            Map<String, Object> eventValue = (Map<String, Object>) extras.getSerializable(EXTRA_EVENT_VALUE);
            FlurryManager.getInstance(getContext()).logEvent(eventId, eventValue);
        }
        // Nothing is reported back: every path returns an empty Bundle.
        return new Bundle();
    }
}
