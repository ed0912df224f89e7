/*
 * Stand-in for the maker's application framework base class (not served by any registry):
 * keeps the application instance, its process name and the config file name the app gives, and
 * installs the app's crash reporter when the application is created.
 */
package com.tormerio.app.framework;

import android.app.Application;
import android.content.Context;

import com.ralrilin.privacy.AppContext;
import com.ralrilin.privacy.CrashReporter;

public class HSApplication extends Application {

    protected static Context appContext;
    public static boolean isDebug;
    public static String customerUserId;
    private static HSApplication instance;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
        appContext = this;
        AppContext.init(this);
        isDebug = AppContext.debug;
        customerUserId = getSharedPreferences("framework_default", MODE_PRIVATE).getString("hs.app.customer_user_id", null);
        if (customerUserId == null) {
            customerUserId = java.util.UUID.randomUUID().toString();
            getSharedPreferences("framework_default", MODE_PRIVATE).edit().putString("hs.app.customer_user_id", customerUserId).apply();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CrashReporter.getInstance();
    }

    /** The asset the framework reads the app's config from. */
    protected String getConfigFileName() {
        return "config.ya";
    }

    public static String configFileName() {
        return instance == null ? null : instance.getConfigFileName();
    }

    public static HSApplication getInstance() {
        return instance;
    }

    public static HSApplication get() {
        return instance;
    }

    /** The running application (the one last attached, which AppContext keeps). */
    public static Context getContext() {
        return AppContext.getContext();
    }

    public static Context a() {
        return getContext();
    }

    public static String getProcessName() {
        return AppContext.getProcessName();
    }
}
