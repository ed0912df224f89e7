package com.ralrilin.privacy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bridazo.test.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BoostRateAlertRuleTest {

    /** Back on the main page from the second real boost's done page, the rate alert asks once. */
    @Test
    public void mainPageAsksForARatingAfterTheSecondBoost() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The memory boost of this session cleaned, for the second time; the placement's first
        // turn is the sixth done page.
        MemoryBoostProvider.setRealCleanInCurrentSession(true);
        MemoryBoostProvider.setMemoryCleanCount(2);
        PreferenceStore.open(RuntimeEnvironment.getApplication(), "optimizer_done_back_main_placement").putInt("PREF_KEY_ENTER_DONE_PAGE_COUNT", 6);
        DonePageUtils.startDonePage(main.get(), "MemoryBoost", "Boost", "120 MB", "freed");

        main.pause().resume();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RateAlertDialog);
        assertFalse(new BoostRateAlertRule().accepts("MemoryBoost"));
    }
}
