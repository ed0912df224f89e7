/*
 * Holds the context and listener shared by the session start and end observers, which read the
 * listener field; the two observer fields are slots for those observers.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.database.ContentObserver;

public final class SessionObserverHub {
    public interface SessionListener {
        void onSessionStart(int id);
        void onSessionEnd();
    }
    
    public Context context;
    SessionListener listener;
    public ContentObserver sessionStartObserver;
    public ContentObserver sessionEndObserver;
    
    public SessionObserverHub(Context context, SessionListener listener) {
        this.context = context;
        this.listener = listener;
    }
}
