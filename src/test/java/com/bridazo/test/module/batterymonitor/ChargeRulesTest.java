package com.bridazo.test.module.batterymonitor;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.bridazo.test.OptimizerApplication;
import com.bridazo.test.module.batterymonitor.unplug.ChargeDisconnectDispatcher;
import com.bridazo.test.module.chargingreport.recommendrule.ChargingReportAlertActivity;
import com.ralrilin.privacy.AppContext;
import com.ralrilin.privacy.PreferenceStore;
import com.ralrilin.privacy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChargeRulesTest {

    @Test
    public void unplugOffersTheChargingReportOnceADayUntilAccepted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app); // each test has a new Application
        // The power receiver runs in the ":work" process, where the application registers these rules.
        Method register = OptimizerApplication.class.getDeclaredMethod("registerWorkProcessRules");
        register.setAccessible(true);
        register.invoke(null);
        new BatteryMonitorReceiver().onReceive(app, new Intent(Intent.ACTION_POWER_DISCONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent offer = shadowOf(app).getNextStartedActivity();
        assertEquals(ChargingReportAlertActivity.class.getName(), offer.getComponent().getClassName());

        ChargeDispatcher.Rule rule = ChargeDisconnectDispatcher.getInstance()
                .getPlacementGroup(ChargeDisconnectDispatcher.getPlacementName()).placements.get(0);
        assertFalse("shown once a day", rule.isValid());
        // Two days later (the stored show time moved back):
        PreferenceStore.get(app, "optimizer_charging_report").putLong("PREF_KEY_RECOMMEND_LAST_SHOW_TIME",
                System.currentTimeMillis() - 2 * 24 * 60 * 60 * 1000L);
        assertTrue(rule.isValid());

        Robolectric.buildActivity(ChargingReportAlertActivity.class, offer).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.q0).performClick();
        assertFalse("accepted", rule.isValid());
    }
}
