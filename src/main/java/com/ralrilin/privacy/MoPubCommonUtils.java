/*
 * Initializes the MoPub SDK once per process and keeps its GDPR consent in line with the app's
 * choice. Both methods post their MoPub work to a main-looper handler. The static sdkInitialized
 * and initializing flags keep a second call from starting another initialization. initialize runs
 * the caller's callback on every path. When the SDK's completion listener fires, it marks the SDK
 * ready, syncs consent, sends a broadcast and records a GDPR sequence value.
 */
package com.ralrilin.privacy;

import android.app.Application;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.privacy.ConsentData;
import com.mopub.common.privacy.PersonalInfoManager;

public class MoPubCommonUtils {
    private static boolean sdkInitialized = false;
    private static boolean initializing = false;
    /**
     * Handler on the main looper; every MoPub call in this class goes through a runnable posted to
     * it.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Applies the app's current GDPR consent choice to MoPub, if its SDK is
     * initialized and GDPR applies.
     */
    public static void syncConsent() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (MoPub.isSdkInitialized()) {
                    PersonalInfoManager manager = MoPub.getPersonalInformationManager();
                    if (manager != null) {
                        // gdprApplies may return null, so consent is granted or revoked only when
                        // it is known to be true. A granted value of 1 grants consent, and any
                        // other value revokes it.
                        if (manager.gdprApplies() != null && manager.gdprApplies()) {
                            if (AdSdkManager.holder.getInstance().getGdprGranted() == 1) {
                                manager.grantConsent();
                            } else {
                                manager.revokeConsent();
                            }
                        }
                        ConsentData data = manager.getConsentData();
                        AdLog.debug("MopubCommonUtils", "Mopub is collect " + MoPub.canCollectPersonalInformation());
                        AdLog.debug("MopubCommonUtils", data.getCurrentPrivacyPolicyLink());
                        AdLog.debug("MopubCommonUtils", data.getCurrentVendorListLink());
                    } else {
                        AdLog.debug("MopubCommonUtils", "PersonalInfoManager is empty");
                    }
                } else {
                    AdLog.debug("MopubCommonUtils", "Mopub is not initialized!!!");
                }
            }
        });
    }

    /**
     * Starts the MoPub SDK initialization if it has not been done yet, then runs the callback.
     *
     * @param adUnitId MoPub ad unit id used for the SDK configuration
     * @param context  application
     * @param callback run afterwards, may be null
     */
    public static void initialize(final String adUnitId, final Application context, final Runnable callback) {
        // Fast path: once the SDK is initialized, the callback runs at once on the calling thread
        // instead of being posted.
        if (sdkInitialized) {
            if (callback != null) {
                callback.run();
            }
            return;
        }

        boolean supported = true;
        // Below API 16 no initialization is attempted; the callback still runs at once and
        // sdkInitialized stays false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            AdLog.debug("Failed to Create Ad, The Android version wasn't supported! Mopub support version is 16");
            supported = false;
        }
        if (!supported) {
            if (callback != null) {
                callback.run();
            }
            return;
        }
        // This handler is bound to the calling thread's looper, so initialize must be called from
        // a thread that has one. Callbacks from the posted work are delivered back on that thread.
        final Handler callbackHandler = new Handler();

        handler.post(
            new Runnable() {
                @Override
                public void run() {
                    // Checked again on the main thread, because another initialize call may have
                    // completed between the first check and this post running.
                    if (sdkInitialized) {
                        if (callback != null) {
                            callbackHandler.post(callback);
                        }
                        return;
                    }
                    // initializing stays true from the initializeSdk call until the completion
                    // listener runs. Calls arriving in between skip a second initializeSdk and
                    // just get their callback posted.
                    if (!initializing) {

                        // With an empty ad unit id, no initialization starts and initializing
                        // stays false, so a later call with a valid id can still try.
                        if (!TextUtils.isEmpty(adUnitId)) {
                            AdLog.debug("MopubCommonUtils", "MobileAds initialize");

                            SdkConfiguration configuration = (new SdkConfiguration.Builder(adUnitId)).build();
                            initializing = true;
                            long startTime = System.currentTimeMillis();
                            MoPub.initializeSdk(
                                context.getApplicationContext(),
                                configuration,
                                new SdkInitializationListener() {
                                    @Override
                                    public void onInitializationFinished() {
                                        // sequence defaults to 6 and stays 6 when the
                                        // personal-info manager or its gdprApplies answer is
                                        // missing. It becomes 4 when GDPR applies and 5 when it
                                        // does not.
                                        int sequence = 6;
                                        AdSdkManager manager = AdSdkManager.holder.getInstance();
                                        manager.isConsentGranted();
                                        // syncConsent only posts its work, so the consent update
                                        // runs on the main thread after this listener returns.
                                        MoPubCommonUtils.syncConsent();
                                        sdkInitialized = true;
                                        initializing = false;

                                        AdBroadcaster.send("net.vallara.ads.adadapter.MOPUB_INITIALIZESDK_FINISH");
                                        PersonalInfoManager personalInfoManager = MoPub.getPersonalInformationManager();
                                        if (personalInfoManager == null || personalInfoManager.gdprApplies() == null) {
                                            sequence = 6;
                                        } else if (personalInfoManager.gdprApplies()) {
                                            sequence = 4;
                                        } else {
                                            sequence = 5;
                                        }
                                        GdprReporter.getInstance().setSequence(sequence);
                                    }
                                });

                            // The time logged covers only the initializeSdk call itself, not the
                            // wait for onInitializationFinished.
                            AdLog.debug("MopubCommonUtils", "initialize use time:" + (System.currentTimeMillis() - startTime));
                        } else {
                            AdLog.debug("MopubCommonUtils", "adUnitId is empty");
                        }
                    } else {
                        AdLog.debug("MopubCommonUtils", "sdkIsInit Now");
                    }
                    // The callback is posted without waiting for onInitializationFinished, so
                    // isInitialized may still be false when it runs.
                    if (callback != null) {
                        callbackHandler.post(callback);
                    }
                }
            });
    }

    /**
     * Returns only this class's flag, which the completion listener sets. It stays false when
     * initialization was skipped or has not finished yet.
     */
    public static boolean isInitialized() {
        return sdkInitialized;
    }
}
