package com.ralrilin.privacy;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChargingImproverAlertActivityTest {

    /** The improver's recommendation rule opens the alert, whose button turns the improver on. */
    @Test
    public void alertTurnsTheChargingImproverOn() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        new ChargingImproverAlertRule().show();
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(ChargingImproverAlertActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(1, ChargingImproverSettings.getRecommendAlertShowCount());
        assertFalse(ChargingImproverSettings.isSwitchEnabled());

        ChargingImproverAlertActivity activity = Robolectric.buildActivity(ChargingImproverAlertActivity.class, shown).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.a5g).performClick();

        assertTrue(ChargingImproverSettings.isSwitchEnabled());
        assertTrue(activity.isFinishing());
    }
}
