/*
 * Process-wide singleton, created on the first getInstance call, that watches WiFi state
 * broadcasts. On each change of state it offers the event to the registered WifiSwitchChecker
 * objects one at a time, in the selection ContentHolder returns for priorityMap. A checker that
 * reports handled is cancelled and ends the chain; one that reports not handled passes the event
 * to the next. The sticky broadcast delivered at registration only seeds lastState, so the state
 * held at startup is never reported as a switch.
 */
package com.ralrilin.privacy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class WifiStateManager {
    /**
     * Checkers added through addListener; a selection is taken from this holder on each state
     * change.
     */
    private ContentHolder<WifiSwitchChecker> listeners;

    private WifiStateManager() {
        listeners = new ContentHolder<>();

        BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
            private NetworkInfo.State lastState = NetworkInfo.State.DISCONNECTED;

            @Override
            public final void onReceive(Context context, Intent intent) {
                // True for the current sticky value delivered at registration; it only records the
                // state.
                if (isInitialStickyBroadcast()) {
                    try {
                        lastState = ((NetworkInfo)intent.getParcelableExtra("networkInfo")).getState();
                    } catch (Exception ignored) {
                    }
                    return;
                }
                try {
                    NetworkInfo networkInfo = intent.getParcelableExtra("networkInfo");
                    // Only real changes are reported; each change to CONNECTED is also logged as a
                    // switch.
                    if (networkInfo.getState() != lastState) {
                        if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                            Analytics2.logEvent("WiFiSwitched");
                        }
                        // Any state other than CONNECTED, including the in-between ones, is passed
                        // on as false.
                        boolean connected = networkInfo.getState() == NetworkInfo.State.CONNECTED;
                        // This local name hides the field, so the field is reached through
                        // WifiStateManager.this.
                        ContentHolder.ContentSelection<WifiSwitchChecker> listeners = WifiStateManager.this.listeners.select(priorityMap);
                        if (listeners.items != null && !listeners.items.isEmpty()) {
                            notifyNext(listeners.items.iterator(), connected);
                        }
                    }
                    // Updated even when no checkers are registered, so the next broadcast compares
                    // against the latest state.
                    lastState = networkInfo.getState();
                } catch (Exception ignored) {
                }
            }
        };
        AppContext.getContext().registerReceiver(wifiReceiver, new IntentFilter("android.net.wifi.STATE_CHANGE"));
    }

    public static WifiStateManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Walks the chain through callbacks instead of a loop, so a checker may answer asynchronously.
     * The same iterator is carried along, so a checker that answered twice would advance the chain
     * twice.
     */
    private void notifyNext(final Iterator<WifiSwitchChecker> iterator, final boolean connected) {
        if (iterator.hasNext()) {
            final WifiSwitchChecker checker = iterator.next();
            checker.check(new WifiSwitchChecker.ResultCallback() {
                @Override
                public final void onResult(boolean handled) {
                    if (handled) {
                        // The checker that handled the event is cancelled, and the remaining
                        // checkers never see this event.
                        checker.cancel();
                    } else {
                        notifyNext(iterator, connected);
                    }
                }
            }, connected);
        }
    }

    public final void addListener(WifiSwitchChecker checker) {
        this.listeners.registerContentCreator5(checker);
    }

    static final class InstanceHolder {
        /**
         * Holder-class idiom: the instance is built once, on the first getInstance call, and its
         * constructor registers the receiver through AppContext.
         */
        private static final WifiStateManager INSTANCE = new WifiStateManager();
    }

    /**
     * Priority values keyed by checker name, passed to ContentHolder.select on every change.
     */
    private static Map<String, Integer> priorityMap = new HashMap<String, Integer>() {
        {
            put("WiFiExternalWiFiBoost", 99);
            put("WiFiExternalWiFiSpeedTest", 90);
            put("WiFiSpeedMonitorAlert", 100);
            put("NetworkAnalysisSpeed", 88);
            put("NetworkAnalysisRecommend", 89);
        }
    };
}
