/*
 * Checks whether the notification organizer service is running in this app's process and, if it is
 * not, disables and then re-enables its component. Running services come from the ActivityManager
 * and are matched on both component name and process id.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.pm.PackageManager;

import com.bridazo.test.module.notificationorganizer.NotificationOrganizerService;

import java.util.Iterator;
import java.util.List;

public final class NotificationServiceRestarter
{

    public static void restartNotificationService()
    {
        ComponentName componentName = new ComponentName(AppContext.getContext(), NotificationOrganizerService.class);
        ActivityManager activityManager = (ActivityManager)AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE sets no limit on how many running services are returned.
        List<ActivityManager.RunningServiceInfo> list = activityManager.getRunningServices(Integer.MAX_VALUE);
        boolean running = false;
        // A null list means nothing is done, not even the toggle.
        if(list != null)
        {
            for(Iterator<ActivityManager.RunningServiceInfo> iterator = list.iterator(); iterator.hasNext();)
            {
                ActivityManager.RunningServiceInfo serviceInfo = iterator.next();
                ComponentName service = serviceInfo.service;
                int pid = serviceInfo.pid;
                // The pid check means the service running in another process does not count as
                // running.
                if(service.equals(componentName) && pid == android.os.Process.myPid())
                    running = true;
            }

            if(!running)
            {
                // Toggling the component off and on makes the system rebind the listener service
                ComponentName serviceComponent = new ComponentName(AppContext.getContext(), NotificationOrganizerService.class);
                PackageManager packageManager = AppContext.getContext().getPackageManager();
                // DONT_KILL_APP keeps the app running.
                packageManager.setComponentEnabledSetting(serviceComponent, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                // Disabling comes before enabling, so the pair always leaves the component
                // enabled.
                packageManager.setComponentEnabledSetting(serviceComponent, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            }
        }
    }
}
