package com.ralrilin.privacy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bridazo.test.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BatteryRateAlertPlacementTest {

    /** Back on the main page from the battery saver's done page, after the second clean, the app asks for a rating. */
    @Test
    public void returnFromTheBatteryDonePageShowsTheRateAlert() throws Exception {
        Field config = RemoteConfig.class.getDeclaredField("config");
        config.setAccessible(true);
        config.set(null, Collections.singletonMap("Application", Collections.singletonMap("ContentRecommendRule",
                Collections.singletonMap("PlacementsB", Collections.singletonMap("DoneBackMain",
                        Collections.singletonMap("UnConditional", Collections.singletonMap("BatteryRateAlert", 1)))))));
        AlarmStore.setBatteryCleaned(true);
        AlarmStore.setLastCleanTime(System.currentTimeMillis());
        // One clean is below the default count of 2.
        assertFalse(new BatteryRateAlertPlacement().accepts("BatterySaver"));
        AlarmStore.setLastCleanTime(System.currentTimeMillis());
        DonePageUtils.startDonePage(Robolectric.buildActivity(Activity.class).setup().get(), "BatterySaver", "", "", "");

        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RateAlertDialog);
        assertTrue(RateAlertPrefs.isBatterySaverRateAlertShown());
    }
}
