/*
 * Static helpers for the done page: three functions that map a millisecond duration to a text
 * bucket for analytics, a pixel-width screen test, ad preloading, and startDonePage. startDonePage
 * logs where the page was opened from and marks the shared SessionState as active. It then
 * consumes the origin extras from the calling activity's intent. Finally it routes to one of three
 * places: DonePageActivity2 when a native ad is held, a content view chosen by the content rules,
 * or DonePageListActivity as the fallback.
 */
package com.ralrilin.privacy;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.bridazo.test.module.donepage.donepageresult.donepagelist.DonePageListActivity;

import java.util.List;

public final class DonePageUtils {

    /**
     * Upper bounds are exclusive: 999 gives "0-1s", 1000 gives "1-2s", 5000 and above give "5s+",
     * and any negative duration gives "-1-0s".
     */
    public static String formatTimeBucket5(long time) {
        if (time < 0) {
            return "-1-0s";
        } else if (time < 1000) {
            return "0-1s";
        } else if (time < 2000) {
            return "1-2s";
        } else if (time < 3000) {
            return "2-3s";
        } else if (time < 4000) {
            return "3-4s";
        } else if (time < 5000) {
            return "4-5s";
        } else {
            return "5s+";
        }
    }

    /**
     * Same scheme in two-second steps up to 16 s. For example, 3999 gives "2-4s" and 16000 gives
     * "16s+".
     */
    public static String formatTimeBucket16(long time) {
        if (time < 0) {
            return "-1-0s";
        } else if (time < 2000) {
            return "0-2s";
        } else if (time < 4000) {
            return "2-4s";
        } else if (time < 6000) {
            return "4-6s";
        } else if (time < 8000) {
            return "6-8s";
        } else if (time < 10000) {
            return "8-10s";
        } else if (time < 12000) {
            return "10-12s";
        } else if (time < 14000) {
            return "12-14s";
        } else if (time < 16000) {
            return "14-16s";
        } else {
            return "16s+";
        }
    }

    /**
     * Uses one-second steps below 5 s, then five-second steps up to 20 s. For example, 7500 gives
     * "5-10s" and 20000 gives "20s+".
     */
    public static String formatTimeBucket20(long time) {
        if (time < 0) {
            return "-1-0s";
        } else if (time < 1000) {
            return "0-1s";
        } else if (time < 2000) {
            return "1-2s";
        } else if (time < 3000) {
            return "2-3s";
        } else if (time < 4000) {
            return "3-4s";
        } else if (time < 5000) {
            return "4-5s";
        } else if (time < 10000) {
            return "5-10s";
        } else if (time < 15000) {
            return "10-15s";
        } else if (time < 20000) {
            return "15-20s";
        } else {
            return "20s+";
        }
    }

    /**
     * Compares raw pixels, not dp. A 480-pixel-wide screen counts as small at any density, while a
     * 720-pixel one does not.
     */
    public static boolean isSmallScreen() {
        final Resources resources = AppContext.getContext().getResources();
        final DisplayMetrics metrics = resources.getDisplayMetrics();
        return metrics.widthPixels < 540;
    }

    /**
     * Starts loading a native ad for "Done" and an interstitial for "DonePage", unless remove-ads
     * has been purchased.
     */
    public static void reportDoneShown() {
        RemoveAdsManager.getInstance();
        if (!RemoveAdsManager.isRemoveAdsPurchased()) {
            AdLoaderFactory.preload("Done");
            InterstitialAdManager.preload("DonePage");
        }
    }

    public static void startDonePage(Activity origin, String moduleName, String toolbarTitle, CharSequence labelTitle, CharSequence labelSubtitle) {
        new StringBuilder("startPromoteActivity(), moduleName = ").append(moduleName).append(", toolbar title = ").append(toolbarTitle).append("label title = ").append(labelTitle).append(", label subtitle = ").append(labelSubtitle);
        if ("MemoryBoost".equals(moduleName)) {
            CleanEventLogger.logEvent("boost_done_viewed");
        }
        if ("JunkClean".equals(moduleName)) {
            CleanEventLogger.logEvent("junk_done_viewed");
        }

        RemoteConfig.setBooleanValue("topic-6wjw3nc92", "if_have_protection_level", false);
        if ("Security".equals(moduleName)) {
            EventLogger.logTopicEvent("topic-6wjw3nc92", "done_from_antivirus");
        }

        if ("NotificationOrganizer".equals(moduleName)) {
            EventLogger.logTopicEvent("topic-6wjw3nc92", "done_from_noti");
        }

        RemoteConfig.setBooleanValue("topic-6z27d811l", "whether_new_improver", false);
        if ("BatterySaver".endsWith(moduleName)) {
            EventLogger.logTopicEvent("topic-6z27d811l", "donepage_started_from_battery");
        }

        // Records in the shared SessionState that the done page is active and which module opened
        // it.
        SessionState sessionState = SessionState.getInstance();
        sessionState.active = true;
        sessionState.tag = moduleName;

        // Stays empty when the caller has no intent. When the intent lacks the extra,
        // getStringExtra returns null, and that null is what goes into EXTRA_KEY_ORIGIN later.
        String origin_name = "";

        Intent originIntent = origin.getIntent();
        if (originIntent != null) {
            origin_name = originIntent.getStringExtra("EXTRA_ORIGIN_NAME");
            if (!TextUtils.isEmpty(origin_name)) {
                // The extra is removed once logged, so a later call with the same activity intent
                // does not log this origin again.
                originIntent.removeExtra("EXTRA_ORIGIN_NAME");
                EventTracker.logEventWithParams("DonePage_Origin", "Origin", origin_name);
            }

            // TextUtils.equals accepts a null origin_name, so these checks need no null guard.
            if (TextUtils.equals(origin_name, "ChargingImprover")) {
                EventLogger.logTopicEvent("topic-6z27d811l", "donepage_started_from_charge_improver");
            }

            if (TextUtils.equals(origin_name, "ExternalPush")){
                RemoteConfig.setStringValue("topic-1536910516123-679","btn_color","green");
                EventLogger.logTopicEvent("topic-1536910516123-679", "done_page_started_from_push");
            }
            String externalPushName = originIntent.getStringExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME");
            new StringBuilder("DonePage_Origin, Origin = ").append(origin_name).append(" EXTRA_ORIGIN_EXTERNAL_PUSH_NAME = ").append(externalPushName);
            if (!TextUtils.isEmpty(externalPushName)) {
                originIntent.removeExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME");
                EventTracker.logEventWithParams("DonePage_Origin_Push", "Push", externalPushName);
            }

        }

        RemoveAdsManager.getInstance();
        // True only if remove-ads is not purchased and the content rules allow "Ad". It gates both
        // the timing event and the native-ad step below.
        boolean createValidContent = !RemoveAdsManager.isRemoveAdsPurchased() && (DonePageContentManager.getInstance().contentRules.shouldDisplayAd3("Ad"));
        if (createValidContent) {
            SessionState sessionState1 = SessionState.getInstance();
            // A sessionEndTime of -1 means the placement has not been viewed yet, so the time is
            // measured from sessionStartTime. Later views measure from the previous view; one 5 s
            // after the last gives IntervalTime "4-6s".
            if (sessionState1.sessionEndTime == -1) {
                EventTracker.logEventWithParams("DonePage_NativeAdPlacement_Viewed", "FirstPrepareTime", formatTimeBucket16(System.currentTimeMillis() - sessionState1.sessionStartTime));
            } else {
                EventTracker.logEventWithParams("DonePage_NativeAdPlacement_Viewed", "IntervalTime", formatTimeBucket16(System.currentTimeMillis() - sessionState1.sessionEndTime));
            }
            // Reset on each view so the next interval starts here.
            sessionState1.sessionEndTime = System.currentTimeMillis();
        }

        // Keep a native ad for the done page, fetching one if none is held yet
        boolean holdNativeAd;
        if (createValidContent) {
            DoneAdManager doneAdManager = DoneAdManager.getInstance();
            new StringBuilder("holdNativeAd(), acbNativeAdList.size = ").append(doneAdManager.nativeAds.size());
            // Checked in order: if ads are disabled in config, there is no ad. If
            // DoneAdManager.nativeAds already holds one, it is reused. Otherwise fetchAds fills
            // the list, and an empty result counts as a failed fetch.
            if (AdConfig.isDisabled()) {
                holdNativeAd = false;
            } else if (!doneAdManager.nativeAds.isEmpty()) {
                holdNativeAd = true;
            } else {
                List<NativeAdWrapper> fetchedAds = AdLoaderFactory.fetchAds("Done");
                if (!fetchedAds.isEmpty()) {
                    doneAdManager.nativeAds.addAll(fetchedAds);
                    EventTracker.logEventWithParams("DonePage_NativeAds_Fetched", "AdPlacement", "ManyInOne");
                    new StringBuilder("holdNativeAd(), fetch manyInOneAdLis size is ").append(fetchedAds.size());
                    EventTracker.logEventWithParams("App_ManyInOne_Status", "Content", "DonePage", "Action", "Fetch", "Result", "Success");
                    holdNativeAd = true;
                } else {
                    EventTracker.logEventWithParams("App_ManyInOne_Status", "Content", "DonePage", "Action", "Fetch", "Result", "Fail");
                    holdNativeAd = false;
                }
            }
        } else {
            holdNativeAd = false;
        }

        // overridePendingTransition(0, 0) switches activities without a window animation. The
        // CPU-cooler flag is copied from the caller's intent.
        if (holdNativeAd) {
            Intent intent = new Intent(origin, DonePageActivity2.class);
            intent.putExtra("EXTRA_KEY_MODULE_NAME", moduleName);
            intent.putExtra("EXTRA_KEY_ORIGIN", origin_name);
            intent.putExtra("EXTRA_KEY_TOOLBAR_TITLE", toolbarTitle);
            intent.putExtra("EXTRA_KEY_LABEL_TITLE", labelTitle);
            intent.putExtra("EXTRA_KEY_LABEL_SUBTITLE", labelSubtitle);
            intent.putExtra("EXTRA_IS_REMOVE_ENTRANCE_ANIMATOR", false);
            intent.putExtra("EXTRA_KEY_IS_FROM_CPU_COOLER_CLEAN_PAGE", origin.getIntent().getBooleanExtra("EXTRA_KEY_IS_FROM_CPU_COOLER_CLEAN_PAGE", false));

            origin.startActivity(intent);
            origin.overridePendingTransition(0, 0);
        } else {
            // Without an ad, the content rules pick a provider. A null provider and a null view
            // from it both fall through to the list activity.
            DonePageContentProvider validContent = DonePageContentManager.getInstance().contentRules.getValidContentCreator(null);
            DonePageContentView contentView;
            if (validContent == null) {
                contentView = null;
            } else {
                new StringBuilder("DonePagePlacement createValidContent() moduleName = ").append(validContent.getContentName());
                contentView = validContent.getDonePageContentView();
            }
            if (contentView != null) {
                // The content view gets the caller, the origin and the titles, and this branch
                // starts no activity itself.
                contentView.show(origin, moduleName, origin_name, toolbarTitle, labelTitle, labelSubtitle);
            } else {
                Intent intent = new Intent(origin, DonePageListActivity.class);
                intent.putExtra("EXTRA_KEY_MODULE_NAME", moduleName);
                intent.putExtra("EXTRA_KEY_TOOLBAR_TITLE", toolbarTitle);
                intent.putExtra("EXTRA_KEY_LABEL_TITLE", labelTitle);
                intent.putExtra("EXTRA_KEY_LABEL_SUBTITLE", labelSubtitle);
                intent.putExtra("EXTRA_KEY_ORIGIN", origin_name);
                intent.putExtra("EXTRA_IS_REMOVE_ENTRANCE_ANIMATOR", false);
                intent.putExtra("EXTRA_KEY_IS_FROM_CPU_COOLER_CLEAN_PAGE", origin.getIntent().getBooleanExtra("EXTRA_KEY_IS_FROM_CPU_COOLER_CLEAN_PAGE", false));
                origin.startActivity(intent);
                origin.overridePendingTransition(0, 0);
            }
        }
    }
}
