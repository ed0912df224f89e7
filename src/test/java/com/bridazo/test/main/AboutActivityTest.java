package com.bridazo.test.main;

import android.content.Intent;
import android.widget.ListView;

import com.ralrilin.privacy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void aboutOpensThePrivacyPolicyWhichListsItsSections() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.i_).performClick();
        Intent next = Shadows.shadowOf(about).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), next.getComponent().getClassName());

        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = policy.findViewById(R.id.uv);
        // The header row plus the eleven sections.
        assertEquals(12, list.getAdapter().getCount());

        about.findViewById(R.id.ib).performClick();
        assertTrue(Shadows.shadowOf(about).getNextStartedActivity().getComponent().getClassName()
                .endsWith("TermsOfServiceActivity"));
    }
}
