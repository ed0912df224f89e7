package com.bridazo.test.module.systemshortcutcenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import com.bridazo.test.WorkProcessTest;
import com.bridazo.test.module.setting.SettingProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The work process observes the shortcut center's switch: on shows its notification, off takes it away. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WorkProcessTest.WorkProcessApplication.class)
public class ShortcutCenterSwitchTest {

    @After
    public void tearDown() {
        WorkProcessTest.setProcessName(null);
    }

    @Test
    public void switchShowsAndHidesTheNotification() {
        Context context = RuntimeEnvironment.getApplication();
        WorkProcessTest.runStartSteps();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).size());

        SettingProvider.setSystemShortcutCenterSwitch(context, true);
        ShadowLooper.idleMainLooper();
        assertEquals(1, shadowOf(manager).size());

        SettingProvider.setSystemShortcutCenterSwitch(context, false);
        ShadowLooper.idleMainLooper();
        assertEquals(0, shadowOf(manager).size());
    }
}
