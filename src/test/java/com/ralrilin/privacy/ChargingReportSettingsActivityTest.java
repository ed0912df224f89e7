package com.ralrilin.privacy;

import android.support.v7.widget.SwitchCompat;

import com.bridazo.test.module.setting.SettingProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ChargingReportSettingsActivityTest {

    /** The row flips the charging report switch and stores it where the charge rules read it. */
    @Test
    public void rowTogglesTheStoredChargingReportSwitch() {
        ChargingReportSettingsActivity activity = Robolectric.buildActivity(ChargingReportSettingsActivity.class).setup().get();
        SwitchCompat reportSwitch = activity.findViewById(R.id.ak3);
        boolean before = SettingProvider.isChargingReportOn(activity);
        assertEquals(before, reportSwitch.isChecked());

        activity.findViewById(R.id.ab5).performClick();

        assertEquals(!before, reportSwitch.isChecked());
        assertEquals(!before, SettingProvider.isChargingReportOn(activity));
    }
}
