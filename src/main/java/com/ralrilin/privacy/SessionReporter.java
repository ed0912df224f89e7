/*
 * Relays activity start and stop events to the session content provider and reads session
 * statistics back from it. Every call goes through ProviderCaller with the URI from AppComponents,
 * and the stop call carries whether the back key caused the stop. The start, stop, create and
 * destroy methods synchronize on the class, so reports from different threads run one at a time.
 */
package com.ralrilin.privacy;

import android.app.Activity;
import android.os.Bundle;

public final class SessionReporter {

    public static synchronized void onActivityCreate() {
    }

    public static synchronized void onActivityStart2(Activity activity) {
        new StringBuilder("--------- onActivityStart() start, activity = ").append(activity).append(", thread id = ")
                .append(Thread.currentThread().getId());

        // The provider URI is resolved on every call from the application context.
        ProviderCaller.call(AppComponents.getProviderUri(AppContext.getContext()), "METHOD_ON_ACTIVITY_START", null, null);
        
        new StringBuilder("--------- onActivityStart() end, activity = ").append(activity).append(", thread id = ")
                .append(Thread.currentThread().getId());
    }

    public static synchronized void onActivityStop2(Activity activity, boolean backPressed) {
        new StringBuilder("--------- onActivityStop() start, activity = ").append(activity).append(", thread id = ")
                .append(Thread.currentThread().getId());

        // The back-key flag travels as a boolean extra in the call's Bundle.
        Bundle extra = new Bundle();
        extra.putBoolean("EXTRA_IS_BACK_PRESSED", backPressed);
        ProviderCaller.call(AppComponents.getProviderUri(AppContext.getContext()), "METHOD_ON_ACTIVITY_STOP", null, extra);
        
        new StringBuilder("--------- onActivityStop() end, activity = ").append(activity).append(", thread id = ")
                .append(Thread.currentThread().getId());
    }

    public static synchronized void onActivityDestroy() {
    }
    
    public static float getTotalUsageSeconds() {
        Bundle result = ProviderCaller.call(AppComponents.getProviderUri(AppContext.getContext()), "METHOD_GET_TOTAL_USAGE_SECONDS", null, null);
        // A null result is reported as 0 seconds; likewise the getters below return 0 for the
        // start time and false for isSessionStart.
        if (result == null) {
            return 0;
        }
        
        return result.getFloat("EXTRA_TOTAL_USAGE_SECONDS");
    }
    
    public static long getFirstSessionStartTime() {
        Bundle result = ProviderCaller.call(AppComponents.getProviderUri(AppContext.getContext()), "METHOD_GET_FIRST_SESSION_START_TIME", null, null);
        if (result == null) {
            return 0;
        }
        
        return result.getLong("EXTRA_TIME");
    }
    
    public static boolean isSessionStart() {
        Bundle result = ProviderCaller.call(AppComponents.getProviderUri(AppContext.getContext()), "METHOD_IS_SESSION_START", null, null);
        if (result == null) {
            return false;
        }

        return result.getBoolean("EXTRA_IS_SESSION_START");
    }
}
