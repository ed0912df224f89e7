package com.bridazo.test.module.donepage.donepageresult.donepageadwithlist;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PromoteAdWithCardListActivityTest {

    @Test
    public void adWithListDonePageClosesWhenNoDoneAdIsHeld() {
        // The extras a job's done page is opened with; no ad network fills the done page's ads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PromoteAdWithCardListActivity.class);
        intent.putExtra("EXTRA_KEY_MODULE_NAME", "MemoryBoost");
        intent.putExtra("EXTRA_KEY_TOOLBAR_TITLE", "Memory Boost");
        intent.putExtra("EXTRA_KEY_LABEL_TITLE", "Boosted");
        PromoteAdWithCardListActivity page = Robolectric.buildActivity(PromoteAdWithCardListActivity.class, intent).setup().get();
        assertTrue(page.isFinishing());
    }
}
