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
import java.util.HashMap;
import java.util.Map;

/** The security contents that the application registers, opened where the app consults them. */
@RunWith(RobolectricTestRunner.class)
public class SecurityPlacementsTest {

    private final Map<String, Object> config = new HashMap<>();

    @SuppressWarnings("unchecked")
    private void set(Object value, String... path) throws Exception {
        Map<String, Object> node = config;
        for (int i = 0; i < path.length - 1; i++) {
            if (!node.containsKey(path[i])) {
                node.put(path[i], new HashMap<String, Object>());
            }
            node = (Map<String, Object>) node.get(path[i]);
        }
        node.put(path[path.length - 1], value);
        Field field = RemoteConfig.class.getDeclaredField("config");
        field.setAccessible(true);
        field.set(null, config);
    }

    /** The first back press on the main screen shows the security promotion while threats are stored. */
    @Test
    public void backPressOnMainOpensTheSecurityPromotion() throws Exception {
        set(true, "Application", "ContentRecommendRule", "Content", "SecurityPromote", "Enable");
        set(1, "Application", "ContentRecommendRule", "Content", "SecurityPromote", "DisplayCountLimit");
        set(new HashMap<>(java.util.Collections.singletonMap("SecurityPromote", 1)),
                "Application", "ContentRecommendRule", "PlacementsB", "MainBackLauncher", "Priority");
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
        set(true, "Application", "ContentRecommendRule", "Content", "SecurityPromote", "Enable");
        set(1, "Application", "ContentRecommendRule", "Content", "SecurityPromote", "DisplayCountLimit");
        set(new HashMap<>(java.util.Collections.singletonMap("SecurityPromote", 1)),
                "Application", "ContentRecommendRule", "PlacementsB", "AppLaunch", "UnConditional");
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
