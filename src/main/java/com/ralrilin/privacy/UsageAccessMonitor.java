package com.ralrilin.privacy;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Singleton that caches whether this package holds the usage-stats app op and pushes changes to
 * registered listeners on each listener's handler.
 */
public final class UsageAccessMonitor {

    private static final String OP_STR = "android:get_usage_stats";

    AppOpsManager appOps;

    private final Map<UsageAccessListener, Handler> listeners = new ConcurrentHashMap<>();;

    volatile boolean granted = false;

    private volatile boolean notifiedGranted = false;

    public static final class SingletonHolder {
        private static final UsageAccessMonitor instance = new UsageAccessMonitor();

        public static UsageAccessMonitor getInstance() {
            return instance;
        }
    }

    public interface UsageAccessListener {
        void onUsageAccessChanged(boolean isUsageAccessGranted);
    }

    private UsageAccessMonitor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            appOps = (AppOpsManager) AppContext.getContext().getSystemService(Context.APP_OPS_SERVICE);
            granted = checkUsageAccess();
            notifiedGranted = granted;
            // The watcher is registered once, from the constructor, and never stopped, so it lives
            // as long as the process.
            appOps.startWatchingMode(OP_STR, AppContext.getContext().getPackageName(), new AppOpsManager.OnOpChangedListener() {
                @Override
                public void onOpChanged(String op, String packageName) {
                    boolean currentGranted = appOps.checkOpNoThrow(OP_STR, android.os.Process.myUid(), AppContext.getContext().getPackageName()) == AppOpsManager.MODE_ALLOWED;

                    // The system may report op changes that leave the mode unchanged; listeners
                    // are told only when the allowed state flips.
                    if (currentGranted != notifiedGranted) {
                        notifiedGranted = currentGranted;
                        granted = currentGranted;
                        new StringBuilder("isUsageAccessGranted:").append(granted);

                        // Captured once so every posted runnable delivers the same value even if
                        // granted flips again before they run.
                        final boolean finalGranted = granted;
                        for (final UsageAccessListener listener : listeners.keySet()) {
                            // The key may have been unregistered since keySet() was read, so the
                            // handler lookup can return null and that listener is skipped.
                            Handler handler = listeners.get(listener);
                            if (handler != null) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (listener != null) {
                                            listener.onUsageAccessChanged(finalGranted);
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            });
        }
    }



    /**
     * Returns false on older releases or when the check throws outside debug mode; in debug mode
     * the exception propagates.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private boolean checkUsageAccess() {
        boolean granted = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                int mode = appOps.checkOpNoThrow(OP_STR, android.os.Process.myUid(), AppContext.getContext().getPackageName());
                granted = mode == AppOpsManager.MODE_ALLOWED;
            } catch (Exception e) {
                if (AppContext.debugMode) throw e;
                e.printStackTrace();
            }
        }
        return granted;
    }

    /**
     * Below Lollipop the constructor never set appOps, so the cached flag is not consulted.
     */
    public synchronized boolean isUsageAccessGranted() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        return granted;
    }

    public synchronized boolean registerListener(UsageAccessListener listener) {
        return registerListener(listener, null);
    }

    /**
     * Registering also re-reads the op and overwrites the cached flag, so the return value is
     * always fresh. A null listener just performs that refresh.
     */
    public synchronized boolean registerListener(UsageAccessListener listener, Handler handler) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        if (listener != null) {
            // Re-registering the same listener replaces its handler rather than adding a second
            // entry.
            listeners.put(listener, BillingUtils.getOrCreateHandler(handler));
        }
        granted = checkUsageAccess();
        return granted;
    }

    public synchronized void unregisterListener(UsageAccessListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }
}
