/*
 * Stand-in for the maker's framework session monitor (not served by any registry): a session
 * runs while at least one of the app's activities is started; each new session gets the next
 * id, kept in the framework's preferences.
 */
package com.tormerio.app.framework;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

public class SessionMonitor implements Application.ActivityLifecycleCallbacks {

    public interface Listener {
        void onSessionStart(int sessionId);

        void onSessionEnd();
    }

    private final Application application;
    private final Listener listener;
    private int startedActivities;

    public SessionMonitor(Application application, Listener listener) {
        this.application = application;
        this.listener = listener;
    }

    public void register() {
        application.registerActivityLifecycleCallbacks(this);
    }

    public void unregister() {
        application.unregisterActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedActivities++ == 0) {
            SharedPreferences prefs = application.getSharedPreferences("framework_session", Context.MODE_PRIVATE);
            int sessionId = prefs.getInt("session_id", 0) + 1;
            prefs.edit().putInt("session_id", sessionId).apply();
            listener.onSessionStart(sessionId);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedActivities > 0 && --startedActivities == 0) {
            listener.onSessionEnd();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
