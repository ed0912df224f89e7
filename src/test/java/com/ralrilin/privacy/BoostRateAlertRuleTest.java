package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.donepage.donepageresult.donepagelist.DonePageListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BoostRateAlertRuleTest {

    /** Back on the main page from the second real boost's done page, the sixth done page, the rate alert asks once. */
    @Test
    public void mainPageAsksForARatingAfterTheSecondBoost() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The memory boost of this session cleaned, for the second time; the placement's first
        // turn is the sixth done page, which the done page counts.
        MemoryBoostProvider.setRealCleanInCurrentSession(true);
        MemoryBoostProvider.setMemoryCleanCount(2);
        PreferenceStore.open(RuntimeEnvironment.getApplication(), "optimizer_done_back_main_placement").putInt("PREF_KEY_ENTER_DONE_PAGE_COUNT", 5);
        DonePageUtils.startDonePage(main.get(), "MemoryBoost", "Boost", "120 MB", "freed");
        Intent donePage = Shadows.shadowOf(main.get()).getNextStartedActivity();
        main.pause();
        assertEquals(DonePageListActivity.class.getName(), donePage.getComponent().getClassName());
        Robolectric.buildActivity(DonePageListActivity.class, donePage).setup().pause().stop().destroy();

        main.resume();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RateAlertDialog);
        assertFalse(new BoostRateAlertRule().accepts("MemoryBoost"));
    }
}
