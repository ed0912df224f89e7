package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;

import com.bridazo.test.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BoostPromoteRuleTest {

    @Test
    public void lowFreeMemoryPromotesBoostOnceADay() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.availMem = 1L << 20;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        BoostPromoteRule rule = new BoostPromoteRule();
        assertTrue(rule.isValid2());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        rule.show(main);
        assertEquals(BoostPromoteActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The default cap is one a day.
        assertFalse(rule.isValid2());
    }
}
