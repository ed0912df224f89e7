package com.bridazo.test.module.donepage;

import android.content.Context;

import com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview.EntranceStaticIconView;
import com.bridazo.test.util.AnalyticsLogger;
import com.ralrilin.privacy.AppContext;
import com.ralrilin.privacy.AppUtils;
import com.ralrilin.privacy.DoneAdManager;
import com.ralrilin.privacy.EntranceView;
import com.ralrilin.privacy.ExpressAdWrapperView;
import com.ralrilin.privacy.NativeAdWrapper;
import com.ralrilin.privacy.PreferenceStore;

import java.util.List;

/**
 * The done page's shared parts: the entrance that heads each result page, the record of which
 * modules' done pages were viewed, and the interstitial placement.
 * <p>
 * Callers know the entrance as DonePageEntranceCard and its listener as DonePageEntranceListener:
 * these are {@link EntranceView} and {@link com.ralrilin.privacy.EntranceListener}. Their calls map
 * as: startEntranceAnimation/startAnimation/startTransition/show = startEntrance;
 * continueEntrance/continueAnimation/startNextAnimation/dismiss/performEntranceClick =
 * finishEntrance; resume = runPendingAction; onEntranceShown = onEntranceReady;
 * onEntranceFinished = onShowContent.
 */
public final class DonePageManager {

    static final String PREF_FILE = "optimizer_done_page";
    static final String PREF_KEY_VIEWED_COUNT = "PREF_KEY_VIEWED_COUNT_";
    static final String PREF_KEY_LAST_VIEWED_TIME = "PREF_KEY_LAST_VIEWED_TIME_";

    private static final DonePageManager INSTANCE = new DonePageManager();

    private boolean interstitialAdPrepared;

    private DonePageManager() {
    }

    public static DonePageManager getInstance() {
        return INSTANCE;
    }

    public static EntranceView createEntranceCard(Context context) {
        return new EntranceStaticIconView(context);
    }

    /** Counts a viewed done page of the module and keeps the time of the latest one. */
    public static void recordDonePageViewed(String moduleName) {
        PreferenceStore store = PreferenceStore.get(AppContext.getContext(), PREF_FILE);
        store.putInt(PREF_KEY_VIEWED_COUNT + moduleName, store.getInt(PREF_KEY_VIEWED_COUNT + moduleName, 0) + 1);
        store.putLong(PREF_KEY_LAST_VIEWED_TIME + moduleName, System.currentTimeMillis());
    }

    public static int getDonePageViewedCount(String moduleName) {
        return PreferenceStore.get(AppContext.getContext(), PREF_FILE).getInt(PREF_KEY_VIEWED_COUNT + moduleName, 0);
    }

    public static void onModuleDonePageViewed(String moduleName) {
        recordDonePageViewed(moduleName);
    }

    public static void recordModuleDonePageViewed(String moduleName) {
        recordDonePageViewed(moduleName);
    }

    public static void recordModule(String moduleName) {
        recordDonePageViewed(moduleName);
    }

    public static void recordModuleEntrance(String moduleName) {
        recordDonePageViewed(moduleName);
    }

    public static void recordPromotedModule(String moduleName) {
        recordDonePageViewed(moduleName);
    }

    public static void markModuleDone(String moduleName) {
        recordDonePageViewed(moduleName);
    }

    /** The held express ad for the done page, taken from the queue while online and unexpired; else null. */
    public ExpressAdWrapperView getExpressAd() {
        List<ExpressAdWrapperView> ads = DoneAdManager.getInstance().interstitialAds;
        if (AppUtils.isNetworkConnected() && !ads.isEmpty() && ads.get(0).ad != null && !ads.get(0).ad.isExpired()) {
            return ads.remove(0);
        }
        return null;
    }

    /** The done page's native ad, or null offline or with none loaded. */
    public NativeAdWrapper getNativeAd() {
        return DoneAdManager.getInstance().takeNativeAd();
    }

    /** Asks once for the done page's interstitial; no ad service is served to this build, so none arrives. */
    public void prepareInterstitialAd() {
        if (!interstitialAdPrepared) {
            interstitialAdPrepared = true;
            AnalyticsLogger.logEvent("DonePage_InterstitialAd_Prepare");
        }
    }
}
