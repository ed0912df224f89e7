package com.bridazo.test.module.smartlocker.recommendrule;

import android.app.Activity;
import android.app.Application;

import com.bridazo.test.module.chargingreport.recommendrule.ChargingReportAppLaunchFullActivity;
import com.bridazo.test.module.chargingreport.recommendrule.ChargingReportPlugRule;
import com.bridazo.test.module.setting.SettingProvider;
import com.ralrilin.privacy.AppContext;
import com.ralrilin.privacy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppLaunchFullActivitiesTest {

    /** The app-launch offers of smart charging and of the charging report are taken up from their button. */
    @Test
    public void offersTurnSmartChargingAndTheChargingReportOn() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        assertFalse(SettingProvider.isSmartChargingOn(app));
        Activity smartLock = Robolectric.buildActivity(SmartLockForAppLaunchFullActivity.class).setup().get();
        smartLock.findViewById(R.id.q0).performClick();
        assertTrue(SettingProvider.isSmartChargingOn(app));
        assertTrue(smartLock.isFinishing());

        ChargingReportPlugRule offer = new ChargingReportPlugRule();
        assertTrue(offer.isValid());
        Activity report = Robolectric.buildActivity(ChargingReportAppLaunchFullActivity.class).setup().get();
        report.findViewById(R.id.q0).performClick();
        assertTrue(SettingProvider.isChargingReportOn(app));
        assertFalse("accepted, not offered again", offer.isValid());
        assertTrue(report.isFinishing());
    }
}
