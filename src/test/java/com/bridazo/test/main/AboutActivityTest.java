package com.bridazo.test.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ralrilin.privacy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    /** The About page's entries open the privacy policy and the terms of service. */
    @Test
    public void entriesOpenPolicyAndTerms() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.i_).performClick();
        Intent policy = shadowOf(about).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), policy.getComponent().getClassName());
        about.findViewById(R.id.ib).performClick();
        Intent terms = shadowOf(about).getNextStartedActivity();
        assertEquals(TermsOfServiceActivity.class.getName(), terms.getComponent().getClassName());
        Robolectric.buildActivity(PrivacyPolicyActivity.class, policy).setup();
    }
}
