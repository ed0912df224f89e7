/*
 * Loads a MoPub banner either directly through a MoPubView or, when the placement extras list
 * mediated vendors, through child adapters built from those entries. The constructor fixes the
 * mode once; loadAd then starts the first child or, on the main thread, builds a MoPubView with
 * autorefresh off and optional keywords. Child results and MoPubView callbacks both end in this
 * adapter's notifyLoadFinished or notifyLoadFailed. The moPubView field is shared by loadAd, the
 * listener and cancel, and their work on it runs through the main-thread handler; the field is
 * cleared once the view is wrapped, so cancel cannot destroy a delivered banner.
 */
package net.vallara.ads.adadapter.MopubBannerAdapter;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.ralrilin.privacy.AdAdapter;
import com.ralrilin.privacy.RemoteConfig;
import com.ralrilin.privacy.AdError2;
import com.ralrilin.privacy.AdErrorCodes;
import com.ralrilin.privacy.AdLog;
import com.ralrilin.privacy.AdPlacement;
import com.ralrilin.privacy.BaseAd;
import com.ralrilin.privacy.ConfigReader;
import com.ralrilin.privacy.MoPubBannerAd;
import com.ralrilin.privacy.MoPubCommonUtils;
import com.ralrilin.privacy.RemoteConfigReader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.vallara.ads.base.AcbExpressAdapter;

public class MopubBannerAdapter extends AcbExpressAdapter {

    private static final String TAG = MopubBannerAdapter.class.getSimpleName();
    private static final String[] requiredClasses = new String[]{"com.mopub.mobileads.MoPubView", "com.mopub.volley.RequestQueue"};

    /**
     * Set once in the constructor; true whenever extras hold at least one mediatedVendor entry,
     * even if no child adapter could be built.
     */
    private boolean isMediatedVendor;
    /**
     * Non-null only between creation in loadAd and either hand-over in onBannerLoaded or
     * destruction in cancel.
     */
    MoPubView moPubView;
    /**
     * Main-looper handler, so the view is created, wrapped and destroyed on the UI thread
     * regardless of which thread calls in.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private List<AdAdapter> mediatedAdapters;

    public MopubBannerAdapter(Context context, AdPlacement adPlacement) {
        super(context, adPlacement);
        setupMediatedAdapters(context, adPlacement);
    }

    /**
     * Builds one child adapter per "mediatedVendor" entry; each gets this placement's first id, if
     * it has one, appended to its "ids" list and is tagged with mediateVendor MOPUB. The config
     * maps are changed in place.
     */
    private void setupMediatedAdapters(Context context, AdPlacement adPlacement) {
        List<AdAdapter> mediatedAdapters = new ArrayList<>();
        List<Map<String, Object>> vendors = ConfigReader.getList(adPlacement.extras, "mediatedVendor");
        if (vendors == null || vendors.size() <= 0) {
            isMediatedVendor = false;
        } else {
            this.isMediatedVendor = true;
            for (int i = 0; i < vendors.size(); i++) {
                Map<String, Object> vendor = vendors.get(i);
                // The vendor maps from extras are changed in place before each child placement is
                // created from them.
                vendor.put("mediateVendor", "MOPUB");
                // Requires each vendor entry to hold a mutable "ids" list, since this placement's
                // first id is appended to it.
                if (adPlacement.placementIds.length > 0) {
                    ((List) vendor.get("ids")).add(adPlacement.placementIds[0]);
                }
                AdPlacement clonePlacement = AdPlacement.create(vendor, adPlacement.placementName, adPlacement.adType);
                AdAdapter adapter = AdAdapter.createAdapter(context, clonePlacement);
                // A child that cannot be built is logged and skipped, so the list may be shorter
                // than the vendor list or empty.
                if (adapter == null) {
                    AdLog.debug(TAG, clonePlacement.vendor.name + " create failed!");
                } else {
                    // Each child's result is forwarded as this adapter's own; a null list or any
                    // error counts as failure.
                    adapter.loadCallback = new AdAdapter.LoadCallback() {
                        @Override
                        public final void onResult(List<BaseAd> list, AdError2 adError) {
                            if (list == null || adError != null) {
                                notifyLoadFailed(adError);
                            } else {
                                notifyLoadFinished(list);
                            }
                        }
                    };
                    mediatedAdapters.add(adapter);
                }
            }
        }
        AdLog.debug(TAG, "isMediatedVendorAdapter: " + isMediatedVendor);
        this.mediatedAdapters = mediatedAdapters;
    }

    public static boolean initSDK(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            AdLog.debug(TAG, "Failed to Create Ad, The Android version wasn't supported! Mopub support version is 16");
            return false;
        }
        return true;
    }

    public static void initializeSDK(Application context, Runnable initializedCallback) {
        MoPubCommonUtils.initialize(RemoteConfig.getString("", new String[]{"adAdapter", "mopubbanner", "appid"}), context, initializedCallback);
    }

    @Override
    public final boolean isReady() {
        return MoPubCommonUtils.isInitialized();
    }

    @Override
    public final void init() {
        config.setCacheConfig(3600, 20, 5);
    }

    @Override
    public final void loadAd() {

        // Missing placement ids fail with code 15 first, even in mediated mode.
        if (config.placementIds.length <= 0) {
            AdLog.debug(TAG, "onLoad() must have plamentId");
            notifyLoadFailed(AdErrorCodes.createError(15));
        } else if (isMediatedVendor) {
            // Only the first child is loaded; the rest are touched only by cancel. With no child
            // built, the load fails with code 17.
            if (mediatedAdapters.size() > 0) {
                mediatedAdapters.get(0).load();
            } else {
                notifyLoadFailed(AdErrorCodes.createError(17));
            }
        } else {
            // Building the view is posted to the main thread; any Throwable there becomes failure
            // code 9 with its stack trace.
            mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    try {
                        // Keywords are looked up by placement name and applied only when
                        // non-empty.
                        String keyWord = RemoteConfigReader.getConfig(config.placementName);
                        moPubView = new MoPubView(context);
                        moPubView.setAdUnitId(config.placementIds[0]);
                        // With autorefresh off, the view loads only on the explicit loadAd call
                        // below.
                        moPubView.setAutorefreshEnabled(false);
                        if (!TextUtils.isEmpty(keyWord)) {
                            AdLog.debug("MopubBanner", "keywords" + keyWord);
                            moPubView.setKeywords(keyWord);
                        }
                        moPubView.setBannerAdListener(createBannerAdListener());
                        moPubView.loadAd();
                    } catch (Throwable e) {
                        notifyLoadFailed(AdErrorCodes.createError(9, "Unexpected exception " + Log.getStackTraceString(e)));
                    }
                }
            });
        }
    }

    @Override
    public final void cancel() {
        // Every child is cancelled, not only the one that was started.
        for (int i = 0; i < mediatedAdapters.size(); i++) {
            mediatedAdapters.get(i).cancel();
        }
        // Posted behind any queued main-thread work, so a view already wrapped by a queued
        // onBannerLoaded runnable is found null here and is not destroyed.
        mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                if (moPubView != null) {
                    moPubView.destroy();
                    moPubView.setBannerAdListener(null);
                    moPubView = null;
                }
            }
        });
        super.cancel();
    }

    protected final MoPubView.BannerAdListener createBannerAdListener() {
        return new MoPubView.BannerAdListener() {
            @Override
            public final void onBannerLoaded(MoPubView view) {
                mainHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        // A null field means cancel destroyed the view first, so the load is
                        // reported as failure code 0 instead.
                        if (moPubView != null) {
                            List<BaseAd> ads = new ArrayList<>();
                            ads.add(new MoPubBannerAd(config, moPubView));
                            // Clearing the field hands the view to the wrapper, so a later cancel
                            // leaves it alive.
                            moPubView = null;
                            notifyLoadFinished(ads);
                            return;
                        }
                        notifyLoadFailed(AdErrorCodes.createError(0, "Already cancelled, MoPubView is null"));
                    }
                });
            }

            @Override
            public final void onBannerFailed(MoPubView view, MoPubErrorCode mopubErrorCode) {
                // Failure is reported directly, not posted, using the vendor name and MoPub's
                // error code text.
                notifyLoadFailed(AdErrorCodes.createInternalError(config.vendor.name, mopubErrorCode.toString()));
            }

            @Override
            public final void onBannerClicked(MoPubView view) {

            }

            @Override
            public final void onBannerExpanded(MoPubView view) {

            }

            @Override
            public final void onBannerCollapsed(MoPubView view) {

            }
        };
    }
}
