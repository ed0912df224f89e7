package com.ralrilin.privacy;

import java.util.List;

/**
 * A loaded native ad as the screens hold it: clicked, expired, released. Ad networks are not
 * served to this build, so the loaders never hand one out; the type keeps the screens' code whole.
 */
public class NativeAd {

    public interface ClickListener {
        void onAdClicked();
    }

    public interface NativeAdClickListener {
        void onAdClicked();
    }

    public interface NativeClickListener {
        void onClicked();
    }

    public interface Listener<T> {
        void onError(AdError error);

        void onLoaded(List<T> ads);
    }

    private static final long EXPIRY_MILLIS = 60 * 60 * 1000L;

    private final long loadedAt = System.currentTimeMillis();
    private boolean released;
    public NativeAdClickListener clickListener;
    private ClickListener onClick;
    private NativeClickListener onClicked;

    public void setClickListener(ClickListener listener) {
        onClick = listener;
    }

    public void setClickListener(NativeClickListener listener) {
        onClicked = listener;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() - loadedAt > EXPIRY_MILLIS;
    }

    public boolean isReleased() {
        return released;
    }

    public boolean isInvalid() {
        return released || isExpired();
    }

    public void release() {
        released = true;
        onClick = null;
        onClicked = null;
        clickListener = null;
    }

    public void destroy() {
        release();
    }

    /** Loads ads of the kind the listener takes; no ad network is served, so none fills. */
    public <T> void load(Listener<T> listener) {
        listener.onError(AdErrorCodes.createError(20));
    }

    /** What identifies the loaded ad: its network's type. */
    public static class AdInfo {
        public String type = "";
    }

    private final AdInfo adInfo = new AdInfo();

    public AdInfo getAdInfo() {
        return adInfo;
    }

    /** The address the ad leads to; none without an ad network. */
    public String getUrl() {
        return "";
    }

    public NativeAd getBaseNativeAd() {
        return this;
    }
}
