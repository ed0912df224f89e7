/*
 * Passes session starts to the hub's listener with a session id; when the change comes without a
 * URI, the id is read from AppComponents.
 */
package com.ralrilin.privacy;

import android.content.ContentUris;
import android.database.ContentObserver;
import android.net.Uri;

public final class SessionStartObserver extends ContentObserver {
    final SessionObserverHub hub;
    
    public SessionStartObserver(SessionObserverHub hub) {
        super(null);
        this.hub = hub;
    }

    @Override
    public void onChange(boolean selfChange) {
        int id = AppComponents.getCurrentSessionId();
        this.hub.listener.onSessionStart(id);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        new StringBuilder("session start, uri = ").append(uri).append(", parsed id = ").append(ContentUris.parseId(uri));
        // The id comes from the URI's last segment, where SessionTracker appends it; a non-numeric
        // segment makes parseInt throw.
        hub.listener.onSessionStart(Integer.parseInt(uri.getLastPathSegment()));
    }
}
