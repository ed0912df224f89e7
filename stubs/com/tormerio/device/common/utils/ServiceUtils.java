package com.tormerio.device.common.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;

/**
 * Stand-in for the maker's device library: starts the app's services and hands out the
 * background handler that service work runs on.
 */
public class ServiceUtils {
    private static HandlerThread thread;
    private static Handler handler;

    public static void startServiceCompat(Context context, Intent intent) {
        context.startService(intent);
    }

    /**
     * Sends a command to a service; a service that is not running is started by it.
     */
    public static void sendServiceCommand(Context context, Intent intent) {
        context.startService(intent);
    }

    /**
     * The given handler, or the shared background handler when none is given.
     */
    public static synchronized Handler getHandler(Handler given) {
        if (given != null) {
            return given;
        }
        if (handler == null) {
            thread = new HandlerThread("device_service");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }

    /**
     * Called when a session ends: drops the pending background work.
     */
    public static synchronized void cleanUp() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
