package com.bridazo.test.module.promote.promotescreen;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.bridazo.test.module.setting.SettingProvider;
import com.ralrilin.privacy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PromoteChargingActivityTest {

    @Test
    public void chargingPromotionTurnsTheChargingScreenOn() {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(SettingProvider.class, context.getPackageName() + ".setting");
        Intent intent = new Intent(context, PromoteChargingActivity.class)
                .putExtra("EXTRA_KEY_TOOLBAR_TITLE", "Battery")
                .putExtra("EXTRA_KEY_LABEL_TITLE", "Fully charged")
                .putExtra("EXTRA_KEY_ENTRANCE_TYPE", 0);
        PromoteChargingActivity activity = Robolectric.buildActivity(PromoteChargingActivity.class, intent).setup().get();
        assertEquals("Fully charged", ((TextView) activity.findViewById(R.id.va)).getText().toString());

        activity.findViewById(R.id.v5).performClick();
        assertTrue(SettingProvider.isSmartChargingOn(context));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void chargingLaunchPageTurnsTheChargingScreenOn() {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(SettingProvider.class, context.getPackageName() + ".setting");
        ChargingSpreadActivity activity = Robolectric.buildActivity(ChargingSpreadActivity.class).setup().get();
        activity.findViewById(R.id.aha).performClick();
        assertTrue(SettingProvider.isSmartChargingOn(context));
        assertTrue(activity.isFinishing());
    }
}
