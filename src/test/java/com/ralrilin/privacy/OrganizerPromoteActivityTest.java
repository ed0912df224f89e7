package com.ralrilin.privacy;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.widget.TextView;

import com.bridazo.test.module.notificationorganizer.activity.OrganizerBlockedActivity;
import com.bridazo.test.module.notificationorganizer.data.NotificationOrganizerProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrganizerPromoteActivityTest {

    @Test
    public void promotionCountsHeldBackNotificationsAndOpensTheOrganizer() {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 2; i++) {
            ContentValues values = new ContentValues();
            values.put("package_name", "com.example.shop");
            values.put("title", "Offer " + i);
            values.put("post_time", System.currentTimeMillis());
            app.getContentResolver().insert(NotificationOrganizerProvider.getBlockedNotificationUri(app), values);
        }
        OrganizerPromoteActivity activity = Robolectric.buildActivity(OrganizerPromoteActivity.class).setup().get();
        assertEquals(app.getString(R.string.p5, "2"), ((TextView) activity.findViewById(R.id.amp)).getText().toString());

        activity.findViewById(R.id.a5g).performClick();
        Intent organizer = shadowOf(app).getNextStartedActivity();
        assertEquals(OrganizerBlockedActivity.class.getName(), organizer.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** The exit control closes the promotion, started as the app starts it, with no screen below to close. */
    @Test
    public void exitClosesThePromotion() {
        OrganizerPromoteActivity activity = Robolectric.buildActivity(OrganizerPromoteActivity.class).setup().get();
        activity.findViewById(R.id.ib).performClick();
        assertTrue(activity.isFinishing());
    }
}
