package com.ralrilin.privacy;

import android.content.Context;

import java.util.List;
import java.util.Locale;

/**
 * Finds a vendor's ad adapter by the vendor's name (the adapter's class name, lower-cased, less
 * "Adapter": "facebooknative" is net.vallara.ads.adadapter.FacebookNativeAdapter.FacebookNativeAdapter)
 * and loads a placement through its vendors in the order the ad config lists them (a bidding
 * vendor after it won a bid).
 */
public final class AdapterLoader {
    private static final String[] ADAPTERS = {"FacebookBannerAdapter", "FacebookInterstitialAdapter",
            "FacebookNativeAdapter", "FacebookRewardedVideoAdapter", "FacebookbidInterstitialAdapter",
            "FacebookbidNativeAdapter", "FacebooknativeBannerAdapter", "InmobiBannerAdapter",
            "InmobiInterstitialAdapter", "MopubBannerAdapter", "DisplayioInterstitialAdapter",
            "DfpInterstitialAdapter", "DfpNativeAdapter", "DfpRewardedVideoAdapter"};

    private AdapterLoader() {
    }

    /** The adapter class of the vendor, or null when no adapter of that name is built. */
    public static Class<?> findAdapterClass(String vendorName) {
        for (String adapter : ADAPTERS) {
            if ((adapter.toLowerCase(Locale.ENGLISH)).equals(vendorName.toLowerCase(Locale.ENGLISH) + "adapter")) {
                try {
                    return Class.forName("net.vallara.ads.adadapter." + adapter + "." + adapter);
                } catch (ClassNotFoundException e) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Loads the placement's ads: each vendor's adapter in turn until one returns ads; the callback
     * hears those ads, or the last vendor's error (3 when the placement lists no vendor, 11 when a
     * vendor's adapter is not built). Call on a thread with a looper; results arrive there.
     */
    public static void load(Context context, AdPlacement.AdType type, String placementName, AdAdapter.LoadCallback callback) {
        loadNext(context, AdPlacement.forPlacement(type, placementName), AdErrorCodes.createError(3), callback);
    }

    private static void loadNext(final Context context, final List<AdPlacement> vendors, AdError2 lastError,
                                 final AdAdapter.LoadCallback callback) {
        if (vendors.isEmpty()) {
            callback.onResult(null, lastError);
            return;
        }
        AdAdapter adapter = AdAdapter.createAdapter(context, vendors.remove(0));
        if (adapter == null) {
            loadNext(context, vendors, AdErrorCodes.createError(11), callback);
            return;
        }
        adapter.loadCallback = new AdAdapter.LoadCallback() {
            @Override
            public void onResult(List<BaseAd> ads, AdError2 error) {
                if (ads != null && !ads.isEmpty()) {
                    callback.onResult(ads, null);
                } else {
                    loadNext(context, vendors, error != null ? error : AdErrorCodes.createError(20), callback);
                }
            }
        };
        if (!(adapter instanceof BiddingAdapter)) {
            adapter.load();
            return;
        }
        // A bidding vendor loads only the bid it won; without one the next vendor is asked.
        ((BiddingAdapter) adapter).setBidCallback(new BidCallback() {
            @Override
            public void onBidSucceeded(AdAdapter bidder, double price) {
                bidder.load();
            }

            @Override
            public void onBidFailed(AdAdapter bidder, AdError2 error) {
                bidder.loadCallback = null;
                bidder.cancel();
                loadNext(context, vendors, error, callback);
            }
        });
        ((BiddingAdapter) adapter).requestBid();
    }
}
