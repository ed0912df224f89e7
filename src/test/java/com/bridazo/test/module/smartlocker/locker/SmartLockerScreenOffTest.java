package com.bridazo.test.module.smartlocker.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.bridazo.test.WorkProcessTest;
import com.bridazo.test.module.setting.SettingProvider;
import com.ralrilin.privacy.SmartLockerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** In the work process, a screen off opens the smart locker while its Settings switch is on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WorkProcessTest.WorkProcessApplication.class)
public class SmartLockerScreenOffTest {

    @After
    public void tearDown() {
        // The switch's store outlives the test; later tests expect the locker off.
        SettingProvider.setSmartLockerSwitch(RuntimeEnvironment.getApplication(), false);
        WorkProcessTest.setProcessName(null);
    }

    @Test
    public void screenOffOpensTheLockerOnlyWhileItsSwitchIsOn() {
        Application app = RuntimeEnvironment.getApplication();
        WorkProcessTest.runStartSteps();
        shadowOf(app).clearNextStartedActivities();

        screen(Intent.ACTION_SCREEN_OFF);
        assertNull(shadowOf(app).getNextStartedActivity());

        screen(Intent.ACTION_SCREEN_ON);
        SettingProvider.setSmartLockerSwitch(app, true);
        screen(Intent.ACTION_SCREEN_OFF);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SmartLockerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("EXTRA_START_TYPE", 0));
    }

    private static void screen(String action) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action));
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
        ShadowLooper.idleMainLooper();
    }
}
