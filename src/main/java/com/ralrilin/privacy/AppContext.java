package com.ralrilin.privacy;

import android.app.ActivityManager;
import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Process;

/**
 * The application context for code that has none at hand, and the process and debug facts
 * the app's files read from it. The Application registers itself in attachBaseContext.
 */
public class AppContext {

    public static Context appContext;
    public static boolean debugMode;
    public static boolean debug;
    public static boolean debugEnabled;
    public static boolean topicReportEnabled;
    public static boolean topicCheckEnabled;

    private static String processName;

    public static void init(Application application) {
        appContext = application;
        boolean debuggable = (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        debugMode = debug = debugEnabled = topicReportEnabled = topicCheckEnabled = debuggable;
    }

    /** The running application; also reached before it registers (content providers start first). */
    public static Application get() {
        Application application = ActivityThread.currentApplication();
        if (application != null && application != appContext) {
            init(application);
        }
        return (Application) appContext;
    }

    public static Context getContext() {
        return get();
    }

    public static Context a() {
        return get();
    }

    public static String getProcessName() {
        if (processName == null) {
            ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null && am.getRunningAppProcesses() != null) {
                for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                    if (info.pid == Process.myPid()) {
                        processName = info.processName;
                    }
                }
            }
            if (processName == null) {
                processName = getContext().getPackageName();
            }
        }
        return processName;
    }

    public static boolean isMainProcess() {
        return getContext().getPackageName().equals(getProcessName());
    }
}
