package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;

import net.vallara.ads.base.AcbInterstitialAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The mediation base's rules for one vendor's load: one answer, the timeout, refusals before the vendor is asked. */
@RunWith(RobolectricTestRunner.class)
public class AdAdapterTest {

    /** A vendor that is asked and never answers, unless told to fail. */
    public static class QuietAdapter extends AcbInterstitialAdapter {
        int asked;
        AdError2 failWith;

        public QuietAdapter(Context context, AdPlacement placement) {
            super(context, placement);
        }

        @Override
        public void init() {
        }

        @Override
        public void loadAd() {
            asked++;
            if (failWith != null) {
                notifyLoadFailed(failWith);
                notifyLoadFailed(AdErrorCodes.createError(20));
            }
        }
    }

    private final List<AdError2> heard = new ArrayList<>();

    private QuietAdapter loadingAdapter() {
        Map<String, Object> vendor = new HashMap<>();
        vendor.put("vendor", "quiet");
        vendor.put("ids", Arrays.<Object>asList("unit"));
        QuietAdapter adapter = new QuietAdapter(RuntimeEnvironment.getApplication(),
                new AdPlacement(AdPlacement.AdType.INTERSTITIAL, "Test", vendor));
        adapter.loadCallback = new AdAdapter.LoadCallback() {
            @Override
            public void onResult(List<BaseAd> ads, AdError2 error) {
                assertNull(ads);
                heard.add(error);
            }
        };
        return adapter;
    }

    @Test
    public void aVendorThatNeverAnswersTimesOutOnceWithNineteen() {
        QuietAdapter adapter = loadingAdapter();
        adapter.load();
        shadowOf(Looper.getMainLooper()).idleFor(59, TimeUnit.SECONDS);
        assertEquals(1, adapter.asked);
        assertEquals(0, heard.size());
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertEquals(1, heard.size());
        assertEquals(19, heard.get(0).code);
        assertEquals(AdapterState.FAILED, ((AdAdapter) adapter).state);
    }

    @Test
    public void backToBackAnswersReachTheCallerOnceTheLastOneWins() {
        QuietAdapter adapter = loadingAdapter();
        adapter.failWith = AdErrorCodes.createInternalError("quiet", "No fill");
        adapter.load();
        shadowOf(Looper.getMainLooper()).idleFor(61, TimeUnit.SECONDS);
        assertEquals(1, heard.size());
        assertEquals(20, heard.get(0).code);
        assertNull(adapter.loadCallback);
    }

    @Test
    public void aSecondLoadOrNoNetworkFailsWithoutAskingTheVendor() {
        QuietAdapter adapter = loadingAdapter();
        adapter.load();
        adapter.load();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(18, heard.get(0).code);
        assertEquals(1, adapter.asked);

        heard.clear();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        QuietAdapter offline = loadingAdapter();
        offline.load();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(12, heard.get(0).code);
        assertEquals(0, offline.asked);
        assertFalse(AdapterLoader.findAdapterClass("quiet") != null);
    }

    /** An ad's page opened on the lock screen waits for the unlock and then opens once. */
    @Test
    public void aPageOpenedOnTheLockScreenOpensOnceOnUnlock() {
        Application app = RuntimeEnvironment.getApplication();
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        shadowOf(keyguard).setInRestrictedInputMode(true);
        Context safeContext = loadingAdapter().new KeyguardSafeContext(app);
        safeContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/offer")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        assertNull(shadowOf(app).getNextStartedActivity());

        shadowOf(keyguard).setInRestrictedInputMode(false);
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://example.com/offer", shadowOf(app).getNextStartedActivity().getDataString());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
