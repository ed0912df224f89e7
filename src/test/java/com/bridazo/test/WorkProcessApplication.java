package com.bridazo.test;

import android.os.Handler;
import android.os.Looper;

import com.ralrilin.privacy.AppContext;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

/** The application as Android starts it in the ":work" process (tests name it in @Config). */
public class WorkProcessApplication extends OptimizerApplication {

    @Override
    public void onCreate() {
        setProcessName(getPackageName() + ":work");
        super.onCreate();
    }

    /**
     * Runs the work process's start steps, one per idle pass (Robolectric calls idle handlers
     * after a message, so each pass posts one).
     */
    public static void runStartSteps() {
        Handler handler = new Handler(Looper.getMainLooper());
        for (int i = 0; i < 30; i++) {
            handler.post(() -> { });
            ShadowLooper.idleMainLooper();
        }
    }

    /** Sets the process name that AppContext keeps; null lets the next application read it again. */
    public static void setProcessName(String name) {
        try {
            Field field = AppContext.class.getDeclaredField("processName");
            field.setAccessible(true);
            field.set(null, name);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
