/*
 * Chooses what the app-lock screen shows and prepares native ads for it, through one lazily
 * created instance. getValidContent asks the remote-configured placement rule for a creator and
 * wraps its view in a ContentHolder. On the lock-screen show event, handleTradPageShowEvent
 * decides whether an ad is allowed. It then takes a cached ad or starts one load, and each ad
 * obtained is queued by addAd, which prompts AppLockManager2 to display it. pollContent then hands
 * queued ads out in arrival order after discarding expired ones.
 */
package com.ralrilin.privacy;

import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AppLockPlacement {
    /**
     * Declared volatile so the double-checked locking in getInstance never sees a half-built
     * instance.
     */
    private static volatile AppLockPlacement instance;

    /**
     * Non-null only while a load is in flight. handleTradPageShowEvent starts a new load only when
     * it is null.
     */
    private AdLoadCallbackHolder adLoader;

    /**
     * Holds ads in arrival order. addAd appends to it and pollContent removes from the front.
     */
    private List<NativeAdWrapper> pendingAds = new ArrayList<>();

    private List<InterstitialAdWrapper> contentList = new ArrayList<>();

    /**
     * Filled once in the constructor from the fixed package list below, so isBrowser is a plain
     * set lookup.
     */
    private Set<String> browserPackageSet = new HashSet<>();
    private static final String[] browserPackages = new String[]{
            "com.android.vending",
            "com.android.chrome",
            "com.sec.android.app.sbrowser",
            "com.android.browser",
            "com.uc.browser.en",
            "com.UCMobile.intl",
            "com.opera.mini.native",
            "org.mozilla.firefox",
            "com.opera.browser",
            "com.ksmobile.cb",
            "mobi.mgeek.TunnyBrowser",
            "com.yandex.browser",
            "com.chrome.beta",
            "com.baidu.browser.inter"
    };

    /**
     * The rule reads its module priorities from the remote configuration path Application,
     * ContentRecommendRule, PlacementsA, AppLock, Priority.
     */
    private ContentCreatorHolder3<ValidatableContent> placementRule = new ContentCreatorHolder3<>(
            "Application",
            "ContentRecommendRule",
            "PlacementsA",
            "AppLock",
            "Priority");

    private AppLockPlacement() {
        browserPackageSet.addAll(Arrays.asList(browserPackages));
    }

    public static final class ContentHolder {
        private BaseCallback content;
        public View view;
        public int type; // 1:AppLockAdViewHolder, 2:AppLockAdPresenter

        private ContentHolder(BaseCallback content, View view, int type) {
            this.content = content;
            this.view = view;
            this.type = type;
        }

        /**
         * Only presenter-backed holders (type 2) react, by stopping the presenter's flash button.
         * Type 1 and any other value do nothing.
         */
        public final void performClick() {
            switch (type) {
                case 1:
                    break;
                case 2:
                    ((AppLockAdPresenter) content).refresh();
                    break;
                default:
                    break;
            }
        }
    }

    public static boolean isLargeScreen() {
        // A width of 720 dp or more counts as large, and handleTradPageShowEvent then skips ads.
        int widthDp = BitmapUtils.getScreenWidthDp();
        return widthDp >= 720;
    }

    private void addAd(NativeAdWrapper nativeAdItem) {
        pendingAds.add(nativeAdItem);
        // The ad is queued before the manager is told, so a display that calls pollContent right
        // away finds it.
        AppLockManager2.getInstance().showAppLockAd();
    }

    /**
     * The module name passed in is ignored; any result simply asks the manager to show the app
     * lock.
     */
    private StringConsumer resultCallback = new StringConsumer() {
        @Override
        public final void accept(String placementInfo) {
            AppLockManager2.getInstance().showAppLock();
        }
    };

    public static AppLockPlacement getInstance() {
        if (instance == null) {
            synchronized (AppLockPlacement.class) {
                if (instance == null) {
                    instance = new AppLockPlacement();
                }
            }
        }

        return instance;
    }

    public final boolean isBrowser(String packageName) {
        return browserPackageSet.contains(packageName);
    }

    public final void addRule(AppLockAdHolder contentCreator) {
        placementRule.registerContentCreator4(contentCreator);
    }

    /**
     * Returns null when no creator qualifies, when the creator yields no presenter or view holder,
     * or when the resulting view is null.
     */
    public final ContentHolder getValidContent() {
        ValidatableContent creator = null;
        // When the locked package is system settings, the SmartLock and AppLockThemeAnimation
        // modules are left out of the choice.
        if (TextUtils.equals(AppLockManager2.getInstance().packageName, "com.android.settings")) {
            List<String> excludeModuleNameList = new ArrayList<>();
            excludeModuleNameList.add("SmartLock");
            excludeModuleNameList.add("AppLockThemeAnimation");
            creator = placementRule.getValidContentCreator(excludeModuleNameList);
        } else {
            creator = placementRule.getValidContentCreator((List<String>) null);
        }

        BaseCallback baseCallback = null;
        if (creator != null) {
            new StringBuilder("AppLockPlacement createValidContent() moduleName = ").append(creator.getContentName());
            // Rule creators come in two kinds: AppLockAdHolder supplies a presenter that builds
            // its view, and AppLockAdSlot supplies a ready view holder.
            if (creator instanceof AppLockAdHolder) {
                baseCallback = ((AppLockAdHolder) creator).getPresenter();
            } else if (creator instanceof AppLockAdSlot) {
                baseCallback = ((AppLockAdSlot) creator).getViewHolder();
            }
        }
        if (baseCallback != null) {
            if (baseCallback instanceof AppLockAdPresenter) {
                // Presenters get resultCallback, so a click on their content leads back to
                // showAppLock.
                View view = ((AppLockAdPresenter) baseCallback).createAppLockView(resultCallback);
                return view == null ? null : new ContentHolder(baseCallback, view, 2);
            } else if (baseCallback instanceof AppLockAdViewHolder) {
                View view = ((AppLockAdViewHolder) baseCallback).getView();
                return view == null ? null : new ContentHolder(baseCallback, view, 1);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Holds the outcome of the latest handleTradPageShowEvent.
     */
    public boolean shouldShowAd;

    public final void handleTradPageShowEvent() {
        AdConfig.getInstance();
        // Ads are considered only when remove-ads has not been bought and the network is up;
        // otherwise the flag is forced false.
        if (!(AdConfig.isRemoveAdsPurchased() || !NetworkUtils.isNetworkAvailable(AppContext.getContext()))) {
            if (TextUtils.equals(AppLockManager2.getInstance().packageName, "com.android.settings")) {
                List<String> excludeModuleNameList = new ArrayList<>();
                excludeModuleNameList.add("SmartLock");
                excludeModuleNameList.add("AppLockThemeAnimation");
                shouldShowAd = placementRule.shouldDisplayAdExcluding("Ad", excludeModuleNameList);
            } else {
                shouldShowAd = placementRule.shouldDisplayAd3("Ad");
            }

        } else {
            shouldShowAd = false;
        }
        new StringBuilder("AppLockPlacement handleTradPageShowEvent() shouldTradPageShowAd = ").append(shouldShowAd);
        // Large screens keep the computed flag but never fetch or queue an ad.
        if (!shouldShowAd || AppLockPlacement.isLargeScreen()) {
            return;
        }
        // The chance is recorded before the fetch, whether or not an ad turns out to be available.
        AdLoaderFactory.recordChance("AppLockerNative");
        List<NativeAdWrapper> fetchAdList = new ArrayList<>();
        fetchAdList.addAll(AdLoaderFactory.<NativeAdWrapper>fetchAds("AppLockerNative"));
        new StringBuilder("AppLockPlacement handleTradPageShowEvent() fetchAdList.size() = ").append(fetchAdList.size());
        // Only the first fetched ad is queued.
        if (fetchAdList.size() > 0) {
            addAd(fetchAdList.remove(0));
        } else if (adLoader == null) {
            final long loadStartTime = System.currentTimeMillis();
            adLoader = AdLoaderFactory.createLoader("AppLockerNative");
            adLoader.load(new AdLoadCallbackHolder.AdLoadListener() {
                @Override
                public void onAdsLoaded(List<NativeAd> ads) {
                    // Cleared first in both callbacks, so the next show event may start a fresh
                    // load.
                    adLoader = null;
                    if (ads != null && !ads.isEmpty()) {
                        addAd(new NativeAdWrapper("AppLockerNative", "AppLockerNative", ads.remove(0)));
                        // Buckets the load time for the event: 0 or less gives "<=0s", 8000 ms or
                        // more gives ">8s", and 3000 to 7999 ms is rounded to whole seconds (4600
                        // gives "5s"). Under 3000 ms it is rounded to 0.2 s steps, so 1234 ms is 6
                        // steps, about 1.2 s.
                        long time = System.currentTimeMillis() - loadStartTime;
                        String time2Str;
                        if (time <= 0) {
                            time2Str = "<=0s";
                        } else if (time >= 8000) {
                            time2Str = ">8s";
                        } else {
                            if (time < 3000) {
                                time2Str = String.valueOf((Math.round(time / 200f)) * 0.2f) + "s";
                            } else {
                                time2Str = String.valueOf(Math.round(time / 1000f)) + "s";
                            }
                        }
                        EventTracker.logEventWithParams("AppLock_Ad_Time_Track", new String[]{"AppLockAdLoadTime", time2Str});
                    }
                }

                @Override
                public void onAdError(AdError adError) {
                    adLoader = null;
                    if (adError != null) {
                        new StringBuilder("AppLockPlacement handleTradPageShowEvent() onAdFinished() hsError.toString() = ").append(adError.toString());
                    }
                }
            });
        }
    }

    /**
     * Expired ads are removed and destroyed before anything is handed out, so callers get either a
     * live ad or null.
     */
    public final NativeAdWrapper pollContent() {
        Iterator<NativeAdWrapper> iterator = pendingAds.iterator();
        while (iterator.hasNext()) {
            NativeAdWrapper nativeAd = iterator.next();
            if (nativeAd.nativeAd.isExpired()) {
                iterator.remove();
                nativeAd.nativeAd.destroy();
            }
        }
        // The oldest remaining ad is handed out first, and it leaves the queue once returned.
        return pendingAds.size() == 0 ? null : pendingAds.remove(0);
    }
}
