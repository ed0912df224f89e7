/*
 * Stand-in for the maker's top-app monitor SDK (not served by any registry): while listeners are
 * registered it checks every second whether the app has usage access (AppOps) and tells them
 * once it has.
 */
package com.tormerio.device.monitor.topapp.b_2;

import android.os.Handler;
import android.os.Looper;

import com.bridazo.test.util.AccessibilityUtils;

import java.util.ArrayList;
import java.util.List;

public class b_3 {
    static final long CHECK_INTERVAL = 1000L;
    private static final b_3 INSTANCE = new b_3();

    private final List<a_2> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            if (listeners.isEmpty()) {
                return;
            }
            boolean granted = !AccessibilityUtils.needsUsageAccess();
            for (a_2 listener : new ArrayList<>(listeners)) {
                listener.a(granted);
            }
            if (!granted) {
                handler.postDelayed(this, CHECK_INTERVAL);
            }
        }
    };

    public static b_3 a() {
        return INSTANCE;
    }

    public void a(a_2 listener) {
        listeners.add(listener);
        handler.removeCallbacks(check);
        handler.postDelayed(check, CHECK_INTERVAL);
    }

    public void b(a_2 listener) {
        listeners.remove(listener);
    }
}
