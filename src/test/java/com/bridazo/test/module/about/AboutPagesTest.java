package com.bridazo.test.module.about;

import android.view.View;
import android.webkit.WebView;

import com.ralrilin.privacy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AboutPagesTest {

    /** The about module's pages load their bundled page; a load error shows the error view, retry hides it. */
    @Test
    public void pagesLoadTheirBundledTextAndRetryReloads() {
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        WebView web = policy.findViewById(R.id.b73);
        assertEquals(policy.getString(R.string.zf), Shadows.shadowOf(web).getLastLoadedUrl());
        View error = policy.findViewById(R.id.acu);
        Shadows.shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", policy.getString(R.string.zf));
        assertEquals(View.VISIBLE, error.getVisibility());
        policy.findViewById(R.id.act).performClick();
        assertEquals(View.INVISIBLE, error.getVisibility());

        TermsOfServiceActivity terms = Robolectric.buildActivity(TermsOfServiceActivity.class).setup().get();
        assertEquals(terms.getString(R.string.adz),
                Shadows.shadowOf((WebView) terms.findViewById(R.id.b73)).getLastLoadedUrl());
        assertEquals(terms.getString(R.string.ae0), terms.getSupportActionBar().getTitle());
    }
}
