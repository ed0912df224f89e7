package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.bridazo.test.OptimizerApplication;
import com.bridazo.test.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The organizer's offer in its hour window, checked by the user-present scheduler a minute after an unlock. */
@RunWith(RobolectricTestRunner.class)
public class OrganizerSpecificPeriodRuleTest {

    @Test
    public void aMinuteAfterAnUnlockInItsWindowTheOrganizerIsOfferedAndItsTapAsksForAccess() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        Method register = OptimizerApplication.class.getDeclaredMethod("registerWorkProcessRules");
        register.setAccessible(true);
        register.invoke(null);
        Map<String, Object> organizer = new HashMap<>();
        organizer.put("Enable", true);
        organizer.put("TimeIntervalInHour", 24);
        organizer.put("DisplayCountLimitPerLifeTime", 1);
        organizer.put("StartTimePoint", 0);
        organizer.put("EndTimePoint", 24);
        // The junk offers, on by default and ranked above it, are off here.
        Map<String, Object> junk = new HashMap<>();
        junk.put("AllJunk", Collections.singletonMap("Enable", false));
        junk.put("LongTimeUnclean", Collections.singletonMap("Enable", false));
        Map<String, Object> external = new HashMap<>();
        external.put("NotificationOrganizer", organizer);
        external.put("Junk", junk);
        Field config = RemoteConfig.class.getDeclaredField("config");
        config.setAccessible(true);
        config.set(null, Collections.singletonMap("Application", Collections.singletonMap("ContentRecommendRule",
                Collections.singletonMap("ExternalContent", external))));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        long deadline = System.nanoTime() + 20_000_000_000L;
        while (shadowOf(manager).getNotification(803021) == null && System.nanoTime() < deadline) {
            Thread.yield(); // the screen monitor and some checks of the offers ranked above it run on their own threads
            shadowOf(Looper.getMainLooper()).idleFor(61, TimeUnit.SECONDS);
        }
        Notification offer = shadowOf(manager).getNotification(803021);
        assertNotNull(offer);
        assertEquals(1, PreferenceStore.open(app, "optimizer_organizer_specific_period").getInt("PREF_KEY_ORGANIZER_SPECIFIC_PERIOD_SHOW_COUNT", 0));

        // The tap opens the main screen, which asks for notification access and takes the offer away.
        Intent tap = shadowOf(offer.contentIntent).getSavedIntent();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        while (next != null && !Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS.equals(next.getAction())) {
            next = shadowOf(main).getNextStartedActivity();
        }
        assertNotNull(next);
        assertNull(shadowOf(manager).getNotification(803021));
    }
}
