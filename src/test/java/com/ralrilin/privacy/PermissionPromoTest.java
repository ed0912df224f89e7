package com.ralrilin.privacy;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.donepage.DonePageLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionPromoTest {

    /** Backing out of the main page offers usage access; its button opens the settings relay and counts the view and the click. */
    @Test
    public void backPressOnMainPageOffersUsageAccess() throws Exception {
        configure("UsageAccess", "MainBackLauncher");
        denyUsageAccess();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.ij), ((TextView) dialog.findViewById(R.id.lb)).getText().toString());
        dialog.findViewById(R.id.l1).performClick();
        assertEquals(SettingsRelayActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        SharedPreferences counts = RuntimeEnvironment.getApplication().getSharedPreferences("optimizer_usage_access_content", 0);
        assertEquals(1, counts.getInt("USAGE_ACCESS_HAS_PROMOTED_COUNT", 0));
        assertEquals(1, counts.getInt("USAGE_ACCESS_CLICKED_COUNT", 0));
    }

    /** The accessibility promotion shows once; at its display limit the next back press shows nothing new. */
    @Test
    public void accessibilityPromoStopsAtItsDisplayLimit() throws Exception {
        configure("Accessibility", "MainBackLauncher");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        Dialog first = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.flow_accessibility_promo_title), ((TextView) first.findViewById(R.id.lb)).getText().toString());
        first.findViewById(R.id.k9).performClick();

        main.onBackPressed();
        assertSame(first, ShadowDialog.getLatestDialog());
    }

    /** A job's done page marks the session; back on the main page the usage access promotion is offered. */
    @Test
    public void returnFromDonePageOffersUsageAccess() throws Exception {
        configure("UsageAccess", "DoneBackMain");
        denyUsageAccess();
        Activity job = Robolectric.buildActivity(Activity.class).setup().get();
        DonePageLauncher.launch(job, "JunkClean", "Junk Clean", "Cleaned", "");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(main.getString(R.string.ij), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.lb)).getText().toString());
    }

    private static void denyUsageAccess() {
        shadowOf((AppOpsManager) RuntimeEnvironment.getApplication().getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, RuntimeEnvironment.getApplication().getApplicationInfo().uid,
                RuntimeEnvironment.getApplication().getPackageName(), AppOpsManager.MODE_IGNORED);
    }

    /** Turns the content on for one display and makes it the placement's unconditional content. */
    private static void configure(String content, String placement) throws Exception {
        Map<String, Object> rule = new HashMap<>();
        rule.put("Enable", true);
        rule.put("DisplayCountLimit", 1);
        Map<String, Object> weights = new HashMap<>();
        weights.put(content, 1);
        Map<String, Object> recommend = new HashMap<>();
        recommend.put("Content", map(content, rule));
        recommend.put("PlacementsB", map(placement, map("UnConditional", weights)));
        Field config = RemoteConfig.class.getDeclaredField("config");
        config.setAccessible(true);
        config.set(null, map("Application", map("ContentRecommendRule", recommend)));
    }

    private static Map<String, Object> map(String key, Object value) {
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        return map;
    }
}
