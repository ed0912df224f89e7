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

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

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

    /** Once shown, the alert waits out its interval, a 30-day one (720 hours) too. */
    @Test
    public void alertWaitsOutAThirtyDayInterval() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        Map<String, Object> alert = new HashMap<>();
        alert.put("Enable", true);
        alert.put("DisplayCountLimit", 2);
        alert.put("TimeIntervalInHour", 720);
        Map<String, Object> application = new HashMap<>();
        application.put("ContentRecommendRule", Collections.singletonMap("Content", Collections.singletonMap("ExternalChargingImproverAlert", alert)));
        application.put("Modules", Collections.singletonMap("ChargingImprover", Collections.singletonMap("WhetherCleanType", true)));
        Field config = RemoteConfig.class.getDeclaredField("config");
        config.setAccessible(true);
        config.set(null, Collections.singletonMap("Application", application));
        ChargingImproverAlertRule rule = new ChargingImproverAlertRule();
        Boolean[] valid = new Boolean[1];
        rule.validate(isValid -> valid[0] = isValid);
        assertEquals(Boolean.TRUE, valid[0]);

        rule.show();
        rule.validate(isValid -> valid[0] = isValid);
        assertEquals(Boolean.FALSE, valid[0]);
    }
}
