package com.bridazo.test.module.smartlocker.recommendrule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.bridazo.test.module.setting.SettingProvider;
import com.ralrilin.privacy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The done-page smart charging promotion: its card's button turns smart charging on. */
@RunWith(RobolectricTestRunner.class)
public class PromoteChargingActivityTest {

    @Test
    public void cardAfterEntranceTurnsSmartChargingOn() {
        assertFalse(SettingProvider.isSmartChargingOn(RuntimeEnvironment.getApplication()));
        PromoteChargingActivity activity = Robolectric.buildActivity(PromoteChargingActivity.class).setup().visible().get();
        ViewGroup cardContainer = (ViewGroup) activity.findViewById(R.id.q1);
        for (int i = 0; i < 50 && cardContainer.getChildCount() == 0; i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        }
        assertEquals(1, cardContainer.getChildCount());

        cardContainer.findViewById(R.id.ac5).performClick();
        assertTrue(SettingProvider.isSmartChargingOn(activity));
        assertTrue(activity.isFinishing());
    }
}
