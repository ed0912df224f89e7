package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FastBoostActivityTest {

    private static FastBoostActivity boost() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, FastBoostActivity.class)
                .putExtra("EXTRA_KEY_TYPE_FROM", "SmartLock_BrowsingHistory")
                .putExtra("EXTRA_BOOST_TITLE", "Browsing history cleaned")
                .putExtra("EXTRA_BOOST_MESSAGE", "12 MB freed");
        ActivityController<FastBoostActivity> controller = Robolectric.buildActivity(FastBoostActivity.class, intent).setup();
        for (int i = 0; i < 80; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return controller.get();
    }

    @Test
    public void boostRunsToItsResultWithNoAdAndClosesOnTheButton() {
        // a config that weighs no content for the result
        RemoteConfig.getMap("Application", "ContentRecommendRule", "PlacementsA").remove("FastBoost");
        FastBoostActivity activity = boost();
        assertEquals("Browsing history cleaned", ((TextView) activity.findViewById(R.id.a5m)).getText().toString());
        assertEquals("12 MB freed", ((TextView) activity.findViewById(R.id.a5l)).getText().toString());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.a5i)).getChildCount());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.a5o).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
    }

    /** With the app lock on, the result shows the app lock content that the application registered. */
    @Test
    public void resultShowsTheAppLockContent() {
        com.bridazo.test.module.appprotect.AppLockProvider.enableAppLock();
        FastBoostActivity activity = boost();
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.a5i)).getChildCount());
    }
}
