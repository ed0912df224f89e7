package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.bridazo.test.module.notificationorganizer.activity.OrganizerBlockedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationUtilsTest {

    @Test
    public void accessPageAsksForAccessUntilTheOrganizerIsOn() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationUtils.openAccessPage(app);
        Intent guide = shadowOf(app).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());

        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/com.bridazo.test.module.notificationorganizer.NotificationOrganizerService");
        NotificationRecords.setActivated(true);
        NotificationUtils.openAccessPage(app);
        assertEquals(OrganizerBlockedActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
