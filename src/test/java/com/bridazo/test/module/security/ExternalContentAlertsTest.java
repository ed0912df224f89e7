package com.bridazo.test.module.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.ralrilin.privacy.R;
import com.ralrilin.privacy.ScanAlertActivity;
import com.ralrilin.privacy.SecurityAlertActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ExternalContentAlertsTest {

    /** Opens the alert with its placement, presses its action button and returns the page it opens. */
    private static Intent pressAction(Class<? extends Activity> alert, int buttonId) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(alert,
                new Intent().putExtra("EXTRA_PLACEMENT_NAME", "UserPresent")).setup();
        Activity activity = controller.get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(buttonId).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void eachAlertOpensTheSecurityPageOfTheMainScreen() {
        Object[][] alerts = {
                {BrowsingHistoryExternalContentAlertActivity.class, R.id.jw, "UserPresent_SecurityExternalBrowsingHistory"},
                {ClipboardExternalContentAlertActivity.class, R.id.jw, null},
                {SecurityExternalContentAlertActivity.class, R.id.aqn, null},
                {ScanAlertActivity.class, R.id.hk, "UserPresent_SecurityExternalBrowsingHistory"},
                {SecurityAlertActivity.class, R.id.acf, "UserPresent_SecurityExternalSecurity"},
        };
        for (Object[] alert : alerts) {
            @SuppressWarnings("unchecked")
            Intent next = pressAction((Class<? extends Activity>) alert[0], (Integer) alert[1]);
            assertEquals("com.bridazo.test.main.MainActivity", next.getComponent().getClassName());
            assertEquals("EXTRA_VALUE_SECURITY", next.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
            if (alert[2] != null) {
                assertEquals(alert[2], next.getStringExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME"));
            }
        }
    }

    @Test
    public void securityAlertCountsTheDaysSinceTheLastScan() {
        SecurityProvider.setLastScanTime(RuntimeEnvironment.getApplication(), System.currentTimeMillis() - 5L * 86400000L - 60000L);
        ActivityController<SecurityAlertActivity> controller = Robolectric.buildActivity(SecurityAlertActivity.class, new Intent()).setup();
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.ads);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.la, 5), message.getText().toString());
        controller.pause().stop().destroy();
    }
}
