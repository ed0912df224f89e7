package com.ralrilin.privacy;

import android.content.Context;
import android.content.Intent;

/**
 * Starts and stops the app's own services.
 */
public class ServiceStarter {
    public static void startService(Context context, Intent intent) {
        context.startService(intent);
    }

    public static void stopService(Context context, Intent intent) {
        context.stopService(intent);
    }
}
