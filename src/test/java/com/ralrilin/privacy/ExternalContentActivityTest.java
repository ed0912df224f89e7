package com.ralrilin.privacy;

import android.content.Intent;

import com.bridazo.test.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ExternalContentActivityTest {

    @Before
    public void useThisTestsApplication() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    private static ExternalContentActivity openAlert() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExternalContentActivity.class)
                .putExtra("EXTRA_PLACEMENT_NAME", "Night");
        ExternalContentActivity alert = Robolectric.buildActivity(ExternalContentActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return alert;
    }

    @Test
    public void openTakesTheUserToTheOrganizerPeriodThroughTheMainScreen() {
        ExternalContentActivity alert = openAlert();
        ShadowDialog.getLatestDialog().findViewById(R.id.l1).performClick();

        Intent next = Shadows.shadowOf(alert).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("EXTRA_VALUE_ORGANIZER_SPECIFIC_PERIOD", next.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
        assertEquals("Night_NotificationOrganizerSpecificPeriodOrganizer", next.getStringExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME"));
        assertTrue(alert.isFinishing());
    }

    @Test
    public void closeEndsTheAlertWithoutOpeningTheApp() {
        ExternalContentActivity alert = openAlert();
        ShadowDialog.getLatestDialog().findViewById(R.id.k9).performClick();

        assertNull(Shadows.shadowOf(alert).getNextStartedActivity());
        assertTrue(alert.isFinishing());
    }
}
