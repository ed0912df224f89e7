package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.bridazo.test.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.sun.net.httpserver.HttpServer;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WifiSpeedMonitorActivityTest {

    @Test
    public void sideBarOpensTheMonitorWhichShowsTheFailedResultOnDisconnect() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FeatureListPresenter sideBar = new FeatureListPresenter(main);
        List<FeatureListAdapter.FeatureItem> items = sideBar.getItems();
        int wifi = 0;
        while (items.get(wifi).id != 18) {
            wifi++;
        }
        sideBar.handleItemClick(wifi);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(WifiSpeedMonitorActivity.class.getName(), open.getComponent().getClassName());

        WifiSpeedMonitorActivity monitor = Robolectric.buildActivity(WifiSpeedMonitorActivity.class, open).setup().get();
        NetworkInfo lost = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, 1, 0, false, NetworkInfo.State.DISCONNECTED);
        monitor.sendBroadcast(new Intent("android.net.wifi.STATE_CHANGE").putExtra("networkInfo", lost));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(monitor.getString(R.string.aco), ((TextView) monitor.findViewById(R.id.ara)).getText().toString());
        assertEquals(monitor.getString(R.string.wifi_monitor_slow), ((TextView) monitor.findViewById(R.id.ark)).getText().toString());
        assertEquals(new NetworkSpeedFormatter(0).displayText, monitor.speedText.getText().toString());
        assertEquals(2, monitor.wifiViews.state);
    }

    @Test
    public void theMonitorMeasuresTheDownloadFromTheServerTheSettingNames() throws Exception {
        HttpServer server = WifiSpeedMonitorTest.serve("/speedtest", 64);
        try {
            RemoteConfig.getMap("Application", "Modules").put("WiFiSpeedTest",
                    Collections.singletonList("http://localhost:" + server.getAddress().getPort() + "/speedtest"));
            WifiSpeedMonitorActivity monitor = Robolectric.buildActivity(WifiSpeedMonitorActivity.class).setup().get();
            // The download's samples come in real time; the run ends at the monitor's timeout, on the looper's clock.
            String none = new NetworkSpeedFormatter(0).displayText;
            Waits.until(() -> monitor.speedText.length() > 0 && !none.contentEquals(monitor.speedText.getText()));
            Waits.until(java.time.Duration.ofMillis(20), () -> monitor.wifiViews.state != 0);
            assertEquals(1, monitor.wifiViews.state);
            assertEquals(monitor.getString(R.string.act), ((TextView) monitor.findViewById(R.id.ark)).getText().toString());
            assertNotEquals(new NetworkSpeedFormatter(0).displayText, monitor.speedText.getText().toString());
        } finally {
            server.stop(0);
        }
    }
}
