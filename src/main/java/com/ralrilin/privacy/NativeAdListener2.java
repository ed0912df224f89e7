package com.ralrilin.privacy;

/**
 * A native ad request's listener that also hears when the ad it loaded is released.
 */
public abstract class NativeAdListener2 extends AdmobAdListener {
    public abstract void onAdReleased();

    public final void release() {
        onAdReleased();
    }
}
