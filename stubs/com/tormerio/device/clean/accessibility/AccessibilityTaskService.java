// Stand-in for the maker's accessibility clean service (not served by any registry): the real one
// taps "Force stop" in the system settings; this one ends the app's background processes.
package com.tormerio.device.clean.accessibility;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class AccessibilityTaskService extends Service {
    /** Stops the given package as far as the app may; false when the system refuses. */
    public static boolean forceStop(Context context, String packageName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        try {
            manager.killBackgroundProcesses(packageName);
            return true;
        } catch (SecurityException e) {
            return false;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }
}
