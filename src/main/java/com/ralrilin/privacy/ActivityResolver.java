package com.ralrilin.privacy;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;

public final class ActivityResolver {

    /**
     * Returns null when the component does not exist or the lookup throws.
     */
    public static ActivityInfo resolveActivity(ComponentName className) {
        ActivityInfo tmpInfo = null;
        try {
            tmpInfo = AppContext.getContext().getPackageManager().getActivityInfo(className, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tmpInfo;
    }
}
