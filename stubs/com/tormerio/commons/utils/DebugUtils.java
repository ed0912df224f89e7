package com.tormerio.commons.utils;

import android.content.pm.ApplicationInfo;

import com.tormerio.app.framework.HSApplication;

/**
 * Stand-in for the maker's utilities: whether this is a debuggable build.
 */
public class DebugUtils {
    public static boolean isDebugBuild() {
        return (HSApplication.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
