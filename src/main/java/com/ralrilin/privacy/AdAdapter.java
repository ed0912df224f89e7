/*
 * Base class for one vendor's ad loader. createAdapter builds a subclass by reflection. load()
 * runs its gates (single use, a frequency cap checked through a content provider, network presence
 * and type), arms a timeout, initializes the vendor SDK when isReady is false and then calls the
 * subclass's loadAd. The subclass reports back through notifyLoadFinished or notifyLoadFailed,
 * which hop onto the handler created in load() and then onto a fresh loadTimer before handing
 * results to loadCallback. state, loadCallback, loadTimer and timeoutTimer are shared by these
 * paths, and cancel() clears them so later results no longer reach the callback.
 */
package com.ralrilin.privacy;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonArray;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;

import net.vallara.ads.base.FrequencyCapProvider;
import net.vallara.canary.Canary;

public abstract class AdAdapter {
    /**
     * 广告最多等待加载的时间
     */
    public static final int FACTORY_LOAD_TIME = 60000;

    /**
     * 两个 Handler, 一个运行在 "Init SDK Thread" 后台线程, 另一个运行在主线程。
     */
    protected static Handler workerHandler;
    public static Handler mainHandler;
    private static Map<AdVendor, Queue<Long>> frequencyTimestamps;

    static {
        // Runs once per class load, so every adapter shares the started worker thread behind
        // workerHandler and the main-looper mainHandler.
        HandlerThread handlerThread = new HandlerThread("Init SDK Thread");
        handlerThread.start();
        workerHandler = new Handler(handlerThread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
        frequencyTimestamps = new HashMap<>();
    }

    public Context context;
    public AdPlacement config;
    public LoadCallback loadCallback;
    protected CancelableTimer timeoutTimer;
    /**
     * Lifecycle: INIT until load() sets LOADING. The notify paths then move LOADING to SUCCESS or
     * FAILED, and cancel() moves LOADING to CANCELED. load() rejects any state but INIT, so an
     * instance loads at most once.
     */
    int state = AdapterState.INIT;
    /**
     * Set at the start of load() and used as the base of every elapsed_time value reported
     * afterwards.
     */
    long startTime;
    /**
     * Set only when a non-null list has been handed to the callback; cancel() then skips the leak
     * watch because the delivered ads now reference this adapter.
     */
    boolean hasLoaded;
    private CancelableTimer loadTimer;
    /**
     * Created in load() on the calling thread's looper, so load() must run on a Looper thread;
     * until then both notify methods do nothing.
     */
    private Handler handler;

    protected AdAdapter(Context context, AdPlacement config) {
        this.config = config;
        // Only the application context is kept, so the adapter does not hold on to an Activity
        // passed in.
        this.context = context.getApplicationContext();
        // init() runs inside the superclass constructor, before the subclass's field initializers
        // and constructor body, so it must not depend on them.
        init();
    }

    /**
     * Builds the analytics payload: "type" always, "ad_count" only when positive, and "infos" with
     * each non-empty info string of the ads. For example, type "success", count 2 and two ads
     * whose info strings are "x" and "" give type, ad_count=2 and infos=["x"].
     */
    static DeviceInfoCollector buildInfo(String type, int adCount, List<BaseAd> ads) {
        DeviceInfoCollector deviceInfoCollector = new DeviceInfoCollector();
        deviceInfoCollector.addString("type", type);
        if (adCount > 0) {
            deviceInfoCollector.addNumber("ad_count", adCount);
        }

        if (ads != null && !ads.isEmpty()) {
            JsonArray infoArray = new JsonArray();
            for (BaseAd adWrapper : ads) {
                String info = adWrapper.getInfoString();
                if (!TextUtils.isEmpty(info)) {
                    infoArray.add(info);
                }
            }
            if (infoArray.size() > 0) {
                deviceInfoCollector.add("infos", infoArray);
            }
        }
        // Returns null only when the collector ended up with no members.
        return deviceInfoCollector.members.size() > 0 ? deviceInfoCollector : null;
    }

    /**
     * The vendor class must declare a static initSDK(Context) returning a boolean and a public
     * (Context, AdPlacement) constructor. A false from initSDK or any failure along the way yields
     * null instead of an exception.
     */
    public static AdAdapter createAdapter(Context context, AdPlacement config) {
        if (config == null) {
            return null;
        }
        try {
            Class<?> clazz = AdapterLoader.findAdapterClass(config.vendor.name);
            Method method = clazz.getDeclaredMethod("initSDK", new Class[]{Context.class});
            Object object = method.invoke(null, context);
            // A non-Boolean return throws ClassCastException, and a class that cannot be found
            // fails at the getDeclaredMethod call; the Throwable catch below turns both into null.
            if (!((Boolean) object).booleanValue()) {
                return null;
            }
            clazz.getDeclaredConstructors();
            Constructor<?> constructor = clazz.getConstructor(new Class[]{Context.class, AdPlacement.class});
            Object[] objects = new Object[]{context, config};
            return (AdAdapter) constructor.newInstance(objects);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Throwable th) {
            return null;
        }
        return null;
    }

    private void startLoad() {
        try {
            Map<String, String> params = getBaseParams();
            params.put("adtype", config.adType.value);
            // Logged to the analytics dispatcher here, separately from the adapter_request count
            // already logged through AdEventReporter in load().
            AnalyticsDispatcher.holder.getInstance().logEvent("adapter_request", params, buildInfo("start", config.adCount, null));
            loadAd();
        } catch (Exception thr) {
            // Any exception thrown synchronously by loadAd is reported as a load failure carrying
            // the stack trace, so the caller still gets a result.
            notifyLoadFailed(AdErrorCodes.createError(9, "Unexpected exception " + Log.getStackTraceString(thr)));
        }
    }

    /**
     * A fresh map is built on each call, so callers can add adtype, reason and similar keys
     * without affecting other reports.
     */
    final Map<String, String> getBaseParams() {
        Map<String, String> params = new HashMap();
        params.put("placement_name", config.placementName);
        params.put("vendor", config.vendor.name);
        AdEventReporter.putAdIds(params, config.adIds);
        return params;
    }

    public AdPlacement getConfig() {
        return config;
    }

    protected final void reportBidSuccess(double bidAmount) {
        Map<String, String> params = getBaseParams();
        params.put("adtype", config.adType.value);
        params.put("bidprice", String.valueOf(bidAmount));
        params.put("elapsed_time", AdUtils.formatTimeRange(System.currentTimeMillis() - startTime));
        AdEventReporter.logEvent("bid_success", params, 1);
    }

    protected final void reportBidFailed(AdError2 error) {
        Map<String, String> params = getBaseParams();
        String reason = error == null ? "errornull" : AdErrorCodes.toLogString(error);
        params.put("reason", reason);
        params.put("adtype", config.adType.value);
        params.put("elapsed_time", AdUtils.formatTimeRange(System.currentTimeMillis() - startTime));
        AdEventReporter.logEvent("bid_failed", params, 1);
    }

    protected final void reportAdapterFailed(AdError2 error, int adCount) {
        Map<String, String> params = getBaseParams();
        // A null error is how notifyLoadFinished reports a shortfall: it becomes an internal
        // "failed_not_enough" reason.
        String reason = error == null ? AdErrorCodes.toLogString(AdErrorCodes.createInternalError(this.config.vendor.name, "failed_not_enough")) : AdErrorCodes.toLogString(error);
        params.put("reason", reason);
        params.put("adtype", config.adType.value);
        params.put("elapsed_time", AdUtils.formatTimeRange(System.currentTimeMillis() - startTime));
        AdEventReporter.logEvent("adapter_failed", params, adCount);
        // Error code 19, the one raised by the timeout timer in load(), and code 90 are also sent
        // to the analytics dispatcher, labelled "timeout" and "3rd_sdk_failed".
        if (error != null && (error.code == 19 || error.code == 90)) {
            AnalyticsDispatcher.holder.getInstance().logEvent("adapter_failed", params, buildInfo(error.code == 19 ? "timeout" : "3rd_sdk_failed", 0, null));
        }
    }

    /**
     * 一个渠道加载结束，返回了 List<BaseAd> 的广告列表时调起。
     *
     * @param ads 加载成功时返回的广告句柄列表，有可能其中一个为空。
     */
    public final void notifyLoadFinished(final List<BaseAd> ads) {
        // Before load() has created handler, a result is silently dropped.
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    // Cancels any result still pending from an earlier notify call before
                    // scheduling this one.
                    if (loadTimer != null) {
                        loadTimer.cancel();
                    }
                    if (AdLog.isDebugging()) {
                        AdLog.debug("AcbAd", "onLoadFinished ad(vendor=" + config.vendor + ", ids=" + Arrays.asList(config.adIds));
                    }
                    loadTimer = new CancelableTimer();
                    loadTimer.post(new Runnable() {
                        @Override
                        public final void run() {
                            // Only a LOADING adapter becomes SUCCESS, so a result arriving after
                            // cancel() leaves the state CANCELED.
                            if (state == AdapterState.LOADING) {
                                state = AdapterState.SUCCESS;
                            }
                            // loadCallback is nulled by cancel(). A late or second result
                            // therefore takes the else branch, where its ads are reset rather than
                            // delivered.
                            if (loadCallback != null) {
                                List<BaseAd> retList = ads;
                                // Caps the list at adCount: with adCount 3 and 5 ads, only the
                                // first 3 are delivered.
                                if (ads != null && ads.size() > config.adCount) {
                                    retList = ads.subList(0, config.adCount);
                                }

                                int successCount = retList == null ? 0 : retList.size();
                                // With adCount 3 and 2 ads returned, 2 successes and 1 failure are
                                // logged; a null list counts all 3 as failures.
                                int failCount = retList == null ? config.adCount : config.adCount - retList.size();
                                Map<String, String> params = getBaseParams();
                                params.put("elapsed_time", AdUtils.formatTimeRange(System.currentTimeMillis() - startTime));
                                params.put("adtype", config.adType.value);
                                AdEventReporter.logEvent("adapter_success", params, successCount);
                                AnalyticsDispatcher.holder.getInstance().logEvent("adapter_success", params, buildInfo("success", successCount, retList));
                                if (failCount > 0) {
                                    reportAdapterFailed(null, failCount);
                                }
                                loadCallback.onResult(retList, null);
                                if (retList != null) {
                                    for (BaseAd ad : retList) {
                                        // Ads are tied back to this adapter only after the
                                        // callback, so BaseAd.release() can later run the leak
                                        // watch on it.
                                        ad.adapter = AdAdapter.this;
                                    }
                                    hasLoaded = true;
                                }
                                // Called after the state change above, so cancel() sees no LOADING
                                // state and does not log adapter_cancel; it also drops the
                                // callback and both timers.
                                cancel();
                            } else {
                                if (ads != null) {
                                    for (BaseAd ad : ads) {
                                        if (ad != null) {
                                            ad.reset();
                                        }
                                    }
                                }
                                cancel();
                            }
                        }
                    });
                }
            });
        }

    }

    /**
     * 一个渠道加载失败，返回了 AdError2 的错误句柄时调起。
     *
     * @param error 加载失败时返回的错误句柄
     */
    public final void notifyLoadFailed(final AdError2 error) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    if (loadTimer != null) {
                        loadTimer.cancel();
                    }
                    if (AdLog.isDebugging()) {
                        AdLog.debug("AcbAd", "onLoadFaild ad(vendor=" + config.vendor + ", ids=" + Arrays.asList(config.adIds) + ": " + error);
                    }
                    loadTimer = new CancelableTimer();
                    loadTimer.post(new Runnable() {
                        @Override
                        public final void run() {
                            if (state == AdapterState.LOADING) {
                                state = AdapterState.FAILED;
                            }
                            if (loadCallback != null) {
                                // The failure is reported with the full adCount, since no ad was
                                // delivered.
                                reportAdapterFailed(error, config.adCount);
                                loadCallback.onResult(null, error);
                            }
                            cancel();
                        }
                    });
                }
            });
        }
    }

    /**
     * Subclasses return false when their SDK still needs initializeSDK before loadAd can run.
     */
    public boolean isReady() {
        return true;
    }

    /**
     * 子类初始化在这里进行
     */
    public abstract void init();

    /**
     * 子类加载广告在这里进行
     */
    public abstract void loadAd();

    /**
     * Safe to call repeatedly. Only a LOADING adapter logs adapter_cancel and becomes CANCELED;
     * the callback is always dropped.
     */
    public void cancel() {
        if (this.timeoutTimer != null) {
            this.timeoutTimer.cancel();
            this.timeoutTimer = null;
        }
        if (this.loadTimer != null) {
            this.loadTimer.cancel();
        }
        if (this.state == AdapterState.LOADING) {
            final Map<String, String> params = getBaseParams();
            AdEventReporter.logEvent("adapter_cancel", params, config.adCount);
            this.state = AdapterState.CANCELED;
            if (AdLog.isDebugging()) {
                AdLog.debug("AcbAd", "Cancel loading ad(vendor=" + this.config.vendor + ", ids=" + Arrays.asList(this.config.adIds));
            }
        }
        this.loadCallback = null;
        // Ads already delivered still reference this adapter, so the leak watch is left to
        // BaseAd.release() in that case.
        if (!hasLoaded) {
            checkLeak();
        }
    }

    public void load() {
        startTime = System.currentTimeMillis();
        // Logged before any gate, so rejected loads are also counted as requests.
        AdEventReporter.logEvent("adapter_request", getBaseParams(), config.adCount);
        // A second load() fails here. It is reported through the handler an earlier call created,
        // because handler is only assigned below.
        if (this.state != AdapterState.INIT) {
            notifyLoadFailed(AdErrorCodes.createError(18));
            return;
        }

        this.handler = new Handler();

        this.state = AdapterState.LOADING;
        boolean canLoadAd = false;
        Context applicationContext = this.context;
        AdVendor adVendor = this.config.vendor;
        Bundle data = new Bundle();
        data.putSerializable("adapterconfig", adVendor);
        // Asks the frequency-cap provider both to check and to record this load for the vendor; a
        // null bundle counts as refused.
        Bundle bundle = ProviderCaller.call(applicationContext, FrequencyCapProvider.a(applicationContext), "canLoadAdAndRecordLoadingAd", null, data);
        if (bundle != null) {
            canLoadAd = bundle.getBoolean("CanLoadAd");
        }
        if (!canLoadAd) {
            notifyLoadFailed(AdErrorCodes.createError(14));
            return;
        }

        if (!NetworkUtils.isNetworkConnected()) {
            notifyLoadFailed(AdErrorCodes.createError(12));
            return;
        }

        NetworkInfo ni = NetworkUtils.getActiveNetworkInfo();
        if (ni == null) {
            notifyLoadFailed(AdErrorCodes.createError(13));
            return;
        }

        AdPlacement config = this.config;
        int type = ni.getType();
        boolean canLoadMedia = false;
        // ConnectivityManager.TYPE_WIFI is 1, so ONLY_WIFI on a mobile connection or ONLY_NOT_WIFI
        // on Wi-Fi leaves canLoadMedia false and the load fails with code 13. Any other mode also
        // leaves it false.
        switch (config.networkMode) {
            case ALL:
                canLoadMedia = true;
                break;
            case ONLY_WIFI:
                if (type == 1) {
                    canLoadMedia = true;
                    break;
                }
                break;
            case ONLY_NOT_WIFI:
                if (type != 1) {
                    canLoadMedia = true;
                    break;
                }
                break;
        }

        if (!canLoadMedia) {
            notifyLoadFailed(AdErrorCodes.createError(13));
            return;
        }

        if (AdLog.isDebugging()) {
            AdLog.debug("AcbAd", "Start to load ad(vendor=" + this.config.vendor + ", ids=" + Arrays.asList(this.config.adIds));
        }

        // Drops an older timeout before arming a new one, so only one timeout can fire per
        // adapter.
        if (this.timeoutTimer != null) {
            this.timeoutTimer.cancel();
        }
        this.timeoutTimer = new CancelableTimer();
        // Raises error 19 after getLoadTimeout() milliseconds unless cancel() clears the timer
        // first, which happens once any result has been delivered.
        this.timeoutTimer.postDelayed(new Runnable() {
            @Override
            public final void run() {
                notifyLoadFailed(AdErrorCodes.createError(19));
            }
        }, getLoadTimeout());
        // A ready SDK loads immediately; otherwise the runnable below is passed to the vendor's
        // initializeSDK as its completion callback.
        if (isReady()) {
            startLoad();
            return;
        }

        Runnable myfinalRunnable = new Runnable() {
            @Override
            public final void run() {
                // Initialization may finish after cancel(), in which case nothing is started.
                if (state == AdapterState.CANCELED) {
                    return;
                }
                if (isReady()) {
                    startLoad();
                    return;
                }
                String vendor = AdAdapter.this.config.vendor.name;
                notifyLoadFailed(AdErrorCodes.createError(22, "Adapter is initia failed ======> vendorName : " + (TextUtils.isEmpty(vendor) ? "" : vendor)));
            }
        };
        // The vendor class must declare a static initializeSDK(Application, Runnable); reflection
        // errors are reported as load failures with code 9.
        Class<?> clazz = AdapterLoader.findAdapterClass(this.config.vendor.name);
        if (clazz != null) {
            try {
                Method method = clazz.getDeclaredMethod("initializeSDK", Application.class, Runnable.class);
                method.invoke(null, AppContext.get(), myfinalRunnable);
            } catch (Exception e) {
                e.printStackTrace();
                notifyLoadFailed(AdErrorCodes.createError(9, "Unexpected exception " + Log.getStackTraceString(e)));
            }
        }

    }

    /**
     * load 的超时时间。
     *
     * @return 以毫秒为单位，默认 FACTORY_LOAD_TIME。
     */
    protected final int getLoadTimeout() {
        // Read from remote config at adAdapter/<vendor in lower case>/loadTimeOut, falling back to
        // 60000 ms. Locale.ENGLISH keeps the lower-casing independent of the device locale.
        return RemoteConfig.getInt(FACTORY_LOAD_TIME, new String[]{"adAdapter", config.vendor.name.toLowerCase(Locale.ENGLISH), "loadTimeOut"});
    }

    public final Context getContext() {
        return context;
    }

    protected final void reportBid() {
        Map<String, String> params = getBaseParams();
        params.put("adtype", config.adType.value);
        AdEventReporter.logEvent("bid", params, 1);
    }

    /**
     * Any failure of the leak watcher is swallowed so it cannot break cancel() or release().
     */
    protected final void checkLeak() {
        try {
            Canary.refWatcher.watch(this);
        } catch (Throwable e) {
        }
    }

    public interface LoadCallback {
        void onResult(List<BaseAd> ads, AdError2 error);
    }

    /**
     * Wraps a context so that an activity launched while the keyguard restricts input is held back
     * until the user unlocks the device.
     */
    public final class KeyguardSafeContext extends ContextWrapper {
        private Intent pendingIntent;

        public KeyguardSafeContext(Context base) {
            super(base);
        }

        @Override
        public final void startActivity(final Intent intent) {
            try {
                KeyguardManager manager = (KeyguardManager) this.getSystemService(Context.KEYGUARD_SERVICE);
                // While locked, only the latest intent is kept, and a USER_PRESENT receiver starts
                // it on unlock and then unregisters itself.
                if (manager.inKeyguardRestrictedInputMode()) {
                    pendingIntent = intent;
                    final BroadcastReceiver receiver = new BroadcastReceiver() {
                        @Override
                        public final void onReceive(final Context context, final Intent broadcast) {
                            if (pendingIntent != null) {
                                KeyguardSafeContext.super.startActivity(pendingIntent);
                            }
                            KeyguardSafeContext.this.unregisterReceiver(this);
                        }
                    };
                    this.registerReceiver(receiver, new IntentFilter("android.intent.action.USER_PRESENT"));
                    return;
                }

                // Any error from the keyguard check, registration or launch is swallowed, so
                // callers never see a failed start.
                super.startActivity(intent);
            } catch (Throwable t) {
            }
        }
    }

}
