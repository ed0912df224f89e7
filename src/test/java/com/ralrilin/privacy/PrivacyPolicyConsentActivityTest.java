package com.ralrilin.privacy;

import android.widget.CompoundButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyConsentActivityTest {

    @Before
    public void useThisTestsApplication() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theCheckedBoxAsksBeforeConsentCanChangeAndContinueKeepsItGranted() {
        PrivacyPolicyConsentActivity page = Robolectric.buildActivity(PrivacyPolicyConsentActivity.class).setup().get();
        CompoundButton agree = (CompoundButton) page.findViewById(R.id.ak4);
        assertTrue(agree.isChecked());

        page.findViewById(R.id.ab6).performClick();
        android.app.Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.button_continue).performClick();

        assertFalse(ask.isShowing());
        assertTrue(agree.isChecked());
        assertTrue(PrivacyConsent.isConsentSatisfied());
    }
}
