/*
 * Holds the process-wide Application and Handler in static fields that other code assigns;
 * getContext returns the Application and throws a RuntimeException while it is still null.
 */
package com.ralrilin.privacy;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

/**
 * A static context holder for autopilot module.
 */

public final class AutopilotContext {
    public static Application application;
    public static Handler handler;

    public static Context getContext(){
        if (application == null){
            throw new RuntimeException("Please call AutopilotConfig.initialize() before use any function.");
        }
        return application;
    }

}
