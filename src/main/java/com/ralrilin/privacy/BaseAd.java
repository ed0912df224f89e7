/*
 * Common state for one loaded ad: its expiry countdown, an optional delayed show callback and a
 * back-reference to the adapter that loaded it. Timer and listener fields are set inside runnables
 * posted to a main-looper handler, so setExpireListener, setShowListener and reset take effect in
 * call order, after the constructor's expiry setup. The constructor starts expiry from the
 * vendor's expire seconds. reset stops the timers, clears the listeners and calls release, which
 * drops the adapter after handing it and this ad to the leak watcher.
 */
package com.ralrilin.privacy;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import net.vallara.canary.Canary;

/**
 * 所有渠道类型的抽象父类
 */
public abstract class BaseAd {
    static final String logTag = BaseAd.class.getSimpleName();
    public boolean active;
    /**
     * Absolute expiry time in epoch seconds, not milliseconds.
     */
    public long expireTime;
    public Throwable lastError; // only enabled in debugging mode
    CancelableTimer expireTimer;
    /**
     * Set only by the second expiry timer, about ten seconds after the early warning.
     */
    boolean expired = false;
    /**
     * Assigned by AdAdapter.notifyLoadFinished after delivery and cleared in release().
     */
    AdAdapter adapter;
    protected String placementId;
    /**
     * 如果 showDelay==0, 则表示收到 showListener 后立即返回 onShow()
     */
    protected int showDelay = -1;
    /**
     * onShow 的回调, 由本类的 showTimer 在 showDelay 毫秒后触发
     */
    ShowListener showListener;
    ExpireListener expireListener;
    /**
     * showTimer 是否已经启动
     */
    private boolean showScheduled;
    protected AdPlacement config;
    private Handler mainHandler;
    /**
     * 过期计时是否已经启动
     */
    private boolean expireStarted;
    /**
     * 只用于 showDelay>=0 时.
     */
    private CancelableTimer showTimer;
    public float cpm;
    protected boolean shown;

    BaseAd(AdPlacement config) {
        this.config = config;
        cpm = this.config.cpm;
        // Adds the vendor's lifetime in seconds to the current time in fractional seconds, then
        // truncates the sum.
        expireTime = (long) (this.config.vendor.getExpireSeconds() + System.currentTimeMillis() / 1000.0);
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                if (!expireStarted) {
                    expireStarted = true;
                    if (expireTimer != null) {
                        expireTimer.cancel();
                        expireTimer = null;
                    }
                    // Fires a warning ten seconds early when possible. With 3600 s left, the first
                    // timer runs after 3590 s and expired is set 10 s later. With 5 s left, the
                    // delay stays 5 and expiry lands at 15 s. A past expireTime gives 0.
                    long delay = expireTime - System.currentTimeMillis() / 1000;
                    if (delay > 10) {
                        delay -= 10;
                    }
                    if (delay < 0) {
                        delay = 0;
                    }
                    expireTimer = new CancelableTimer();
                    expireTimer.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            if (expireListener != null) {
                                AdLog.debug(logTag, "onAdWillExpired");
                            }
                            if (expireTimer != null) {
                                expireTimer.cancel();
                            }
                            expireTimer = new CancelableTimer();
                            // The second stage always waits a further 10 s before marking the ad
                            // expired.
                            expireTimer.postDelayed(new Runnable() {
                                @Override
                                public final void run() {
                                    expired = true;
                                    if (expireListener != null) {
                                        expireListener.onExpired(BaseAd.this);
                                        AdLog.debug(logTag, "onAdExpired");
                                    }
                                }
                            }, 10000L);
                        }
                    }, delay * 1000);
                    AdLog.debug(logTag, "StartExpiredTime");
                }
            }
        });
    }

    /**
     * Defaults to false; being static, it is hidden rather than overridden in subclasses.
     */
    public static boolean isSupported() {
        return false;
    }

    public String getAdType() {
        return "";
    }

    /**
     * Ad对象销毁时的回调
     * 子类实现如果持有 context, NetworkImageView, View 等渠道数据时, 必须要在此方法处去掉引用以防止内存泄漏
     */
    public void release() {
        // Hands the adapter to the leak watcher before dropping the reference, then watches this
        // ad itself.
        if (adapter != null) {
            adapter.checkLeak();
            adapter = null;
        }
        try {
            Canary.refWatcher.watch(this);
        } catch (Throwable e) {
        }
    }

    public final AdVendor getVendor() {
        return config.vendor;
    }

    public String getInfoString() {
        // Returns null unless the SDK flag is on and a new collector has members; otherwise it
        // returns a hash of the collector's string form.
        boolean sdkEnable = AdSdkManager.holder.getInstance().isTridentEnabled();
        String infoModel = null;
        if (sdkEnable) {
            DeviceInfoCollector deviceInfo = new DeviceInfoCollector();
            if (deviceInfo.members.size() > 0) {
                infoModel = Hasher.hash(deviceInfo.toString());
            }
        }
        return infoModel;
    }

    public final DeviceInfoCollector getInfoJson() {
        // Returns null when the SDK flag is off. Otherwise it returns a collector that holds
        // "info" only when the info string is non-empty.
        String model = getInfoString();

        boolean sdkEnable = AdSdkManager.holder.getInstance().isTridentEnabled();
        if (!sdkEnable) {
            return null;
        }

        DeviceInfoCollector deviceInfo = new DeviceInfoCollector();
        if (!TextUtils.isEmpty(model)) {
            deviceInfo.addString("info", model);
        }
        return deviceInfo;
    }

    /**
     * 状态清理和重置。
     */
    public void reset() {
        // In debug mode, keeps the stack at the moment of reset for later inspection.
        if (AdLog.isDebugging()) {
            lastError = new Throwable();
        }

        // Runs on the main looper after any listener updates already posted, then calls release()
        // there.
        mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                expireStarted = false;
                if (expireTimer != null) {
                    expireTimer.cancel();
                    expireTimer = null;
                }
                showScheduled = false;
                if (showTimer != null) {
                    showTimer.cancel();
                    showTimer = null;
                }
                expireListener = null;
                showListener = null;
                release();
            }
        });
    }

    /**
     * Stays false during the ten-second warning window, even past the early-warning point.
     */
    public final boolean isExpired() {
        AdLog.debug(logTag, "isExpired: " + expired);
        return expired;
    }

    public final void setExpireListener(final ExpireListener expireListener) {
        // Posted rather than assigned directly, so it is ordered with the constructor's expiry
        // setup and with reset().
        mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                BaseAd.this.expireListener = expireListener;
            }
        });
    }

    public final void setShowListener(final ShowListener listener) {
        // With showDelay 0, onShow is posted right away; with 500, it fires about half a second
        // after the first non-null listener is set.
        if (showDelay >= 0) {

            mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    showListener = listener;
                    if (showListener == null) {
                        showScheduled = false;
                        if (showTimer != null) {
                            showTimer.cancel();
                            showTimer = null;
                        }
                    } else {
                        // Only the first non-null listener schedules the timer. Setting another
                        // one later just changes who is called when it fires, and setting null
                        // cancels it.
                        if (!showScheduled) {
                            showScheduled = true;
                            showTimer = new CancelableTimer();
                            showTimer.postDelayed(new Runnable() {
                                @Override
                                public final void run() {
                                    if (showListener != null) {
                                        showListener.onShow(BaseAd.this);
                                    }
                                }
                            }, showDelay);
                        }
                    }
                }
            });

        }
    }

    public void onAdShown() {
    }

    public void onAdImpression() {
    }

    public final void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    /**
     * Declared abstract so that every concrete ad must define its own equality.
     */
    @Override
    public abstract boolean equals(Object obj);

    public String describe() {
        // The int cast keeps the epoch-seconds value without a decimal part.
        return "vendor=" + config.vendor + ", cpm=" + cpm + ", expireTime=" + ((int) expireTime);
    }

    public final AdPlacement getConfig() {
        return config;
    }

    public interface ExpireListener {
        void onExpired(BaseAd ad);
    }

    public interface ShowListener {
        void onShow(BaseAd ad);
    }

}
