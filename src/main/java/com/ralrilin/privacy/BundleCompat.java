/*
 * Reads and writes IBinder values in a Bundle. On API 18 (JELLY_BEAN_MR2) and later it calls
 * getBinder and putBinder directly. Below that level it reaches the getIBinder and putIBinder
 * methods by reflection. Each reflected Method is cached in static fields of BinderReflection,
 * which putBinder also reads and writes, and a looked-up flag stops a failed lookup from being
 * retried.
 */
package com.ralrilin.privacy;

import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class BundleCompat {

    static final class BinderReflection {
        private static Method getIBinderMethod;
        private static boolean getIBinderLookedUp;
        static Method putIBinderMethod;
        static boolean putIBinderLookedUp;

        public static IBinder getIBinder(Bundle bundle, String key) {
            // A failed lookup leaves the method null but still marks it as looked up.
            if (!getIBinderLookedUp) {
                try {
                    getIBinderMethod = Bundle.class.getMethod("getIBinder", new Class[]{String.class});
                    getIBinderMethod.setAccessible(true);
                } catch (NoSuchMethodException unused) {
                }
                getIBinderLookedUp = true;
            }
            if (getIBinderMethod != null) {
                try {
                    return (IBinder) getIBinderMethod.invoke(bundle, new Object[]{key});
                } catch (InvocationTargetException | IllegalAccessException | IllegalArgumentException ignored) {
                    // An invoke failure clears the cached method while the flag stays true, so
                    // every later call returns null without using reflection.
                    getIBinderMethod = null;
                }
            }
            return null;
        }
    }

    public static IBinder getBinder(Bundle bundle, String key) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return bundle.getBinder(key);
        }
        return BinderReflection.getIBinder(bundle, key);
    }

    public static void putBinder(Bundle bundle, String key, IBinder iBinder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            bundle.putBinder(key, iBinder);
            return;
        }
        if (!BinderReflection.putIBinderLookedUp) {
            try {
                BinderReflection.putIBinderMethod = Bundle.class.getMethod("putIBinder", new Class[]{String.class, IBinder.class});
                BinderReflection.putIBinderMethod.setAccessible(true);
            } catch (NoSuchMethodException unused) {
            }
            BinderReflection.putIBinderLookedUp = true;
        }
        if (BinderReflection.putIBinderMethod != null) {
            try {
                BinderReflection.putIBinderMethod.invoke(bundle, new Object[]{key, iBinder});
            } catch (InvocationTargetException | IllegalAccessException | IllegalArgumentException ignored) {
                // As in getIBinder, a failed invoke drops the method, and later writes below API
                // 18 then do nothing.
                BinderReflection.putIBinderMethod = null;
            }
        }
    }
}
