package com.ad.adcaffe.adview.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.ad.adcaffe.Model.Ad;
import com.ralrilin.privacy.BidRequestListener;
import com.ralrilin.privacy.BiddableAdView;
import com.ralrilin.privacy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InterstitialActivityTest {

    static class Events implements InterstitialView.InterstitialViewListener, BidRequestListener {
        final List<String> seen = new ArrayList<>();

        public void onAdLoaded2(InterstitialView adView) { seen.add("loaded"); }
        public void onAdFailed(Exception e) { seen.add("failed"); }
        public void onAdClicked2(InterstitialView adView) { seen.add("clicked"); }
        public void onAdDisplayed(InterstitialView adView) { seen.add("displayed"); }
        public void onAdDismissed(InterstitialView adView) { seen.add("dismissed"); }
        public void onAdNotReady(InterstitialView adView) { seen.add("notReady"); }
        public void onBidSuccess(BiddableAdView adView) { seen.add("bid"); }
        public void onBidFailed(Exception e) { seen.add("bidFailed"); }
    }

    @Test
    public void aLoadedImageAdShowsInTheScreenOpensItsOfferAndTheCloseButtonDismissesIt() {
        Application app = RuntimeEnvironment.getApplication();
        InterstitialView view = new InterstitialView(app);
        Events events = new Events();
        view.setInterstitialAdListener(events);
        Ad ad = new Ad();
        ad.buyertype = 3;
        ad.ad.ctaurl = "https://example.com/offer";
        view.setAdDisplayed(ad);
        view.preload();
        view.showAd();

        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(InterstitialActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<InterstitialActivity> screen = Robolectric.buildActivity(InterstitialActivity.class, open).setup();
        assertSame(view, ((FrameLayout) screen.get().findViewById(R.id.container)).getChildAt(0));

        view.getImageView().performClick();
        assertEquals("https://example.com/offer", shadowOf(app).getNextStartedActivity().getDataString());

        view.getCloseButton().performClick();
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        assertEquals("[loaded, displayed, clicked, dismissed]", events.seen.toString());
        assertNull(InterstitialActivity.currentView);
    }

    @Test
    public void withoutAFillTheBidFailsAndShowingOpensNoScreen() {
        Application app = RuntimeEnvironment.getApplication();
        InterstitialView view = new InterstitialView(app);
        Events events = new Events();
        view.setInterstitialAdListener(events);
        view.requestBid("placement", events);
        shadowOf(Looper.getMainLooper()).idle();
        view.showAd();
        assertEquals("[bidFailed, notReady]", events.seen.toString());
        assertNull(shadowOf(app).getNextStartedActivity());

        // A screen opened with no ad handed over closes at once.
        assertTrue(Robolectric.buildActivity(InterstitialActivity.class).setup().get().isFinishing());
    }

    @Test
    public void aMarkupAdNeedsItsMarkupAndTheScreenOutlivesOnlyTheAdChoicePage() {
        Application app = RuntimeEnvironment.getApplication();
        InterstitialView view = new InterstitialView(app);
        Events events = new Events();
        view.setInterstitialAdListener(events);
        Ad ad = new Ad();
        ad.buyertype = 2;
        ad.buyerid = 7;
        view.setAdDisplayed(ad);
        view.preload();
        ad.isadm = 1;
        ad.adm = "<p>offer</p>";
        view.preload();
        view.showAd();
        assertEquals("[failed, loaded]", events.seen.toString());
        assertEquals(View.VISIBLE, view.getImageWebView().getVisibility());

        ActivityController<InterstitialActivity> screen = Robolectric.buildActivity(InterstitialActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        view.findViewById(R.id.interstitial_ad_choice_button).performClick();
        screen.pause().stop();
        assertFalse(screen.get().isFinishing());
        screen.restart().start().resume().pause().stop();
        assertTrue(screen.get().isFinishing());
    }
}
