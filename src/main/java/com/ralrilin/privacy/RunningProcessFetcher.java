package com.ralrilin.privacy;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Lollipop-only fallback that picks the foreground process by reading hidden fields through
 * reflection.
 */
public final class RunningProcessFetcher {
    private Field processStateField;
    private Field flagsField;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final String fetchTopFromProcesses() {
        String topPackage = "";
        openLoop:
        {
            // Returns empty on every other release.
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP) {
                break openLoop;
            }

            try {
                if (processStateField == null) {
                    try {
                        processStateField = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
                    } catch (Exception e) {
                        if (AppContext.debugMode) throw e;
                        e.printStackTrace();
                    }
                }

                if (flagsField == null) {
                    try {
                        flagsField = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("flags");
                    } catch (Exception e) {
                        if (AppContext.debugMode) throw e;
                        e.printStackTrace();
                    }
                }

                ActivityManager am = (ActivityManager) AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
                String targetName = null;
                for (ActivityManager.RunningAppProcessInfo procInfo : procInfos) {
                    // Keeps only processes whose importance is 100 or 400 with reason code 0.
                    if (((100 != procInfo.importance) && (400 != procInfo.importance)) || (0 != procInfo.importanceReasonCode)) continue;

                    // flag 4: the process has activities
                    if (flagsField != null) {
                        Integer flags = null;
                        try {
                            flags = flagsField.getInt(procInfo);
                        } catch (Exception e) {
                            if (AppContext.debugMode) throw e;
                            e.printStackTrace();
                        }
                        if (flags == null || ((flags & 4) == 0)) continue;
                    }

                    // process state 2: top
                    if (processStateField != null) {
                        Integer processState = null;
                        try {
                            processState = processStateField.getInt(procInfo);
                        } catch (Exception e) {
                            if (AppContext.debugMode) throw e;
                            e.printStackTrace();
                        }
                        if (processState == null || (2 != processState)) continue;
                    }

                    // Drops any ":suffix" of a secondary process so the result is a package name.
                    String processName = procInfo.processName.split(":")[0].trim();

                    // A candidate passing the filters is still accepted only if
                    // NotificationEnabledChecker reports it enabled or blocked.
                    if (NotificationEnabledChecker.isEnabled(processName) || NotificationEnabledChecker.isBlocked(processName)) {
                        targetName = processName;
                        break;
                    }
                }
                if (null == targetName) {
                    targetName = "";
                }
                topPackage = targetName;
            } catch (Exception e) {
                e.printStackTrace();
                topPackage = "";
            }
        }
        return topPackage;
    }
}
