package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bridazo.test.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** The security promotions that the application registers, opened where MainActivity consults them. */
@RunWith(RobolectricTestRunner.class)
public class SecurityPlacementsTest {

    /** The config enables the promotion once and names it in the placement's given list. */
    private static void enablePromotion(String placement, String list) throws Exception {
        Map<String, Object> promote = new HashMap<>();
        promote.put("Enable", true);
        promote.put("DisplayCountLimit", 1);
        Map<String, Object> rules = new HashMap<>();
        rules.put("Content", Collections.singletonMap("SecurityPromote", promote));
        rules.put("PlacementsB", Collections.singletonMap(placement, Collections.singletonMap(list, Collections.singletonMap("SecurityPromote", 1))));
        Field field = RemoteConfig.class.getDeclaredField("config");
        field.setAccessible(true);
        field.set(null, Collections.singletonMap("Application", Collections.singletonMap("ContentRecommendRule", rules)));
    }

    /** The first back press on the main screen shows the security promotion while threats are stored. */
    @Test
    public void backPressOnMainOpensTheSecurityPromotion() throws Exception {
        enablePromotion("MainBackLauncher", "Priority");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        IgnoreListStore.saveIssueCount(main, 2);
        shadowOf(main).clearNextStartedActivities();

        main.onBackPressed();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(SecurityPromoteActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("MainBackLauncher", open.getStringExtra("EXTRA_KEY_PLACEMENT"));
    }

    /** A later launch from the enter screen shows the app-launch security promotion. */
    @Test
    public void appLaunchOpensTheSecurityPromotion() throws Exception {
        enablePromotion("AppLaunch", "UnConditional");
        PreferenceStore.open(RuntimeEnvironment.getApplication(), "optimizer_app_launch_full_placement").putInt("PREF_KEY_APP_LAUNCH_COUNT", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("EXTRA_STARTED_FROM_ENTER_ACTIVITY", true)).setup().get();

        Intent open;
        do {
            open = shadowOf(main).getNextStartedActivity();
        } while (!PromoteActivity.class.getName().equals(open.getComponent().getClassName()));
        assertEquals("AppLaunch", open.getStringExtra("EXTRA_KEY_PLACEMENT"));
    }
}
