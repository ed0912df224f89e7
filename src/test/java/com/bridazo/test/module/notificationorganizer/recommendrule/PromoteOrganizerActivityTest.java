package com.bridazo.test.module.notificationorganizer.recommendrule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.ViewGroup;

import com.bridazo.test.module.notificationorganizer.NotificationOrganizerService;
import com.bridazo.test.module.notificationorganizer.activity.OrganizerBlockedActivity;
import com.bridazo.test.module.notificationorganizer.data.NotificationOrganizerProvider;
import com.bridazo.test.permission.PermissionHintTipActivity;
import com.ralrilin.privacy.PreferenceStore;
import com.ralrilin.privacy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The organizer's done-page promotion: after the entrance its button turns the organizer on and asks for access. */
@RunWith(RobolectricTestRunner.class)
public class PromoteOrganizerActivityTest {

    @Test
    public void buttonAsksForAccessThenOpensTheOrganizerOnceGranted() {
        Application app = RuntimeEnvironment.getApplication();
        PromoteOrganizerActivity activity = Robolectric.buildActivity(PromoteOrganizerActivity.class,
                new Intent(app, PromoteOrganizerActivity.class).putExtra("EXTRA_KEY_LABEL_TITLE", "Cleaned")).setup().visible().get();
        ViewGroup content = (ViewGroup) activity.findViewById(R.id.ala);
        for (int i = 0; i < 50 && content.getChildCount() == 0; i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        }
        assertEquals(1, content.getChildCount());

        activity.findViewById(R.id.ade).performClick();
        assertTrue(NotificationOrganizerProvider.isOrganizerEnabled());
        // The system listener settings open, with the app's hint over them.
        assertEquals(PermissionHintTipActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());
        assertEquals(1, PreferenceStore.getInstance(app, "optimizer_notification_organizer_content").getInt("ORGANIZER_CLICKED_COUNT", 0));

        // Access granted while the page polls: the page comes back and opens the organizer page.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + NotificationOrganizerService.class.getName());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The hint is closed and the page comes back.
        assertEquals(PermissionHintTipActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(PromoteOrganizerActivity.class.getName(), back.getComponent().getClassName());
        activity.onNewIntent(back);
        assertEquals(OrganizerBlockedActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
