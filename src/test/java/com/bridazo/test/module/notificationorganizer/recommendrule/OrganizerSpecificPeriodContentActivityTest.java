package com.bridazo.test.module.notificationorganizer.recommendrule;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.bridazo.test.main.MainActivity;
import com.ralrilin.privacy.AppContext;
import com.ralrilin.privacy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrganizerSpecificPeriodContentActivityTest {

    /** The offer's button opens the main page's organizer jump, which asks for notification access first. */
    @Test
    public void offerOpensTheOrganizerActivationThroughTheMainPage() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        OrganizerSpecificPeriodContentActivity offer = Robolectric.buildActivity(OrganizerSpecificPeriodContentActivity.class,
                new Intent().putExtra("EXTRA_PLACEMENT_NAME", "UserPresent")).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.q0).performClick();
        assertTrue(offer.isFinishing());
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("EXTRA_VALUE_ORGANIZER_SPECIFIC_PERIOD", main.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));

        Robolectric.buildActivity(MainActivity.class, main).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null
                && !Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS.equals(next.getAction())) {
        }
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, next.getAction());
    }
}
