/*
 * Reports whether the app may draw overlay windows. On API 23 and above it uses
 * Settings.canDrawOverlays; below that it calls AppOpsManager.checkOp through reflection.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Method;

public final class OverlayPermissionUtils
{
    public static boolean hasOverlayPermission()
    {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            return Settings.canDrawOverlays(AppContext.getContext());
        // Any reflection or invocation failure is printed and gives false.
        try
        {
            Object appOps = AppContext.getContext().getSystemService(Context.APP_OPS_SERVICE);
            if(appOps == null)
                return false;
            Method checkOp = appOps.getClass().getMethod("checkOp", new Class[] {
                Integer.TYPE, Integer.TYPE, String.class
            });
            if(checkOp == null)
                return false;
            // op 24 is SYSTEM_ALERT_WINDOW; mode 0 is allowed, 3 is default
            int i = ((Integer)checkOp.invoke(appOps, new Object[] {
                Integer.valueOf(24), Integer.valueOf(Binder.getCallingUid()), AppContext.getContext().getPackageName()
            })).intValue();
            // Any other mode returns false.
            return i == 0 || i == 3;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        return false;
    }
}
