package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UsageAccessCardTest {

    private final android.app.Application app = RuntimeEnvironment.getApplication();

    /** Turns the usage access content on for one display, weighs it in the fast boost slot and denies the access. */
    private void offerUsageAccess(int mode) throws Exception {
        Map<String, Object> rule = new HashMap<>();
        rule.put("Enable", true);
        rule.put("DisplayCountLimit", 1);
        Map<String, Object> recommend = new HashMap<>();
        recommend.put("Content", Collections.singletonMap("UsageAccess", rule));
        recommend.put("PlacementsA", Collections.singletonMap("FastBoost",
                Collections.singletonMap("Priority", Collections.singletonMap("UsageAccess", 1))));
        Field config = RemoteConfig.class.getDeclaredField("config");
        config.setAccessible(true);
        config.set(null, Collections.singletonMap("Application", Collections.singletonMap("ContentRecommendRule", recommend)));
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                app.getApplicationInfo().uid, app.getPackageName(), mode);
    }

    /** Without usage access, the fast boost result offers it; its button opens the settings relay and counts the click. */
    @Test
    public void fastBoostResultOffersUsageAccess() throws Exception {
        offerUsageAccess(AppOpsManager.MODE_IGNORED);
        FastBoostActivity activity = Robolectric.buildActivity(FastBoostActivity.class,
                new Intent(app, FastBoostActivity.class).putExtra("EXTRA_KEY_TYPE_FROM", "Main")).setup().get();
        for (int i = 0; i < 80; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        ViewGroup slot = activity.findViewById(R.id.a5i);
        assertEquals(app.getString(R.string.ik), ((TextView) slot.findViewById(R.id.a9h)).getText().toString());
        slot.findViewById(R.id.a8x).performClick();
        assertEquals(SettingsRelayActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, app.getSharedPreferences("optimizer_usage_access_content", 0).getInt("USAGE_ACCESS_CLICKED_COUNT", 0));
    }

    /** The offer stops at its display limit, and is never made once the access is granted. */
    @Test
    public void offerStopsAtItsDisplayLimitOrOnceGranted() throws Exception {
        UsageAccessPromoProvider provider = new UsageAccessPromoProvider();
        offerUsageAccess(AppOpsManager.MODE_ALLOWED);
        assertFalse(provider.isValid());
        offerUsageAccess(AppOpsManager.MODE_IGNORED);
        assertTrue(provider.isValid());
        UsageAccessHelper.markUsageAccessPromoShown();
        assertFalse(provider.isValid());
    }
}
