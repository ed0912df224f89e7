package com.bridazo.test.module.promote.promotead;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridazo.test.module.promote.PromoteManager;
import com.ralrilin.privacy.R;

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
public class PromoteAdPagesTest {

    private static Intent intent(Class<?> page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), page);
        intent.putExtra("EXTRA_KEY_TOOLBAR_TITLE", "Memory Boost");
        intent.putExtra("EXTRA_KEY_LABEL_TITLE", "Boosted");
        intent.putExtra("EXTRA_KEY_LABEL_SUBTITLE", "120 MB freed");
        return intent;
    }

    @Test
    public void promoteAdPageClosesWhenTheJobScreenFetchedNoAd() {
        // A job screen readies the page's ad before its job ends; no ad network fills it.
        PromoteManager.getInstance().preload(5);
        ShadowLooper.idleMainLooper();
        PromoteAdActivity page = Robolectric.buildActivity(PromoteAdActivity.class, intent(PromoteAdActivity.class)).setup().get();
        assertTrue(page.isFinishing());
    }

    @Test
    public void outsidePromotePageShowsItsHeaderWithoutAnAd() {
        ExternalAppPromoteAdActivity page = Robolectric.buildActivity(ExternalAppPromoteAdActivity.class,
                intent(ExternalAppPromoteAdActivity.class)).setup().visible().get();
        ShadowLooper.idleMainLooper();
        assertFalse(page.isFinishing());
        assertEquals("Boosted", ((TextView) page.findViewById(R.id.agh)).getText().toString());
        assertEquals(0, ((ViewGroup) page.findViewById(R.id.uz)).getChildCount());
        // With no ad the dimming overlay stays off, so a tap beside the header does not close the page.
        assertFalse(page.findViewById(R.id.uy).isClickable());
    }
}
