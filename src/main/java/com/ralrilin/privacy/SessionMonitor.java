package com.ralrilin.privacy;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The autopilot client's view of the app's sessions: it hears the starts and ends that
 * {@link SessionTracker} announces and counts the sessions of this process.
 */
public final class SessionMonitor implements SessionObserverHub.SessionListener {

    public interface SessionStartListener {
        void onSessionStart();
    }

    public interface SessionEndListener {
        void onSessionEnd();
    }

    private static SessionMonitor instance;

    public int sessionCount;
    private final List<SessionStartListener> startListeners = new CopyOnWriteArrayList<>();
    private final List<SessionEndListener> endListeners = new CopyOnWriteArrayList<>();

    private SessionMonitor(Context context) {
        SessionObserverHub hub = new SessionObserverHub(context, this);
        hub.sessionStartObserver = new SessionStartObserver(hub);
        hub.sessionEndObserver = new SessionEndObserver(hub);
        context.getContentResolver().registerContentObserver(AppComponents.getSessionStartUri(context), true, hub.sessionStartObserver);
        context.getContentResolver().registerContentObserver(AppComponents.getSessionEndUri(context), true, hub.sessionEndObserver);
    }

    public static synchronized SessionMonitor getInstance() {
        if (instance == null) {
            instance = new SessionMonitor(AppContext.getContext());
        }
        return instance;
    }

    public void addSessionStartListener(SessionStartListener listener) {
        startListeners.add(listener);
    }

    public void addSessionEndListener(SessionEndListener listener) {
        endListeners.add(listener);
    }

    @Override
    public void onSessionStart(int id) {
        sessionCount++;
        for (SessionStartListener listener : startListeners) {
            listener.onSessionStart();
        }
    }

    @Override
    public void onSessionEnd() {
        for (SessionEndListener listener : endListeners) {
            listener.onSessionEnd();
        }
    }
}
