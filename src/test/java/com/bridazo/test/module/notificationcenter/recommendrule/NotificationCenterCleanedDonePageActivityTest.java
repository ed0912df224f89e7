package com.bridazo.test.module.notificationcenter.recommendrule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.bridazo.test.module.notificationcenter.homepage.NotificationCenterActivity;
import com.bridazo.test.module.notificationorganizer.NotificationOrganizerService;
import com.ralrilin.privacy.NotificationRecords;
import com.ralrilin.privacy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The cleaned done page: the cleaned rows collapse into the header, and its button turns the organizer on. */
@RunWith(RobolectricTestRunner.class)
public class NotificationCenterCleanedDonePageActivityTest {

    @Test
    public void rowsCollapseIntoTheHeaderAndTheButtonOpensTheCenterOnceGranted() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationCenterCleanedDonePageActivity activity = Robolectric.buildActivity(NotificationCenterCleanedDonePageActivity.class,
                new Intent(app, NotificationCenterCleanedDonePageActivity.class).putExtra("EXTRA_KEY_LABEL_TITLE", "3 cleaned")).setup().visible().get();
        // The header's card, its header column, and there the row of cleaned icons under the title.
        ViewGroup icons = (ViewGroup) ((ViewGroup) ((ViewGroup) activity.headerItem.getChildAt(0)).getChildAt(0)).getChildAt(1);
        for (int i = 0; i < 60 && icons.getChildCount() < 3; i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.anx).getVisibility());
        assertEquals(3, icons.getChildCount());

        activity.findViewById(R.id.ade).performClick();
        assertTrue(NotificationRecords.isEnabled());
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());

        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + NotificationOrganizerService.class.getName());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        activity.onNewIntent(shadowOf(app).getNextStartedActivity());
        assertEquals(NotificationCenterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
