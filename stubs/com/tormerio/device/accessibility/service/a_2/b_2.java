/*
 * Stand-in for the maker's accessibility SDK (not served by any registry): keeps the listeners
 * of the app's accessibility access and, while any is registered, checks the system setting
 * every second; once the access is on it tells each listener a().
 */
package com.tormerio.device.accessibility.service.a_2;

import android.os.Handler;
import android.os.Looper;

import com.bridazo.test.util.AccessibilityUtils;

import java.util.ArrayList;
import java.util.List;

public class b_2 {
    static final long CHECK_INTERVAL = 1000L;
    private static final b_2 INSTANCE = new b_2();

    private final List<a_3> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            if (listeners.isEmpty()) {
                return;
            }
            if (AccessibilityUtils.isAccessibilityGranted()) {
                for (a_3 listener : new ArrayList<>(listeners)) {
                    listener.a();
                }
            } else {
                handler.postDelayed(this, CHECK_INTERVAL);
            }
        }
    };

    public static b_2 a() {
        return INSTANCE;
    }

    /** Registers a listener. */
    public void a(a_3 listener) {
        listeners.add(listener);
        handler.removeCallbacks(check);
        handler.postDelayed(check, CHECK_INTERVAL);
    }

    /** Unregisters a listener. */
    public void b(a_3 listener) {
        listeners.remove(listener);
    }
}
