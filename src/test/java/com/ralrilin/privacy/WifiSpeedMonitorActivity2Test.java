package com.ralrilin.privacy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WifiSpeedMonitorActivity2Test {

    @Test
    public void enableButtonOpensTheMonitorAndClosesThePage() {
        WifiSpeedMonitorActivity2 activity = Robolectric.setupActivity(WifiSpeedMonitorActivity2.class);
        assertFalse(WifiSpeedMonitorSettings.isMonitorOpen());

        activity.findViewById(R.id.wifi_speed_monitor_enable_button).performClick();

        assertTrue(WifiSpeedMonitorSettings.isMonitorOpen());
        assertTrue(activity.isFinishing());
    }
}
