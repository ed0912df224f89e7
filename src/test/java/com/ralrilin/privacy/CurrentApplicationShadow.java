package com.ralrilin.privacy;

import android.app.ActivityThread;
import android.app.Application;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityThread;

/**
 * ActivityThread.currentApplication() as the platform answers it: null while no activity thread
 * runs. Between two tests Robolectric has none, and its own shadow then throws instead, into
 * whatever of the app's code (AppContext.get()) runs at that moment.
 */
@Implements(value = ActivityThread.class, isInAndroidSdk = false)
public class CurrentApplicationShadow extends ShadowActivityThread {

    @Implementation
    protected static Application currentApplication() {
        Object activityThread = RuntimeEnvironment.getActivityThread();
        return activityThread == null ? null : ((ActivityThread) activityThread).getApplication();
    }
}
