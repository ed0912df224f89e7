/*
 * Keeps a singleton ContextWrapper around the application context, plus a static appContext that
 * is set once and never replaced. getInstance builds the singleton from ApplicationHolder2, but
 * only on the main thread. initialize builds it from a context the caller passes and works on any
 * thread.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.content.ContextWrapper;

public final class AvlContext extends ContextWrapper {

    /**
     * Recorded by the first successful getInstance or initialize; setAppContext never overwrites
     * it.
     */
    private static Context appContext;
    private static AvlContext instance;

    private AvlContext(Context base) {
        super(base);
    }

    public static synchronized AvlContext getInstance() {
        // Off the main thread with no instance yet, creation is skipped and the method returns the
        // still-null instance.
        if (instance == null && ApplicationHolder2.isMainThread()) {
            Context context = ApplicationHolder2.getApplication();
            if (context != null) {
                instance = new AvlContext(context);
                if (!hasAppContext()) {
                    setAppContext(context);
                }
                return instance;
            }
        }
        if (instance != null && !hasAppContext()) {
            return null;
        }
        return instance;
    }

    /**
     * A null context returns null without changing state, and a second call keeps the first
     * instance and ignores the new context.
     */
    public static synchronized AvlContext initialize(Context context) {
        if (context == null) {
            return null;
        }
        if (instance == null) {
            instance = new AvlContext(context);
        }
        if (!hasAppContext()) {
            setAppContext(context);
        }
        return instance;
    }

    private static void setAppContext(Context context) {
        if (!hasAppContext()) {
            appContext = context;
        }
    }

    private static boolean hasAppContext() {
        return appContext != null;
    }
}
