package com.ralrilin.privacy;

import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DonePageActivityTest {

    @Before
    public void useThisTestsApplication() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void afterTheEntranceTheOfferTurnsTheChargingImproverOn() {
        ChargingImproverSettings.setSwitchEnabled(false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DonePageActivity.class)
                .putExtra("EXTRA_KEY_MODULE_NAME", "BatterySaver")
                .putExtra("EXTRA_KEY_LABEL_TITLE", "Optimized");
        DonePageActivity donePage = Robolectric.buildActivity(DonePageActivity.class, intent).setup().visible().get();
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);

        View offer = donePage.findViewById(R.id.j3);
        assertEquals(View.VISIBLE, offer.getVisibility());
        assertFalse(donePage.isFinishing());
        donePage.findViewById(R.id.aot).performClick();

        assertTrue(ChargingImproverSettings.isSwitchEnabled());
        assertTrue(donePage.isFinishing());
        assertEquals(1, PreferenceStore.get(AppContext.getContext(), "optimizer_protection_level_content_creator")
                .getInt("PREF_KEY_DISPLAY_COUNT", 0));
    }
}
