package com.ralrilin.privacy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tormerio.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
