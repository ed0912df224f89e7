package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WifiBoostProviderTest {

    @Test
    public void boostStateGoesThroughTheProvider() {
        Robolectric.setupContentProvider(WifiBoostProvider.class, "com.ralrilin.privacy.wifi_boost");
        assertFalse(WifiBoostProvider.isCleanValidInCurrentSession());

        WifiBoostProvider.setCleanValidInCurrentSession(true);
        WifiBoostProvider.setRealCleanSessionEndTime(1234L);

        assertTrue(WifiBoostProvider.isCleanValidInCurrentSession());
        assertEquals(1234L, WifiBoostProvider.getRealCleanSessionEndTime());
    }
}
