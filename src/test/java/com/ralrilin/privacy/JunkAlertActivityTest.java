package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class JunkAlertActivityTest {

    @Test
    public void alertShowsTheJunkFoundAndOpensJunkCleanInTheMainScreen() {
        // As ExternalJunkFoundContent shows it after an unlock.
        Intent alert = new Intent(RuntimeEnvironment.getApplication(), JunkAlertActivity.class)
                .putExtra("EXTRA_PLACEMENT_NAME", "UserPresentDelayed")
                .putExtra("EXTRA_CONTENT_NAME", "JunkExternalJunkFound")
                .putExtra("EXTRA_JUNK_DESC_HEAD", "120 MB junk found")
                .putExtra("EXTRA_JUNK_DESC_SUB", "Clean it now");
        ActivityController<JunkAlertActivity> controller = Robolectric.buildActivity(JunkAlertActivity.class, alert).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("120 MB junk found", ((TextView) dialog.findViewById(R.id.mo)).getText().toString());
        assertEquals("Clean it now", ((TextView) dialog.findViewById(R.id.mp)).getText().toString());

        dialog.findViewById(R.id.jq).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.bridazo.test.main.MainActivity", main.getComponent().getClassName());
        assertEquals("EXTRA_VALUE_JUNK", main.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
        assertEquals("UserPresentDelayed_JunkExternalJunkFound", main.getStringExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME"));
    }

    @Test
    public void anAppsAlertWithoutSubtitleShowsItsIconAndClosesWithoutOpeningAnything() {
        Intent alert = new Intent(RuntimeEnvironment.getApplication(), JunkAlertActivity.class)
                .putExtra("EXTRA_JUNK_PACKAGE_NAME", RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<JunkAlertActivity> controller = Robolectric.buildActivity(JunkAlertActivity.class, alert).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNull(dialog.findViewById(R.id.mp));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.cx).getVisibility());

        dialog.findViewById(R.id.k9).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
