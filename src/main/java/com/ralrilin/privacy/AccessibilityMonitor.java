package com.ralrilin.privacy;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;

import com.bridazo.test.util.AccessibilityUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the listeners that want this app's accessibility events, tells whether the app's
 * accessibility access is on, and tells the listeners on the main thread when it is switched on
 * or off.
 */
public final class AccessibilityMonitor {
    private final List<AccessibilityListener> listeners = new CopyOnWriteArrayList<>();

    private boolean enabled = isEnabled();

    private AccessibilityMonitor() {
        // The grant and the revoke both change this setting; listeners hear only a flip.
        AppContext.getContext().getContentResolver().registerContentObserver(Settings.Secure.getUriFor(Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES), false,
                new ContentObserver(new Handler(Looper.getMainLooper())) {
                    @Override
                    public void onChange(boolean selfChange) {
                        if (enabled == isEnabled()) {
                            return;
                        }
                        enabled = !enabled;
                        for (AccessibilityListener listener : listeners) {
                            if (enabled) {
                                listener.onAvailable();
                            } else {
                                listener.onUnavailable(0, "accessibility switched off");
                            }
                        }
                    }
                });
    }

    public static final class AccessibilityMonitorHolder {
        private static final AccessibilityMonitor INSTANCE = new AccessibilityMonitor();

        public static AccessibilityMonitor getInstance() {
            return INSTANCE;
        }
    }

    public boolean isEnabled() {
        return AccessibilityUtils.isAccessibilityEnabled();
    }

    public void registerListener(AccessibilityListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(AccessibilityListener listener) {
        listeners.remove(listener);
    }

    public interface AccessibilityListener {
        void onEvent(AccessibilityEvent event);

        void onAvailable();

        void onUnavailable(int reason, String desc);
    }
}
