package com.ralrilin.privacy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.SwitchCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WifiSettingsActivityTest {

    @Test
    public void rowTurnsTheSpeedMonitorOnAndOff() {
        WifiSettingsActivity activity = Robolectric.setupActivity(WifiSettingsActivity.class);
        SwitchCompat monitorSwitch = (SwitchCompat) activity.findViewById(R.id.ak6);
        assertFalse(monitorSwitch.isChecked());

        activity.findViewById(R.id.ab8).performClick();
        assertTrue(monitorSwitch.isChecked());
        assertTrue(WifiSpeedMonitorSettings.isMonitorOpen());

        activity.findViewById(R.id.ab8).performClick();
        assertFalse(WifiSpeedMonitorSettings.isMonitorOpen());
    }
}
