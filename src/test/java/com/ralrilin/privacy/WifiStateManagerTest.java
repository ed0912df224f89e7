package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WifiStateManagerTest {

    private static WifiSwitchChecker checker(final String key, final boolean handles, final List<String> calls) {
        return new WifiSwitchChecker() {
            public String getKey() { return key; }
            public void check(ResultCallback callback, boolean connected) {
                calls.add(key + ":" + connected);
                callback.onResult(handles);
            }
            public void cancel() { calls.add(key + " shown"); }
        };
    }

    private static void wifi(NetworkInfo.State state, NetworkInfo.DetailedState detailed) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(detailed, ConnectivityManager.TYPE_WIFI, 0, true, state);
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("android.net.wifi.STATE_CHANGE").putExtra("networkInfo", info));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aChangeGoesToTheCheckersByPriorityUntilOneHandlesIt() throws Exception {
        List<String> calls = new ArrayList<>();
        // A manager of this test's application: the app's own one may belong to an earlier test's.
        java.lang.reflect.Constructor<WifiStateManager> create = WifiStateManager.class.getDeclaredConstructor();
        create.setAccessible(true);
        WifiStateManager manager = create.newInstance();
        manager.addListener(checker("WiFiExternalWiFiBoost", true, calls));
        manager.addListener(checker("WiFiSpeedMonitorAlert", false, calls));
        manager.addListener(checker("NetworkAnalysisSpeed", true, calls));
        manager.addListener(checker("Unranked", true, calls));

        wifi(NetworkInfo.State.CONNECTED, NetworkInfo.DetailedState.CONNECTED);
        // The same state again is no switch.
        wifi(NetworkInfo.State.CONNECTED, NetworkInfo.DetailedState.CONNECTED);
        wifi(NetworkInfo.State.DISCONNECTED, NetworkInfo.DetailedState.DISCONNECTED);

        assertEquals("[WiFiSpeedMonitorAlert:true, WiFiExternalWiFiBoost:true, WiFiExternalWiFiBoost shown,"
                + " WiFiSpeedMonitorAlert:false, WiFiExternalWiFiBoost:false, WiFiExternalWiFiBoost shown]",
                calls.toString());
    }
}
