package com.ralrilin.privacy;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.tormerio.app.framework.GdprConsentReadActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

    @Test
    public void aDecisionOnThePolicyPageAfterARotationClosesTheDialog() {
        PrivacyPolicyConsentActivity page = Robolectric.buildActivity(PrivacyPolicyConsentActivity.class).setup().get();
        page.findViewById(R.id.ab6).performClick();
        android.app.Dialog ask = ShadowDialog.getLatestDialog();
        Spanned message = (Spanned) ((TextView) ask.findViewById(R.id.tv_message)).getText();
        message.getSpans(0, message.length(), ClickableSpan.class)[0].onClick(null);
        Intent read = shadowOf(page).getNextStartedActivity();

        // The policy page is rotated before the user accepts there.
        ActivityController<GdprConsentReadActivity> policy = Robolectric.buildActivity(GdprConsentReadActivity.class, read).setup();
        policy.recreate();
        policy.get().consentCallback.onAccept();
        assertFalse(ask.isShowing());
    }
}
