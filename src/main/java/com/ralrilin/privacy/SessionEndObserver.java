/*
 * Reports session ends to the listener of a SessionObserverHub when a content change arrives.
 */
package com.ralrilin.privacy;

import android.database.ContentObserver;
import android.net.Uri;

public final class SessionEndObserver extends ContentObserver {

    final SessionObserverHub hub;
    
    public SessionEndObserver(SessionObserverHub hub) {
        super(null);
        this.hub = hub;
    }

    @Override
    public void onChange(boolean selfChange) {
        int id = AppComponents.getCurrentSessionId();
        this.hub.listener.onSessionEnd();
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        new StringBuilder("session end, uri = ").append(uri);
        // The last path segment must be an integer, as when SessionTracker appends the session id;
        // otherwise parseInt throws NumberFormatException.
        int id = Integer.parseInt(uri.getLastPathSegment());
        this.hub.listener.onSessionEnd();
    }
}
