/*
 * Connects LifecycleListener subclasses to the platform's Application.ActivityLifecycleCallbacks.
 * The registrar gets the Application from any Context and creates a LifecycleTracker only on API
 * 14 or later. register then wraps a listener in an anonymous callback, registers that callback
 * with the Application and keeps it in a set. Destroy and save-instance-state events are not
 * passed on to listeners.
 */
package com.ralrilin.privacy;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps track of Activity lifecycle events and registers listeners.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public final class LifecycleRegistrar {
    private final Application application;
    public LifecycleTracker tracker;

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public LifecycleRegistrar(Context context) {
        // The application context is used so the callbacks attach to the process-wide Application,
        // not to the Activity or service that was passed in.
        application = (Application) context.getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            tracker = new LifecycleTracker(application);
        }
    }

    public final boolean register(LifecycleListener listener) {
        // Returns false when no tracker was created, as on platforms below API 14, so callers can
        // tell that no events will arrive.
        return tracker != null && tracker.register(listener);
    }

    /**
     * Every handler is empty by default, so subclasses override only the events they need.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static abstract class LifecycleListener {

        public void onCreated(Activity activity) {
        }

        public void onStarted(Activity activity) {
        }

        public void onResumed(Activity activity) {
        }

        public void onPaused(Activity activity) {
        }

        public void onStopped(Activity activity) {
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static final class LifecycleTracker {
        public final Application application;
        /**
         * Keeps a reference to every callback registered through this tracker.
         */
        public final Set<Application.ActivityLifecycleCallbacks> callbacks = new HashSet<Application.ActivityLifecycleCallbacks>();

        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        LifecycleTracker(Application a) {
            application = a;
        }

        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        public final boolean register(final LifecycleListener listener) {
            boolean success = false;
            // With a null Application nothing is registered and false is returned.
            if (application != null) {
                // Each call builds a new callback, so registering the same listener twice delivers
                // every forwarded event to it twice.
                Application.ActivityLifecycleCallbacks callback = new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public final void onActivityResumed(Activity activity) {
                        listener.onResumed(activity);
                    }

                    @Override
                    public final void onActivityPaused(Activity activity) {
                        listener.onPaused(activity);
                    }

                    @Override
                    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                        listener.onCreated(activity);
                    }

                    @Override
                    public final void onActivityDestroyed(Activity activity) {
                    }

                    @Override
                    public final void onActivityStarted(Activity activity) {
                        listener.onStarted(activity);
                    }

                    @Override
                    public final void onActivityStopped(Activity activity) {
                        listener.onStopped(activity);
                    }

                    @Override
                    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    }
                };
                application.registerActivityLifecycleCallbacks(callback);
                callbacks.add(callback);
                success = true;
            }
            return success;
        }
    }
}
