package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.bridazo.test.OptimizerApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UserPresentSchedulerTest {
    private final List<String> events = new ArrayList<>();

    private DelayedPlacement placement(final String key, final boolean valid) {
        return new DelayedPlacement() {
            @Override
            public void validate(ValidityCallback callback) {
                events.add("check " + key);
                callback.onValidityChecked(valid);
            }

            @Override
            public void dismiss() {
                events.add("show " + key);
            }

            @Override
            public String getKey() {
                return key;
            }
        };
    }

    /** The screen monitor hears broadcasts on its own thread and posts to the main one. */
    private static void screen(String action) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action));
        Waits.idleThread("UPM thread");
    }

    /** A minute after unlock the placements are checked by priority; the first valid one shows, and a key no table ranks is never offered. */
    @Test
    public void aMinuteAfterUnlockTheFirstValidPlacementByPriorityShows() throws Exception {
        SecurityExternalContentTest.shippedOffersOff();
        AppContext.init(RuntimeEnvironment.getApplication());
        // The scheduler starts in the ":work" process, where the application registers its rules.
        Method register = OptimizerApplication.class.getDeclaredMethod("registerWorkProcessRules");
        register.setAccessible(true);
        register.invoke(null);
        UserPresentScheduler scheduler = UserPresentScheduler.getInstance();
        scheduler.addPlacement(placement("JunkExternalJunkFound", true));
        scheduler.addPlacement(placement("BoostExternalUserPresentRamBoost", false));
        scheduler.addPlacement(placement("ExternalCpu", true));
        scheduler.addPlacement(placement("UnrankedPlacement", true));
        screen(Intent.ACTION_SCREEN_ON);
        shadowOf(Looper.getMainLooper()).idleFor(59, TimeUnit.SECONDS);
        assertEquals(0, events.size());
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals("[check BoostExternalUserPresentRamBoost, check ExternalCpu, show ExternalCpu]", events.toString());

        // Screen-off within the minute cancels the offer.
        events.clear();
        screen(Intent.ACTION_SCREEN_OFF);
        screen(Intent.ACTION_SCREEN_ON);
        shadowOf(Looper.getMainLooper()).idleFor(30, TimeUnit.SECONDS);
        screen(Intent.ACTION_SCREEN_OFF);
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.MINUTES);
        assertEquals(0, events.size());
    }
}
