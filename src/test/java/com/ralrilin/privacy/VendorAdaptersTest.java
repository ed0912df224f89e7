package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import net.vallara.ads.expressad.ExpressAdView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A placement configured for one of the other ad networks loads through that network's adapter, which never fills. */
@RunWith(RobolectricTestRunner.class)
public class VendorAdaptersTest {

    private static Map<String, Object> vendor(String name, String id) {
        Map<String, Object> vendor = new HashMap<>();
        vendor.put("vendor", name);
        vendor.put("ids", new ArrayList<>(Collections.singletonList(id)));
        return vendor;
    }

    /** The ad config: the placement "Test" of the given kind with one vendor, and the vendors' app settings. */
    private static void configure(String section, Map<String, Object> vendor, Map<String, Object> adAdapter) throws Exception {
        Map<String, Object> config = new HashMap<>();
        config.put(section, Collections.singletonMap("Test", Collections.singletonMap("vendors", Collections.singletonList(vendor))));
        config.put("adAdapter", adAdapter);
        Field field = RemoteConfig.class.getDeclaredField("config");
        field.setAccessible(true);
        field.set(null, config);
    }

    private static void idleUntil(Object[] result) throws Exception {
        Waits.until(Duration.ofMillis(10), () -> result[0] != null);
    }

    /** Loads the placement the way the app's placements do and waits for the answer. */
    private static AdError2 load(AdPlacement.AdType type) throws Exception {
        final Object[] result = new Object[2];
        AdapterLoader.load(RuntimeEnvironment.getApplication(), type, "Test", new AdAdapter.LoadCallback() {
            @Override
            public void onResult(List<BaseAd> ads, AdError2 error) {
                result[0] = ads;
                result[1] = error == null ? new AdError2(-1, "none") : error;
            }
        });
        Waits.until(Duration.ofMillis(10), () -> result[1] != null);
        assertNull(result[0]);
        return (AdError2) result[1];
    }

    @Test
    public void inmobiInterstitialRefusesWithoutAccountThenEndsInNoFill() throws Exception {
        configure("interstitialAds", vendor("inmobiinterstitial", "1234"), new HashMap<String, Object>());
        assertEquals(22, load(AdPlacement.AdType.INTERSTITIAL).code);

        configure("interstitialAds", vendor("inmobiinterstitial", "1234"),
                Collections.<String, Object>singletonMap("inmobiinterstitial", Collections.singletonMap("accountid", "account")));
        AdError2 error = load(AdPlacement.AdType.INTERSTITIAL);
        assertEquals(90, error.code);
        assertEquals(Collections.singletonMap("InmobiInterstitial", "no fill"), error.getVendorErrors());

        // Two loads waiting on one InMobi placement id share one request to the SDK, and both hear its answer.
        int fetches = fetchLogs();
        final AdError2[] errors = new AdError2[2];
        for (int i = 0; i < 2; i++) {
            final int n = i;
            AdapterLoader.load(RuntimeEnvironment.getApplication(), AdPlacement.AdType.INTERSTITIAL, "Test", (ads, e) -> errors[n] = e);
        }
        Waits.until(Duration.ofMillis(10), () -> errors[0] != null && errors[1] != null);
        assertEquals(90, errors[0].code);
        assertEquals(90, errors[1].code);
        assertEquals(fetches + 1, fetchLogs());
    }

    private static int fetchLogs() {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("InMobi")) {
            count += item.msg.startsWith("Fetching") ? 1 : 0;
        }
        return count;
    }

    @Test
    public void displayioInterstitialEndsInNoFill() throws Exception {
        configure("interstitialAds", vendor("displayiointerstitial", "placement"),
                Collections.<String, Object>singletonMap("displayiointerstitial", Collections.singletonMap("appid", "app")));
        assertEquals(Collections.singletonMap("DisplayioInterstitial", "no ads"), load(AdPlacement.AdType.INTERSTITIAL).getVendorErrors());
    }

    @Test
    public void dfpInterstitialNativeAndRewardedEndInNoFill() throws Exception {
        configure("interstitialAds", vendor("dfpinterstitial", "unit"), new HashMap<String, Object>());
        assertEquals(Collections.singletonMap("dfpinterstitial", "No fill"), load(AdPlacement.AdType.INTERSTITIAL).getVendorErrors());

        configure("nativeAds", vendor("dfpnative", "unit"), new HashMap<String, Object>());
        assertEquals(Collections.singletonMap("Dfp Native", "No fill"), load(AdPlacement.AdType.NATIVE).getVendorErrors());

        configure("rewardedAds", vendor("dfprewardedvideo", "unit"), new HashMap<String, Object>());
        assertEquals(Collections.singletonMap("dfprewardedvideo", "No fill"), load(AdPlacement.AdType.REWARDED_VIDEO).getVendorErrors());
    }

    /** A DFP placement that mediates another network hands the load to that network's adapter and answers with its result. */
    @Test
    public void dfpMediatingAnotherNetworkAnswersWithItsResult() throws Exception {
        Map<String, Object> dfp = vendor("dfpinterstitial", "unit");
        dfp.put("mediatedVendor", Arrays.asList(vendor("displayiointerstitial", "mediated")));
        configure("interstitialAds", dfp,
                Collections.<String, Object>singletonMap("displayiointerstitial", Collections.singletonMap("appid", "app")));
        assertEquals(Collections.singletonMap("DisplayioInterstitial", "no ads"), load(AdPlacement.AdType.INTERSTITIAL).getVendorErrors());

        // A mediated network whose adapter is in no build leaves nothing to mediate: an invalid config (17).
        dfp.put("mediatedVendor", Arrays.asList(vendor("nosuchnetwork", "mediated")));
        configure("interstitialAds", dfp, new HashMap<String, Object>());
        assertEquals(17, load(AdPlacement.AdType.INTERSTITIAL).code);
    }

    /** The call screens' express slot (the shipped config's "LumenExpress") asks MoPub: with no app id its SDK refuses, with one it finds no ad. */
    @Test
    public void lumenExpressSlotAsksMopubWhichFindsNoAd() throws Exception {
        final AdError2[] failed = new AdError2[1];
        ExpressAdView.AdEventListener listener = new ExpressAdView.AdEventListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailed(AdError2 error) {
                failed[0] = error;
            }
        };
        new ExpressAdView(RuntimeEnvironment.getApplication(), "LumenExpress").loadAd(listener);
        idleUntil(failed);
        assertEquals(22, failed[0].code);

        Field field = RemoteConfig.class.getDeclaredField("config");
        field.setAccessible(true);
        Map<String, Object> config = new HashMap<>((Map<String, Object>) field.get(null));
        config.put("adAdapter", Collections.singletonMap("mopubbanner", Collections.singletonMap("appid", "app")));
        field.set(null, config);
        failed[0] = null;
        new ExpressAdView(RuntimeEnvironment.getApplication(), "LumenExpress").loadAd(listener);
        idleUntil(failed);
        assertEquals(Collections.singletonMap("mopubbanner", "no fill"), failed[0].getVendorErrors());
    }

    /** A vendor configured with no ids fails its load with an invalid placement (15). */
    @Test
    public void vendorsWithoutIdsFailWithFifteen() throws Exception {
        Map<String, Object> displayio = vendor("displayiointerstitial", "placement");
        displayio.put("ids", new ArrayList<>());
        configure("interstitialAds", displayio,
                Collections.<String, Object>singletonMap("displayiointerstitial", Collections.singletonMap("appid", "app")));
        assertEquals(15, load(AdPlacement.AdType.INTERSTITIAL).code);

        Map<String, Object> banner = vendor("inmobibanner", "5678");
        banner.put("ids", new ArrayList<>());
        banner.put("size", Arrays.asList(320, 50));
        configure("expressAds", banner,
                Collections.<String, Object>singletonMap("inmobibanner", Collections.singletonMap("accountid", "account")));
        assertEquals(15, load(AdPlacement.AdType.EXPRESS).code);

        Map<String, Object> dfp = vendor("dfpinterstitial", "unit");
        dfp.put("ids", new ArrayList<>());
        dfp.put("mediatedVendor", Arrays.asList(vendor("displayiointerstitial", "mediated")));
        configure("interstitialAds", dfp, new HashMap<String, Object>());
        assertEquals(15, load(AdPlacement.AdType.INTERSTITIAL).code);
    }

    @Test
    public void inmobiBannerEndsInNoFill() throws Exception {
        Map<String, Object> banner = vendor("inmobibanner", "5678");
        banner.put("size", Arrays.asList(320, 50));
        configure("expressAds", banner,
                Collections.<String, Object>singletonMap("inmobibanner", Collections.singletonMap("accountid", "account")));
        assertEquals(Collections.singletonMap("InmobiBanner", "no fill"), load(AdPlacement.AdType.EXPRESS).getVendorErrors());
    }
}
