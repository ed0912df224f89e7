package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bridazo.test.module.cpucooler.recommendrule.InternalCPUPromoteContentActivity;
import com.bridazo.test.module.safebrowsing.SafeBrowsingMainPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.TimeUnit;

/** The app's ad placements load through the mediation: the configured vendor's adapter is asked, never fills, and the caller goes on. */
@RunWith(RobolectricTestRunner.class)
public class AdMediationTest {

    static String adapterEvent(String event, String vendor) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            if (item.msg.startsWith(event + " ") && item.msg.contains("vendor=" + vendor)) {
                return item.msg;
            }
        }
        return null;
    }

    @Test
    public void donePageInterstitialAsksItsVendorAndTheDonePageGoesOnWithoutAd() {
        Activity job = Robolectric.buildActivity(Activity.class).setup().get();
        AdWaitController wait = new AdWaitController();
        wait.adLoader = DonePageInterstitialAdFactory.create(job, "JunkClean", "CardList", "");
        final Boolean[] shown = {null};
        wait.load(new DonePageContentItem.ResultCallback() {
            @Override
            public void onResult(boolean loaded) {
                shown[0] = loaded;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // The placement's bidding vendor was asked for a bid; with no app id set up it bids none.
        assertTrue(adapterEvent("bid_failed", "facebookbidinterstitial").contains("reason=15"));

        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(Boolean.FALSE, shown[0]);
    }

    @Test
    public void safeBrowsingNativeSlotAsksItsVendorAndKeepsThePlaceholder() {
        SafeBrowsingMainPageActivity page = Robolectric.buildActivity(SafeBrowsingMainPageActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(adapterEvent("bid_failed", "facebookbidnative").contains("placement_name=ManyInOne"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.aps).getVisibility());
        assertEquals(0, ((ViewGroup) page.findViewById(R.id.apm)).getChildCount());
    }

    @Test
    public void cpuPromoteExpressSlotFindsNoAdAndThePromotionStaysOpen() {
        InternalCPUPromoteContentActivity promote = Robolectric.buildActivity(InternalCPUPromoteContentActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        // Its express placement MainAlert asked the mediation; no vendor filled, so no ad view is shown.
        assertEquals(0, ((ViewGroup) promote.findViewById(R.id.pn)).getChildCount());
        assertTrue(!promote.isFinishing());
    }
}
