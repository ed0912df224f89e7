package com.bridazo.test.module.chargingreport.recommendrule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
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

/** The done-page charging report promotion: entrance, then the card; its button switches the report on. */
@RunWith(RobolectricTestRunner.class)
public class PromoteChargingReportActivityTest {

    @Test
    public void cardAfterEntranceSwitchesTheReportOn() {
        assertFalse(SettingProvider.isChargingReportOn(RuntimeEnvironment.getApplication()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PromoteChargingReportActivity.class)
                .putExtra("EXTRA_KEY_MODULE_NAME", "BatterySaver");
        PromoteChargingReportActivity activity = Robolectric.buildActivity(PromoteChargingReportActivity.class, intent).setup().visible().get();
        ViewGroup cardContainer = (ViewGroup) activity.findViewById(R.id.q1);
        for (int i = 0; i < 50 && cardContainer.getChildCount() == 0; i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        }
        assertEquals(1, cardContainer.getChildCount());

        cardContainer.findViewById(R.id.ac5).performClick();
        assertTrue(SettingProvider.isChargingReportOn(activity));
        assertTrue(activity.isFinishing());
    }
}
