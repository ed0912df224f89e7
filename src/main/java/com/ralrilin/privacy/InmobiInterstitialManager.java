/*
 * Adapts the InMobi interstitial SDK to the BaseRewardManager contract as a single shared
 * instance. init reads the account id from remote config and initializes the SDK on the main
 * handler, then reports success or failure through the given handler and task. loadAd, also on the
 * main handler, builds an InmobiInterstitial for a numeric placement id, stores it by placement
 * name and drives the SDK load. Its listener turns SDK callbacks into notifyLoaded, notifyShown,
 * notifyClicked, notifyClosed and the failure notifications. showAd and removeAd look the stored
 * interstitial up by the same name, so loadAd must run first for a placement.
 */
package com.ralrilin.privacy;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class InmobiInterstitialManager extends BaseRewardManager {
    /**
     * Application context that only init sets. loadAd hands it to every new InmobiInterstitial, so
     * init has to have run before loadAd.
     */
    private Context context;
    /**
     * Interstitials keyed by placement name. loadAd adds or replaces the entry, removeAd drops it,
     * and showAd does nothing for a name that has no entry.
     */
    private Map<String, InmobiInterstitial> interstitialAds = new HashMap<>();

    /**
     * Declared volatile so that a thread which sees a non-null instance in the unsynchronized
     * first check also sees the fully constructed object.
     */
    private static volatile InmobiInterstitialManager instance;

    private InmobiInterstitialManager() {
    }

    /**
     * Double-checked locking: the lock is taken only while the instance is still null, and the
     * second check inside it keeps two racing callers from creating two managers.
     */
    public static InmobiInterstitialManager getInstance() {
        if (instance == null) {
            synchronized (InmobiInterstitialManager.class) {
                if (instance == null) {
                    instance = new InmobiInterstitialManager();
                }
            }
        }
        return instance;
    }

    protected void release() {
    }

    @Override
    protected void init(final Application context, final Handler handler, final Runnable task) {
        this.context = context.getApplicationContext();
        // The SDK setup runs on the main handler. Its outcome is not returned; it is reported
        // through notifyInitSucceeded or notifyInitFailed with the caller's handler and task.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The account id is read from the adAdapter/inmobiinterstitial/accountid path with
                // an empty default, so a missing entry ends in notifyInitFailed below.
                final String accountId = RemoteConfig.getString("", new String[]{"adAdapter", "inmobiinterstitial", "accountid"});
                if (!TextUtils.isEmpty(accountId)) {
                    JSONObject consentObject = new JSONObject();
                    try {
                        // The consent object carries the app's current consent choice and marks
                        // GDPR as applying with the value 1. Any failure while building it fails
                        // init before the SDK is called.
                        consentObject.put("gdpr_consent_available", AdSdkManager.holder.getInstance().isConsentGranted());
                        consentObject.put("gdpr", 1);
                    } catch (Throwable e) {
                        AdLog.debug("AcbInmobiInterstitialManager", e.getMessage());
                        notifyInitFailed(handler, task);
                        return;
                    }
                    // Success is reported right after InmobiSdk.init is called with the
                    // application context, account id and consent object.
                    InmobiSdk.init(context.getApplicationContext(), accountId, consentObject);
                    notifyInitSucceeded(handler, task);
                } else {
                    notifyInitFailed(handler, task);
                }
            }
        });
    }

    @Override
    protected void showAd(String placementName) {
        // Only placements that loadAd has stored can be shown; an unknown name returns without any
        // notification.
        if (interstitialAds.containsKey(placementName)) {
            InmobiInterstitial interstitial = interstitialAds.get(placementName);
            try {
                // loadAd sets loadCalled only after all of its guards pass, so an interstitial
                // whose load was skipped lands in this branch and only logs.
                if (!interstitial.loadCalled) {
                    int level = InmobiLogger.Level.ERROR;
                    String tag = InmobiInterstitial.TAG;
                    InmobiLogger.log(level, "load() must be called before trying to show the ad");
                } else if (interstitial.valid && interstitial.adUnit != null) {
                    interstitial.trackEvent("AVR", "");
                    interstitial.adUnit.show(interstitial.unitListener);
                }
            } catch (Exception e) {
                // Exceptions from show are logged and reported to ErrorReporter. They are also
                // passed to notifyShowFailed.
                int level = InmobiLogger.Level.ERROR;
                String tag = InmobiInterstitial.TAG;
                InmobiLogger.log(level, "Unable to show ad; SDK encountered an unexpected error");
                new StringBuilder("Show failed with unexpected error: ").append(e.getMessage());
                ErrorReporter.getInstance().report(new ExceptionEvent(e));
                notifyShowFailed(placementName,
                    AdErrorCodes.createInternalError("InmobiInterstitial", e.getMessage()));
            }
        }
    }

    @Override
    protected void loadAd(final String placementName, LoadListener loadListener) {
        // loadListener is never used. The outcome arrives through the listener below as
        // notifyLoaded or notifyLoadFailed.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The outer try turns anything thrown while building the interstitial into
                // notifyLoadFailed, including a NumberFormatException from the id parse. The inner
                // try covers the SDK load steps.
                try {
                    // The placement name must be a decimal number once surrounding whitespace is
                    // trimmed. For example, " 1234 " becomes 1234, while a name such as "abc"
                    // throws and is reported as a load failure by the outer catch.
                    InmobiInterstitial interstitial = new InmobiInterstitial(
                        context,
                        Long.parseLong(placementName.trim()),
                        new InmobiInterstitial.Listener() {
                            @Override
                            public void onAdReceived() {
                                // Receiving an ad is only logged; the load is reported as finished
                                // by onAdLoadSucceeded.
                                AdLog.debug("AcbInmobiInterstitialManager", "=onAdReceived");
                            }

                            @Override
                            public void onAdLoadFailed(InmobiError error) {
                                AdLog.debug("AcbInmobiInterstitialManager", "=onAdLoadFailed");
                                // SDK load errors are passed on as an internal error that carries
                                // the SDK's message.
                                notifyLoadFailed(placementName, AdErrorCodes.createInternalError("InmobiInterstitial",
                                    error.message));
                            }

                            @Override
                            public void onAdLoadSucceeded() {
                                AdLog.debug("AcbInmobiInterstitialManager", "=onAdLoadSucceeded");
                                notifyLoaded(placementName);
                            }

                            // Reward completion, onAdWillDisplay and onUserLeftApplication are
                            // only logged; no manager notification follows them.
                            @Override
                            public void onAdRewardActionCompleted() {
                                AdLog.debug("AcbInmobiInterstitialManager", "=onAdRewardActionCompleted");
                            }

                            @Override
                            public void onAdDisplayFailed() {
                                AdLog.debug("AcbInmobiInterstitialManager", "=onAdDisplayFailed");
                                notifyShowFailed(placementName,
                                    AdErrorCodes.createInternalError("InmobiInterstitial", "Ad Display Failed"));
                            }

                            @Override
                            public void onAdWillDisplay() {
                                AdLog.debug("AcbInmobiInterstitialManager", "=onAdWillDisplay");
                            }

                            @Override
                            public void onAdDisplayed() {
                                AdLog.debug("AcbInmobiInterstitialManager", "=onAdDisplayed");
                                notifyShown(placementName);
                            }

                            @Override
                            public void onAdInteraction() {
                                AdLog.debug("AcbInmobiInterstitialManager", "=onAdInteraction");
                                notifyClicked(placementName);
                            }

                            @Override
                            public void onAdDismissed() {
                                AdLog.debug("AcbInmobiInterstitialManager", "=onAdDismissed");
                                notifyClosed(placementName);
                            }

                            @Override
                            public void onUserLeftApplication() {
                                AdLog.debug("AcbInmobiInterstitialManager", "=onUserLeftApplication");
                            }
                        }
                    );
                    // The interstitial is stored before the load starts, so showAd and removeAd
                    // can find it by name. Any earlier interstitial for the same name is replaced,
                    // whether or not the load below goes ahead.
                    interstitialAds.put(placementName, interstitial);
                    try {
                        // Three guards come first: an uninitialized SDK, a null listener, or an
                        // invalid interstitial or null context. Each ends the load after at most a
                        // log line, with loadCalled left false and no load notification sent.
                        if (!InmobiSdkStatus.isInitialized()) {
                            int level = InmobiLogger.Level.ERROR;
                            String tag = InmobiInterstitial.TAG;
                            InmobiLogger.log(level, "InMobiInterstitial is not initialized. Ignoring InMobiInterstitial.load()");
                        } else if (interstitial.listener == null) {
                            int level = InmobiLogger.Level.ERROR;
                            String tag = InmobiInterstitial.TAG;
                            InmobiLogger.log(level, "Listener supplied is null, the InMobiInterstitial cannot be loaded.");
                        } else if (interstitial.valid && interstitial.context != null) {
                            AdUnitCache cache = AdUnitCache.getInstance();
                            PlacementRequest request = PlacementRequest.create(interstitial.placementId,
                                interstitial.extras, "int", interstitial.keywords);
                            // The request combines the placement id, extras, the "int" ad type and
                            // keywords. The same request object is used to create a new unit when
                            // the cache returns none.
                            AdUnit cachedUnit = cache.findAdUnit(request);
                            // Set here, once all guards have passed, which lets showAd get past
                            // its loadCalled check. showAd still requires a non-null adUnit.
                            interstitial.loadCalled = true;
                            // Reuse a cached ad unit for this placement when one exists
                            if (cachedUnit != null) {
                                // The cached unit is cast to InterstitialAdUnit. A cached unit of
                                // another type would throw ClassCastException, which the catch
                                // below reports as a load failure.
                                interstitial.adUnit = (InterstitialAdUnit) cachedUnit;
                            } else {
                                interstitial.adUnit = InterstitialAdUnit.Factory.create(interstitial.context, request,
                                    interstitial.unitListener);
                            }
                            interstitial.trackEvent("ARR", "");
                            // Context, extras, keywords and monetization context are copied onto
                            // the unit whether it came from the cache or was just created, so a
                            // reused unit carries this interstitial's settings.
                            interstitial.adUnit.setContext(interstitial.context);
                            interstitial.adUnit.extras = interstitial.extras;
                            interstitial.adUnit.keywords = interstitial.keywords;
                            interstitial.adUnit.setMonetizationContext(
                                InmobiAdConfig.MonetizationContext.MONETIZATION_CONTEXT_ACTIVITY);
                            // Preloading starts only when the interstitial asks for it and the
                            // unit has a renderer. The unit is flagged as preloading before
                            // renderer.preload runs.
                            if (interstitial.shouldPreload) {
                                InterstitialAdUnit adUnit = interstitial.adUnit;
                                AdRenderer renderer = adUnit.getRenderer();
                                if (renderer != null) {
                                    adUnit.preloading = true;
                                    renderer.preload();
                                }
                            }
                            // The unit's fetched flag and the interstitial's last message are
                            // reset before the new request is made.
                            interstitial.adUnit.fetched = false;
                            int level = InmobiLogger.Level.DEBUG;
                            String tag = InmobiInterstitial.TAG;
                            InmobiLogger.log(level, "Fetching an Interstitial ad for placement id: "
                                + interstitial.adUnit.placementId);
                            interstitial.lastMessage = "";
                            // requestAd is called before loadAd, and both receive the
                            // interstitial's unit listener.
                            interstitial.adUnit.requestAd(interstitial.unitListener);
                            interstitial.adUnit.loadAd(interstitial.unitListener);
                        }
                    } catch (Exception e) {
                        // SDK exceptions during load are logged and reported, and
                        // notifyLoadFailed is sent.
                        int level = InmobiLogger.Level.ERROR;
                        String tag = InmobiInterstitial.TAG;
                        InmobiLogger.log(level, "Unable to load ad; SDK encountered an unexpected error");
                        new StringBuilder("Load failed with unexpected error: ").append(e.getMessage());
                        ErrorReporter.getInstance().report(new ExceptionEvent(e));
                        notifyLoadFailed(placementName,
                            AdErrorCodes.createInternalError("InmobiInterstitial", e.getMessage()));
                    }
                } catch (Throwable ex) {
                    notifyLoadFailed(placementName,
                        AdErrorCodes.createInternalError("Inmobiinterstitial", ex.getMessage()));
                }
            }
        });
    }

    @Override
    protected void removeAd(String placementName) {
        // After removal, showAd ignores this name until loadAd stores a new interstitial for it.
        interstitialAds.remove(placementName);
    }
}
