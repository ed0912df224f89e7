// Stand-in for the maker's accessibility clean library (not served by any registry): runs the
// force stops of a package list one at a time through the AccessibilityTaskService stand-in and
// reports each step to the listener on the main thread.
package com.tormerio.device.clean.accessibility.a_2;

import android.os.Handler;
import android.os.Looper;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.clean.accessibility.AccessibilityTaskService;

import java.util.ArrayList;
import java.util.List;

public class b_2 {
    private static final b_2 INSTANCE = new b_2();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static b_2 a() {
        return INSTANCE;
    }

    /** Stops the packages, trying each up to maxRetries more times; an empty list fails with 3. */
    public void a(int actionType, List<String> packages, final int maxRetries, final a_3 listener) {
        final List<String> pending = new ArrayList<>(packages);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (pending.isEmpty()) {
                    listener.a(3);
                    return;
                }
                listener.a();
                for (int i = 0; i < pending.size(); i++) {
                    boolean stopped = false;
                    for (int attempt = 0; attempt <= maxRetries && !stopped; attempt++) {
                        stopped = AccessibilityTaskService.forceStop(HSApplication.getContext(), pending.get(i));
                    }
                    if (!stopped) {
                        listener.a(2);
                        return;
                    }
                    listener.a(i + 1, pending.size(), pending.get(i));
                }
                listener.b();
            }
        });
    }
}
