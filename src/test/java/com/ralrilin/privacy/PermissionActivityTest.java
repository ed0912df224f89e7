package com.ralrilin.privacy;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {

    @Test
    public void usageAccessPromptOpensTheSettingsThroughTheRelayAndCountsTheClick() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionActivity.startPermissionActivity(host, false, "AppLaunchFull");
        PermissionActivity page = Robolectric.buildActivity(PermissionActivity.class,
                Shadows.shadowOf(host).getNextStartedActivity()).setup().get();

        page.findViewById(R.id.l1).performClick();

        Intent relay = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SettingsRelayActivity.class.getName(), relay.getComponent().getClassName());
        assertEquals("android.settings.USAGE_ACCESS_SETTINGS",
                ((Intent) relay.getParcelableExtra("EXTRA_ACTION_INTENT")).getAction());
        assertTrue(page.isFinishing());
        PreferenceStore store = PreferenceStore.get(page, "optimizer_usage_access_content");
        assertEquals(1, store.getInt("USAGE_ACCESS_CLICKED_COUNT", 0));
        assertEquals(1, store.getInt("USAGE_ACCESS_HAS_PROMOTED_COUNT", 0));
    }

    @Test
    public void accessibilityGrantInTheSettingsIsSeenAndToldByAToast() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionActivity.startPermissionActivity(host, true, "AppLaunchFull");
        PermissionActivity page = Robolectric.buildActivity(PermissionActivity.class,
                Shadows.shadowOf(host).getNextStartedActivity()).setup().get();
        page.findViewById(R.id.l1).performClick();

        Settings.Secure.putString(page.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                page.getPackageName() + "/com.tormerio.device.clean.accessibility.AccessibilityTaskService");
        ShadowLooper.idleMainLooper();

        assertEquals(page.getString(R.string.i7), ShadowToast.getTextOfLatestToast());
    }
}
