/*
 * Checks whether any notification listener from this app's package is enabled, by parsing the
 * secure setting that lists enabled listeners.
 */
package com.ralrilin.privacy;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

public final class NotificationListenerUtils
{

    public static boolean isNotificationListenerEnabled(Context context)
    {
        // The setting is a colon-separated list of flattened component names, for example
        // pkg/cls:other/cls.
        String enabledListeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if(!TextUtils.isEmpty(enabledListeners))
        {
            String names[] = enabledListeners.split(":");
            int i = names.length;
            for(int j = 0; j < i; j++)
            {
                String name = names[j];
                ComponentName componentName = ComponentName.unflattenFromString(name);
                // Entries that fail to parse are skipped. A match on the package name alone is
                // enough, whatever the listener class is.
                if(componentName != null)
                    if(TextUtils.equals(context.getPackageName(), componentName.getPackageName()))
                        return true;
            }

        }
        return false;
    }
}
