/*
 * Starts up the bundled ad-network adapters. init runs once per process and hooks activity
 * lifecycle callbacks, so that a few adapters are initialized when the first activity is created.
 * It also initializes a wider set at once through initSdks and re-runs initSdks on every remote
 * config change. updateGdprConsent pushes one consent flag to the adapters that take it, and
 * setSequence moves to the main thread to record a drain count and let each registered
 * HandlerHolder run up to that many queued tasks on its own handler. Every adapter call has its
 * own catch of Throwable.
 */
package com.ralrilin.privacy;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import net.vallara.ads.adadapter.AdcolonyRewardedVideoAdapter.AdcolonyRewardedVideoAdapter;
import net.vallara.ads.adadapter.AdmobBannerAdapter.AdmobBannerAdapter;
import net.vallara.ads.adadapter.AdmobInterstitialAdapter.AdmobInterstitialAdapter;
import net.vallara.ads.adadapter.AdmobNativeAdapter.AdmobNativeAdapter;
import net.vallara.ads.adadapter.AdmobRewardedVideoAdapter.AdmobRewardedVideoAdapter;
import net.vallara.ads.adadapter.AmazonBannerAdapter.AmazonBannerAdapter;
import net.vallara.ads.adadapter.AmazonInterstitialAdapter.AmazonInterstitialAdapter;
import net.vallara.ads.adadapter.ApplovinBannerAdapter.ApplovinBannerAdapter;
import net.vallara.ads.adadapter.ApplovinInterstitialAdapter.ApplovinInterstitialAdapter;
import net.vallara.ads.adadapter.ApplovinNativeAdapter.ApplovinNativeAdapter;
import net.vallara.ads.adadapter.ApplovinRewardedVideoAdapter.ApplovinRewardedVideoAdapter;
import net.vallara.ads.adadapter.BaiduInterstitialAdapter.BaiduInterstitialAdapter;
import net.vallara.ads.adadapter.BaiduNativeAdapter.BaiduNativeAdapter;
import net.vallara.ads.adadapter.ChartboostRewardedVideoAdapter.AcbChartboostRewardedVideoManager;
import net.vallara.ads.adadapter.ChartboostRewardedVideoAdapter.ChartboostRewardedVideoAdapter;
import net.vallara.ads.adadapter.CriteoBannerAdapter.CriteoBannerAdapter;
import net.vallara.ads.adadapter.DisplayioInterstitialAdapter.DisplayioInterstitialAdapter;
import net.vallara.ads.adadapter.FlurryInterstitialAdapter.FlurryInterstitialAdapter;
import net.vallara.ads.adadapter.FlurryNativeAdapter.FlurryNativeAdapter;
import net.vallara.ads.adadapter.InmobiBannerAdapter.InmobiBannerAdapter;
import net.vallara.ads.adadapter.InmobiInterstitialAdapter.InmobiInterstitialAdapter;
import net.vallara.ads.adadapter.InneractiveBannerAdapter.InneractiveBannerAdapter;
import net.vallara.ads.adadapter.InneractiveInterstitialAdapter.InneractiveInterstitialAdapter;
import net.vallara.ads.adadapter.IronsourceInterstitialAdapter.IronsourceInterstitialAdapter;
import net.vallara.ads.adadapter.IronsourceRewardedVideoAdapter.IronsourceRewardedVideoAdapter;
import net.vallara.ads.adadapter.MopubBannerAdapter.MopubBannerAdapter;
import net.vallara.ads.adadapter.MopubInterstitialAdapter.MopubInterstitialAdapter;
import net.vallara.ads.adadapter.MopubNativeAdapter.MopubNativeAdapter;
import net.vallara.ads.adadapter.NexageBannerAdapter.NexageBannerAdapter;
import net.vallara.ads.adadapter.OpenxBannerAdapter.OpenxBannerAdapter;
import net.vallara.ads.adadapter.SmaatoInterstitialAdapter.SmaatoInterstitialAdapter;
import net.vallara.ads.adadapter.SmaatovideoInterstitialAdapter.SmaatovideoInterstitialAdapter;
import net.vallara.ads.adadapter.TapjoyInterstitialAdapter.TapjoyInterstitialAdapter;
import net.vallara.ads.adadapter.TapjoyRewardedVideoAdapter.TapjoyRewardedVideoAdapter;
import net.vallara.ads.adadapter.UnityAdapterCommon.AcbUnityManager;
import net.vallara.ads.adadapter.UnityInterstitialAdapter.UnityInterstitialAdapter;
import net.vallara.ads.adadapter.UnityRewardedVideoAdapter.UnityRewardedVideoAdapter;
import net.vallara.ads.adadapter.VungleAdapterCommon.AcbVungleManager;
import net.vallara.ads.adadapter.VungleBannerAdapter.VungleBannerAdapter;
import net.vallara.ads.adadapter.VungleInterstitialAdapter.VungleInterstitialAdapter;
import net.vallara.ads.adadapter.VungleRewardedVideoAdapter.VungleRewardedVideoAdapter;
import net.vallara.ads.adadapter.YeahmobiNativeAdapter.YeahmobiNativeAdapter;

public final class GdprReporter {
    /**
     * The first created activity, held softly so memory pressure can reclaim it; whether this
     * reference exists gates the first-activity setup in init.
     */
    private static SoftReference<Activity> activityRef;
    private static List<String> pendingNames;
    /**
     * How many queued tasks each holder may run per drain; volatile, so a value written on the
     * main thread is visible to other threads.
     */
    private static volatile int sequence = 6;
    /**
     * Main-thread handler, set together with adapterList by the private constructor when
     * getInstance first runs.
     */
    private static Handler handler;
    /**
     * Holders whose queued tasks setSequence drains; iterated on the main thread inside the posted
     * task.
     */
    private static List<HandlerHolder> adapterList;
    /**
     * Guards init so that registration and SDK setup happen once; read and written under the class
     * lock that init holds.
     */
    private static boolean initialized = false;
    /**
     * Set to true when setSequence's posted task runs on the main thread.
     */
    private static boolean activityReady = false;

    static {
        pendingNames = new ArrayList<>();
    }

    /**
     * Holder-class idiom: the JVM initializes this class, and so builds the single instance, on
     * the first getInstance call, once and thread-safely.
     */
    static final class InstanceHolder {
        private static final GdprReporter INSTANCE;

        static {
            INSTANCE = new GdprReporter();
        }
    }

    private GdprReporter() {
        adapterList = new ArrayList<>();
        handler = new Handler(Looper.getMainLooper());
    }

    public static GdprReporter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Synchronized on the class and guarded by initialized, so repeat or concurrent calls after
     * the first do nothing; the same class lock also keeps it from interleaving with
     * updateGdprConsent.
     */
    public static synchronized void init(final Application application) {
        AdLog.debug("AcbAdsInit", "AcbAdAdapterManager  init");
        if (!initialized) {
            initialized = true;
            // Callbacks are registered once; only the created and destroyed hooks do any work.
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    // Logs the name of the thread the lifecycle callback arrives on.
                    AdLog.debug("AcbAdsInit", "1:" + Thread.currentThread().getName());
                    // Adapters below are initialized once, when the first activity is created
                    if (GdprReporter.activityRef == null) {
                        // Assigning the reference before the calls keeps this block from running
                        // again. A later clear empties the reference but leaves activityRef
                        // non-null, so the block does not run for any later activity.
                        GdprReporter.activityRef = new SoftReference<>(activity);
                        try {
                            // Each initializer gets the Application and a null second argument; a
                            // Throwable from one is dropped and the next still runs.
                            AdcolonyRewardedVideoAdapter.initializeSDK(application, null);
                        } catch (Throwable e) {
                        }
                        try {
                            UnityRewardedVideoAdapter.initializeSDK(application, null);
                        } catch (Throwable e) {
                        }
                        try {
                            UnityInterstitialAdapter.initializeSDK(application, null);
                        } catch (Throwable e) {
                        }
                        try {
                            ChartboostRewardedVideoAdapter.initializeSDK(application, null);
                        } catch (Throwable e) {
                        }
                        try {
                            IronsourceRewardedVideoAdapter.initializeSDK(application, null);
                        } catch (Throwable e) {
                        }
                        try {
                            IronsourceInterstitialAdapter.initializeSDK(application, null);
                        } catch (Throwable e) {
                        }
                        try {
                            VungleBannerAdapter.initializeSDK(application, null);
                        } catch (Throwable e) {
                        }
                    }
                }

                @Override
                public final void onActivityDestroyed(Activity activity) {
                    // Compares by identity with the stored activity, so destroying any other
                    // activity leaves the reference in place.
                    if (GdprReporter.activityRef != null && GdprReporter.activityRef.get() != null && activity == GdprReporter.activityRef.get()) {
                        GdprReporter.activityRef.clear();
                    }
                }

                @Override
                public final void onActivityStarted(Activity activity) {
                }

                @Override
                public final void onActivityResumed(Activity activity) {
                }

                @Override
                public final void onActivityPaused(Activity activity) {
                }

                @Override
                public final void onActivityStopped(Activity activity) {
                }

                @Override
                public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }
            });

            // Touching the class fails when it is not packaged; then the default sequence is posted
            try {
                MoPubCommonUtils.class.getClass();
            } catch (Throwable e) {
                // getInstance here also builds the singleton, so handler exists before setSequence
                // posts to it.
                GdprReporter.getInstance().setSequence(6);
            }
            // Runs the broad initialization now; the listener below repeats it on every config
            // change, so each initializer may be called many times per process.
            initSdks(application);
            // The listener keeps a reference to application for those later runs.
            RemoteConfig.addListener(new ConfigListener() {
                @Override
                public final void onConfigChanged() {
                    GdprReporter.initSdks(application);
                }
            });
            AdLog.debug("AcbAdsInit", "AcbAdAdapterManager  init end");
        }
    }

    /**
     * Forwards one consent value, in a fixed order, to each adapter or manager that accepts it.
     * Each call is isolated, so a failing or absent adapter does not stop the rest. The value
     * itself is not stored here.
     */
    public static synchronized void updateGdprConsent(boolean gdprConsent) {
        try {
            InmobiInterstitialAdapter.setGdprConsent(gdprConsent);
        } catch (Throwable t) {
        }
        try {
            InmobiBannerAdapter.setGdprConsent(gdprConsent);
        } catch (Throwable t) {
        }
        try {
            AcbVungleManager.getInstance().updateGdprConsentGranted(gdprConsent);
        } catch (Throwable t) {
        }
        // This sync call takes no argument, unlike every other step here, so it does not receive
        // gdprConsent directly.
        try {
            MoPubCommonUtils.syncConsent();
        } catch (Throwable t) {
        }
        try {
            ApplovinInterstitialAdapter.updateGdprConsentGranted(gdprConsent);
        } catch (Throwable t) {
        }
        try {
            ApplovinNativeAdapter.updateGdprConsentGranted(gdprConsent);
        } catch (Throwable t) {
        }
        try {
            ApplovinRewardedVideoAdapter.updateGdprConsentGranted(gdprConsent);
        } catch (Throwable t) {
        }
        try {
            AdcolonyRewardedVideoAdapter.updateGdprConsentGranted(gdprConsent);
        } catch (Throwable t) {
        }
        try {
            AcbUnityManager.getInstance().updateGdprConsentGranted(gdprConsent);
        } catch (Throwable t) {
        }
        try {
            AcbChartboostRewardedVideoManager.getInstance().updateGdprConsentGranted(gdprConsent);
        } catch (Throwable t) {
        }
        try {
            InneractiveInterstitialAdapter.updateGdprConsentGranted(gdprConsent);
        } catch (Throwable t) {
        }
        try {
            InneractiveBannerAdapter.updateGdprConsentGranted(gdprConsent);
        } catch (Throwable t) {
        }
        try {
            ApplovinBannerAdapter.updateGdprConsentGranted(gdprConsent);
        } catch (Throwable t) {
        }
        try {
            DisplayioInterstitialAdapter.setConsent(gdprConsent);
        } catch (Throwable t) {
        }
        try {
            TapjoyRewardedVideoAdapter.updateGdprConsentGranted(gdprConsent);
        } catch (Throwable t) {
        }
        try {
            TapjoyInterstitialAdapter.updateGdprConsentGranted(gdprConsent);
        } catch (Throwable t) {
        }
    }

    /**
     * Public and re-entered from the config listener, so it runs once at init and again per config
     * change. Each initializer receives the Application and null. Catching Throwable also absorbs
     * linkage errors, so an adapter whose classes are absent skips only its own call.
     */
    public static void initSdks(Application application) {
        AdLog.debug("AcbAdsInit", "AcbAdAdapterManager  initInternal");
        try {
            AdmobNativeAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }
        try {
            AdmobInterstitialAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }
        try {
            AdmobBannerAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }
        try {
            AdmobRewardedVideoAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }
        try {
            YeahmobiNativeAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }
        try {
            ApplovinInterstitialAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }
        try {
            FlurryNativeAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }
        try {
            FlurryInterstitialAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }
        try {
            AmazonBannerAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }
        try {
            AmazonInterstitialAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }
        try {
            InneractiveBannerAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }
        try {
            InneractiveInterstitialAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }
        try {
            OpenxBannerAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }
        try {
            NexageBannerAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }
        try {
            IronsourceInterstitialAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }
        try {
            VungleRewardedVideoAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }
        try {
            ApplovinRewardedVideoAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }
        try {
            BaiduInterstitialAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }
        try {
            BaiduNativeAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }
        try {
            InmobiBannerAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }
        try {
            InmobiInterstitialAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }
        try {
            VungleRewardedVideoAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }
        try {
            VungleInterstitialAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }
        try {
            MopubNativeAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }
        try {
            BaiduInterstitialAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }
        try {
            BaiduNativeAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }
        try {
            MopubInterstitialAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }
        try {
            MopubBannerAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }
        try {
            SmaatoInterstitialAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }
        try {
            SmaatovideoInterstitialAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }
        try {
            ApplovinBannerAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }
        try {
            DisplayioInterstitialAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }
        try {
            CriteoBannerAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }
        try {
            TapjoyRewardedVideoAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }
        try {
            TapjoyInterstitialAdapter.initializeSDK(application, null);
        } catch (Throwable ignored) {
        }
        AdLog.debug("AcbAdsInit", "AcbAdAdapterManager  initInternal end");
    }

    /**
     * Callable from any thread: the work is posted to the main looper, where the new count and the
     * ready flag are stored and each holder gets a drain task on its own handler.
     */
    public final void setSequence(final int sequence) {
        handler.post(new Runnable() {
            @Override
            public final void run() {
                GdprReporter.sequence = sequence;
                GdprReporter.activityReady = true;
                for (HandlerHolder holder : GdprReporter.adapterList) {
                    // The parameter is copied into each task, so every drain posted by this call
                    // uses the count passed here.
                    int i = sequence;
                    Handler handler = holder.handler;
                    handler.post(new Runnable() {
                        @Override
                        public final void run() {
                            // Runs at most i tasks and stops early once the queue is empty; a null
                            // poll still uses up one slot. For example, with i at 6 and ten tasks
                            // queued, six run and four wait for the next drain.
                            for (int n = 0; n < i; n++) {
                                // Each poll and run happens while holding the holder's monitor, so
                                // other code synchronizing on that holder waits until the task
                                // finishes.
                                synchronized (holder) {
                                    if (HandlerHolder.pendingTasks(holder).isEmpty()) {
                                        return;
                                    }
                                    Runnable runnable = HandlerHolder.pendingTasks(holder).poll();
                                    if (runnable == null)
                                        continue;
                                    runnable.run();
                                }
                            }
                        }
                    });
                }
            }
        });
    }
}
