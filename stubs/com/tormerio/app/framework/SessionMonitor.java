/*
 * Stand-in for the maker's framework session monitor (not served by any registry): it hands
 * the listener to the app's own session observers, which hear the session starts and ends that
 * com.ralrilin.privacy.SessionTracker announces.
 */
package com.tormerio.app.framework;

import android.content.Context;

import com.ralrilin.privacy.AppComponents;
import com.ralrilin.privacy.SessionEndObserver;
import com.ralrilin.privacy.SessionObserverHub;
import com.ralrilin.privacy.SessionStartObserver;

public class SessionMonitor {

    public interface Listener extends SessionObserverHub.SessionListener {
    }

    private final SessionObserverHub hub;

    public SessionMonitor(Context context, Listener listener) {
        hub = new SessionObserverHub(context, listener);
    }

    public void register() {
        hub.sessionStartObserver = new SessionStartObserver(hub);
        hub.sessionEndObserver = new SessionEndObserver(hub);
        hub.context.getContentResolver().registerContentObserver(AppComponents.getSessionStartUri(hub.context), true, hub.sessionStartObserver);
        hub.context.getContentResolver().registerContentObserver(AppComponents.getSessionEndUri(hub.context), true, hub.sessionEndObserver);
    }
}
