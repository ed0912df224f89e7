package com.ralrilin.privacy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CpuRateAlertConditionTest {

    /** The CPU cooler's rate alert asks from the second cool down on, once. */
    @Test
    public void rateAlertShowsOnceAfterTheSecondCoolDown() {
        CpuRateAlertCondition condition = new CpuRateAlertCondition();
        CpuCoolerManager.markCooledDown();
        assertFalse(condition.accepts("CpuCooler"));
        CpuCoolerManager.markCooledDown();
        assertFalse(condition.accepts("MemoryBoost"));
        assertTrue(condition.accepts("CpuCooler"));

        DialogActivity activity = Robolectric.buildActivity(DialogActivity.class).setup().get();
        condition.show(activity);
        assertTrue(ShadowDialog.getLatestDialog() instanceof RateAlertDialog);
        assertFalse(condition.accepts("CpuCooler"));
    }
}
