package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.bridazo.test.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ExternalClipboardAlertTest {

    /** The clipboard alert's button opens the main screen on the page the remote switch names, and the alert closes. */
    @Test
    public void alertButtonOpensMainScreen() {
        ExternalClipboardAlertActivity activity = Robolectric.buildActivity(ExternalClipboardAlertActivity.class,
                new Intent().putExtra("EXTRA_PLACEMENT_NAME", "AppBack")).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.hk).performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("EXTRA_VALUE_SECURITY", next.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
        assertEquals("AppBack_SecurityExternalClipboard", next.getStringExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME"));
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}
