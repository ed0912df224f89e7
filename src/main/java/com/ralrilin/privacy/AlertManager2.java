/*
 * Holds a single lazily created instance behind double-checked locking. The volatile field makes
 * other threads see a fully built object, and the second null check inside the lock stops two
 * threads from each creating one.
 */
package com.ralrilin.privacy;

import android.annotation.SuppressLint;
import android.widget.RelativeLayout;

public class AlertManager2 {
    @SuppressLint("StaticFieldLeak")
    static RelativeLayout sharedLayout;
    @SuppressLint("StaticFieldLeak")
    private static volatile AlertManager2 instance;
    boolean isReady;

    public static AlertManager2 getInstance() {
        if (null == instance) {
            synchronized (AlertManager2.class) {
                if (null == instance) {
                    instance = new AlertManager2();
                }
            }
        }
        return instance;
    }
}
