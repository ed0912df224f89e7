package com.ralrilin.privacy;

import android.view.accessibility.AccessibilityEvent;

import com.bridazo.test.util.AccessibilityUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the listeners that want this app's accessibility events and tells whether the app's
 * accessibility access is on.
 */
public final class AccessibilityMonitor {
    private final List<AccessibilityListener> listeners = new CopyOnWriteArrayList<>();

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
