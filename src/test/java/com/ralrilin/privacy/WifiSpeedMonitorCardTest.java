package com.ralrilin.privacy;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WifiSpeedMonitorCardTest {

    private static View monitorCard(Application app) {
        ScanResultActivity result = Robolectric.buildActivity(ScanResultActivity.class,
                new Intent().putExtra("EXTRA_KEY_VIRUS_TYPE", 0)).setup().get();
        return AppLockScanCardsTest.findRow((RecyclerView) result.findViewById(R.id.aay), R.id.yh, app.getString(R.string.acw));
    }

    @Test
    public void theScanResultOffersTheMonitorUntilTurnOnOpensIt() {
        Application app = RuntimeEnvironment.getApplication();
        View card = monitorCard(app);
        assertNotNull(card);

        card.findViewById(R.id.abj).performClick();

        assertTrue(WifiSpeedMonitorSettings.isMonitorOpen());
        assertNull("no offer once the monitor is on", monitorCard(app));
    }
}
