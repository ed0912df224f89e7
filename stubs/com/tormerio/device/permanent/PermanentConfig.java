package com.tormerio.device.permanent;

import android.content.Intent;

import com.tormerio.app.framework.HSApplication;

/**
 * Stand-in for the maker's permanent-service library: its settings, and start(), which starts
 * the permanent service that shows the listener's notification.
 */
public class PermanentConfig {
    public static boolean autoActive;
    public static boolean foregroundEnabled;
    public static boolean restartEnabled;
    public static boolean alarmEnabled;
    public static boolean wakeLockEnabled;
    public static boolean screenMonitorEnabled;
    public static String questionnaireUrl;
    public static PermanentService.Listener listener;

    public static void start() {
        HSApplication.getContext().startService(new Intent(HSApplication.getContext(), PermanentService.class));
    }
}
