/*
 * Turns the system screen broadcasts, plus the charging screen's own create and destroy
 * broadcasts, into two listener events: user present and screen off. A receiver running on a
 * dedicated background thread updates the shared state under the monitor's lock. Each event is
 * posted to the main thread, where the listeners are called in turn. lastEvent suppresses repeats,
 * so listeners see alternating events, while pendingUnlock and normalDestroy carry what the
 * charging screen reported over to the next unlock. The monitor is a lazily created singleton that
 * registers its receiver once, in the constructor.
 */
package com.ralrilin.privacy;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ScreenStateMonitor {
    private static volatile ScreenStateMonitor instance;
    /**
     * Records whether the charging screen last closed normally. It is taken from that screen's
     * destroy broadcast and passed to onUserPresent, and it is reset to true after each unlock
     * that gets handled and after each screen off.
     */
    boolean normalDestroy;
    /**
     * The last event delivered: -1 before any event, 0 for screen off, 1 for user present. It is
     * volatile because it is written on the worker thread; the check and the write both happen
     * under the monitor lock.
     */
    volatile int lastEvent;
    private Handler workerHandler;
    private Handler mainHandler;
    // Set when the charging screen closes while the keyguard is still up,
    // so the next SCREEN_ON or USER_PRESENT reports the user as present.
    private boolean pendingUnlock;
    public final List<ScreenStateListener> listeners = new CopyOnWriteArrayList<>();

    private ScreenStateMonitor() {
        this.normalDestroy = true;
        this.lastEvent = -1;
        this.pendingUnlock = false;
        // Broadcasts are handled on this thread rather than on the main thread; listeners still
        // run on the main thread through mainHandler.
        HandlerThread thread = new HandlerThread("UPM thread");
        thread.start();
        workerHandler = new Handler(thread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.SCREEN_ON");
        filter.addAction("android.intent.action.SCREEN_OFF");
        filter.addAction("android.intent.action.USER_PRESENT");
        filter.addAction("ACTION_CHARGING_SCREEN_ON_CREATE");
        filter.addAction("ACTION_CHARGING_SCREEN_ON_DESTROY");
        // The receiver is registered with the worker handler, so onReceive runs on the worker
        // thread.
        AppContext.getContext().registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                onReceiveLocked(context, intent);
            }

            private void onReceiveLocked(Context context, Intent intent) {
                // The lock on the monitor makes each broadcast's read-and-update of lastEvent,
                // pendingUnlock and normalDestroy happen as one step.
                synchronized (ScreenStateMonitor.this) {
                    String action = intent.getAction();
                    if (!TextUtils.isEmpty(action)) {
                        switch (action) {
                            case "android.intent.action.SCREEN_ON":
                                // On screen on, the user counts as present only if no smart lock
                                // screen should appear or a closed charging screen left an unlock
                                // pending, and only once the keyguard is down; while the keyguard
                                // is up, a later USER_PRESENT has to deliver it.
                                if (pendingUnlock || !SmartLockVisibility.shouldShowSmartLock(AppContext.getContext())) {
                                    if (!isKeyguardLocked()) {
                                        // Skips a second user-present in a row: SCREEN_ON followed
                                        // by USER_PRESENT delivers only one onUserPresent.
                                        if (lastEvent != 1) {
                                            new StringBuilder("notifyUserPresent, smartLockerNormalDestroy = ").append(normalDestroy);
                                            final boolean destroyNormal = normalDestroy;
                                            mainHandler.post(new Runnable() {
                                                public void run() {
                                                    synchronized (listeners) {
                                                        for (ScreenStateMonitor.ScreenStateListener listener : listeners) {
                                                            // normalDestroy is captured when the post is queued,
                                                            // so a later reset to true does not show up
                                                            // here.
                                                            listener.onUserPresent(destroyNormal);
                                                        }
                                                    }
                                                }
                                            });
                                            lastEvent = 1;
                                        }
                                        pendingUnlock = false;
                                        normalDestroy = true;
                                    }
                                }
                                // Logged on every screen on, whether or not the listeners were
                                // notified.
                                EventTracker.logEventWithParams("PhoneScreen_On", true);
                                break;
                            case "android.intent.action.SCREEN_OFF":
                                // Only the first screen off after a user-present is delivered.
                                if (lastEvent != 0) {
                                    mainHandler.post(new Runnable() {
                                        public void run() {
                                            synchronized (listeners) {
                                                for (ScreenStateMonitor.ScreenStateListener listener : listeners) {
                                                    listener.onScreenOff();
                                                }
                                            }
                                        }
                                    });
                                    lastEvent = 0;
                                }
                                // A screen off drops any pending unlock, so a charging screen that
                                // closed before the screen went off does not count as presence at
                                // the next wake-up.
                                pendingUnlock = false;
                                normalDestroy = true;
                                break;
                            case "android.intent.action.USER_PRESENT":
                                // Unlike SCREEN_ON, this path also requires the feature flag, and
                                // it does not check the keyguard because the user has just
                                // unlocked.
                                if ((pendingUnlock || !SmartLockVisibility.shouldShowSmartLock(AppContext.getContext()))
                                        && FeatureFlags.isEnabled()) {
                                    if (lastEvent != 1) {
                                        new StringBuilder("notifyUserPresent, smartLockerNormalDestroy = ").append(normalDestroy);
                                        final boolean destroyNormal = normalDestroy;
                                        mainHandler.post(new Runnable() {
                                            public void run() {
                                                synchronized (listeners) {
                                                    for (ScreenStateMonitor.ScreenStateListener listener : listeners) {
                                                        listener.onUserPresent(destroyNormal);
                                                    }
                                                }
                                            }
                                        });
                                        lastEvent = 1;
                                    }
                                    pendingUnlock = false;
                                    normalDestroy = true;
                                }
                                break;
                            // For listeners, the charging screen opening counts as the screen
                            // going off, even though the display is on.
                            case "ACTION_CHARGING_SCREEN_ON_CREATE":
                                if (lastEvent != 0) {
                                    mainHandler.post(new Runnable() {
                                        public void run() {
                                            synchronized (listeners) {
                                                for (ScreenStateMonitor.ScreenStateListener listener : listeners) {
                                                    listener.onScreenOff();
                                                }
                                            }
                                        }
                                    });
                                    lastEvent = 0;
                                }
                                pendingUnlock = false;
                                normalDestroy = true;
                                break;
                            case "ACTION_CHARGING_SCREEN_ON_DESTROY":
                                // Defaults to true when the extra is missing.
                                normalDestroy = intent.getBooleanExtra("EXTRA_CHARGING_SCREEN_ON_DESTROY_NORMAL", true);
                                // normalDestroy is kept rather than reset on this path, so the
                                // deferred notification reports how this charging screen closed.
                                // With the flag off, only a later SCREEN_ON with the keyguard down
                                // can deliver it, because USER_PRESENT also needs the flag.
                                if (isKeyguardLocked() || !FeatureFlags.isEnabled()) {
                                    pendingUnlock = true;
                                } else {
                                    // Otherwise the user is already past the keyguard, so presence
                                    // is reported straight away.
                                    if (lastEvent != 1) {
                                        new StringBuilder("notifyUserPresent, smartLockerNormalDestroy = ").append(normalDestroy);
                                        final boolean destroyNormal = normalDestroy;
                                        mainHandler.post(new Runnable() {
                                            public void run() {
                                                synchronized (listeners) {
                                                    for (ScreenStateMonitor.ScreenStateListener listener : listeners) {
                                                        listener.onUserPresent(destroyNormal);
                                                    }
                                                }
                                            }
                                        });
                                        lastEvent = 1;
                                    }
                                    pendingUnlock = false;
                                    normalDestroy = true;
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }, filter, null, this.workerHandler);
    }

    public static ScreenStateMonitor getInstance() {
        if (instance == null) {
            synchronized (ScreenStateMonitor.class) {
                if (instance == null) {
                    instance = new ScreenStateMonitor();
                }
            }
        }
        return instance;
    }

    public final void addListener(ScreenStateListener listener) {
        // Locking the list around the membership check keeps a listener from being added twice; a
        // null listener is ignored.
        synchronized (listeners) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * inKeyguardRestrictedInputMode is true while the lock screen is showing. A missing service,
     * or any exception, counts as unlocked.
     */
    static boolean isKeyguardLocked() {
        boolean locked = false;
        try {
            KeyguardManager keyguardManager = (KeyguardManager) AppContext.getContext().getSystemService(Context.KEYGUARD_SERVICE);
            if ((keyguardManager == null || !keyguardManager.inKeyguardRestrictedInputMode())) {
                return false;
            }
            locked = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return locked;
    }

    public interface ScreenStateListener {
        /**
         * smartLockerNormalDestroy tells how the charging screen last closed, and it is true when
         * no charging screen reported otherwise.
         */
        void onUserPresent(boolean smartLockerNormalDestroy);

        void onScreenOff();
    }
}
