package com.ralrilin.privacy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.SwitchCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SecurityReportSettingsActivityTest {

    @Test
    public void rowTogglesTheReportNotificationSwitch() {
        SecurityReportSettingsActivity activity = Robolectric.setupActivity(SecurityReportSettingsActivity.class);
        SwitchCompat toggle = (SwitchCompat) activity.findViewById(R.id.ak5);
        assertTrue(toggle.isChecked());

        activity.findViewById(R.id.ab7).performClick();

        assertFalse(toggle.isChecked());
        assertFalse(SecurityReportSettings.isNotificationEnabled());
    }
}
