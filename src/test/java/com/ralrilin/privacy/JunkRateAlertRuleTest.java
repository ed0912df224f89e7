package com.ralrilin.privacy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bridazo.test.main.MainActivity;

import com.tormerio.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class JunkRateAlertRuleTest {

    @After
    public void forgetTheScan() {
        BoostTaskManager.getInstance().scanResult.clear();
    }

    private static void found(long size) {
        BoostTaskManager.getInstance().scanResult.clear();
        BoostTaskManager.getInstance().scanResult.appCaches.add(new HSAppJunkCache("com.some.app", "/sdcard/Android/data/com.some.app/cache", size, true));
        BoostTaskManager.getInstance().scanResult.finish();
    }

    @Test
    public void offeredFromTheSecondCleanWhenTwentyMegabytesWereFound() {
        JunkRateAlertRule rule = new JunkRateAlertRule();
        found(21L * 1024 * 1024);
        CleanTimeStore.setScanComplete(true);
        CleanTimeStore.countClean();
        // One clean is below the default count of 2.
        assertFalse(rule.accepts("JunkClean"));
        CleanTimeStore.countClean();
        assertTrue(rule.accepts("JunkClean"));
        assertFalse(rule.accepts("MemoryBoost"));

        found(19L * 1024 * 1024);
        assertFalse(rule.accepts("JunkClean"));
        found(21L * 1024 * 1024);
        RateAlertPrefs.markJunkCleanRateAlertShown();
        assertFalse(rule.accepts("JunkClean"));
    }

    /** Back on the main page from the junk clean's done page, the registered rule asks for a rating. */
    @Test
    public void returnFromTheJunkDonePageShowsTheRateAlert() throws Exception {
        Field config = RemoteConfig.class.getDeclaredField("config");
        config.setAccessible(true);
        config.set(null, Collections.singletonMap("Application", Collections.singletonMap("ContentRecommendRule",
                Collections.singletonMap("PlacementsB", Collections.singletonMap("DoneBackMain",
                        Collections.singletonMap("UnConditional", Collections.singletonMap("JunkRateAlert", 1)))))));
        found(21L * 1024 * 1024);
        CleanTimeStore.setScanComplete(true);
        CleanTimeStore.countClean();
        CleanTimeStore.countClean();
        DonePageUtils.startDonePage(Robolectric.buildActivity(Activity.class).setup().get(), "JunkClean", "", "", "");

        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RateAlertDialog);
        assertTrue(RateAlertPrefs.isJunkCleanRateAlertShown());
    }
}
