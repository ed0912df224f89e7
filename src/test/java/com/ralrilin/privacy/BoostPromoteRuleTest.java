package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.bridazo.test.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BoostPromoteRuleTest {

    /** With little free memory, the main page's back press opens the boost promotion, once a day. */
    @Test
    public void backOnTheMainPagePromotesBoostOnceADay() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.availMem = 1L << 20;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        Intent started;
        do {
            started = shadowOf(main).getNextStartedActivity();
        } while (!BoostPromoteActivity.class.getName().equals(started.getComponent().getClassName()));
        // The default cap is one a day.
        assertFalse(new BoostPromoteRule().isValid());
        assertEquals("Recommend", started.getStringExtra("EXTRA_ORIGIN_NAME"));
    }
}
