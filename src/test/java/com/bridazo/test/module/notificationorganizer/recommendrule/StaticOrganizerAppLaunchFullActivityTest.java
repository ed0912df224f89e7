package com.bridazo.test.module.notificationorganizer.recommendrule;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.bridazo.test.module.notificationorganizer.NotificationOrganizerService;
import com.bridazo.test.module.notificationorganizer.activity.OrganizerBlockedActivity;
import com.bridazo.test.module.notificationorganizer.data.NotificationOrganizerProvider;
import com.ralrilin.privacy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StaticOrganizerAppLaunchFullActivityTest {

    @Test
    public void promotionButtonTurnsTheOrganizerOnAndOpensIt() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + NotificationOrganizerService.class.getName());
        StaticOrganizerAppLaunchFullActivity activity = Robolectric.buildActivity(StaticOrganizerAppLaunchFullActivity.class).setup().get();
        activity.findViewById(R.id.q0).performClick();
        assertTrue(NotificationOrganizerProvider.isOrganizerEnabled());
        Intent organizer = shadowOf(app).getNextStartedActivity();
        assertEquals(OrganizerBlockedActivity.class.getName(), organizer.getComponent().getClassName());
        assertEquals("AppLaunch", organizer.getStringExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME"));
    }
}
