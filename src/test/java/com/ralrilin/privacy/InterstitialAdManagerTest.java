package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdManagerTest {

    @Test
    public void splashChanceFindsNoAdSoTheLauncherGoesOn() {
        InterstitialAdManager.recordChance("Splash");
        InterstitialAdManager.recordChance("Splash");
        assertFalse(InterstitialAdManager.canLoad("Splash"));
        assertTrue(InterstitialAdManager.fetchAds("Splash").isEmpty());
    }

    @Test
    public void chanceGapsAreLoggedInTwoSecondBands() {
        assertEquals("<0s", AdUtils.formatTimeRange(-1));
        assertEquals("0-2s", AdUtils.formatTimeRange(0));
        assertEquals("4-6s", AdUtils.formatTimeRange(5300));
        assertEquals("14-16s", AdUtils.formatTimeRange(15999));
        assertEquals("16-s", AdUtils.formatTimeRange(16000));
    }
}
