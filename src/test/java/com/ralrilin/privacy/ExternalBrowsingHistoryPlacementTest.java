package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.bridazo.test.OptimizerApplication;
import com.bridazo.test.module.setting.SettingProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.time.Duration;

/** The browsing-history offer, checked by the user-present scheduler a minute after an unlock. */
@RunWith(RobolectricTestRunner.class)
public class ExternalBrowsingHistoryPlacementTest {

    @Test
    public void aMinuteAfterAnUnlockTheOfferIsCheckedAndRefusedWithoutReadableChromeHistory() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        Method register = OptimizerApplication.class.getDeclaredMethod("registerWorkProcessRules");
        register.setAccessible(true);
        register.invoke(null);
        SettingProvider.setNotificationBrowsingHistorySwitch(app, true);
        Map<String, Object> history = new HashMap<>();
        history.put("Enable", true);
        history.put("DisplayCountLimitPerDay", 2);
        Field config = RemoteConfig.class.getDeclaredField("config");
        config.setAccessible(true);
        config.set(null, Collections.singletonMap("Application", Collections.singletonMap("ContentRecommendRule",
                Collections.singletonMap("ExternalContent", Collections.singletonMap("BrowsingHistory", history)))));
        PreferenceStore prefs = PreferenceStore.getInstance(app, "optimizer_browsing_history_external_content");
        prefs.putString("PREF_KEY_DISPLAYED_TIME", "1000,");

        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        Waits.until(Duration.ofSeconds(61), () -> prefs.getString("PREF_KEY_DISPLAYED_TIME", "").isEmpty());
        // The check kept only today's display times (none), then found no Chrome history to
        // count: Android 6 and later don't share it, so nothing is posted.
        assertEquals("", prefs.getString("PREF_KEY_DISPLAYED_TIME", ""));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(manager).getNotification(803014));
    }
}
