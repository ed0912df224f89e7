/*
 * Supplies the process Application object, found lazily by reflection on the framework's
 * ActivityThread and cached in a static field. The first lookup must run on the main thread, and
 * later calls on any thread return the cached value. A failed lookup is printed and leaves the
 * cache null, so a later main-thread call tries again.
 */
package com.ralrilin.privacy;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

public final class ApplicationHolder2 {
    private static Application application;

    private ApplicationHolder2() {
    }

    /**
     * Compares the calling thread's Looper with the main Looper; a thread with no Looper gets null
     * and so counts as not main.
     */
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static Context getApplication() {
        Context result;
        if (application != null) {
            result = application;
        } else {
            // The recheck inside the lock stops two threads that both passed the unlocked null
            // test from both doing the reflective lookup.
            synchronized (ApplicationHolder2.class) {
                if (application == null) {
                    if (!isMainThread()) {
                        throw new IllegalStateException("method called is not in main thread.");
                    }
                    try {
                        Class<?> clazz = Class.forName("android.app.ActivityThread");
                        Object currentActivityThread = clazz.getMethod("currentActivityThread", new Class[0])
                                .invoke(clazz, new Object[0]);
                        application = (Application) currentActivityThread.getClass().getMethod("getApplication",
                                new Class[0]).invoke(currentActivityThread, new Object[0]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            result = application;
        }
        return result;
    }

}
