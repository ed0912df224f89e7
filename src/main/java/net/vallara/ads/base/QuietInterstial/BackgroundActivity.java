/*
 * Launched only to dismiss an interstitial held in a static slot, then it closes itself at once.
 */
package net.vallara.ads.base.QuietInterstial;

import android.app.Activity;
import android.os.Bundle;

import net.vallara.ads.base.InterstitialAd;

/**
 * 特殊处理方式：在Activity的onCreate方法中，取出pending的Interstitial并dismiss，
 * 然后finish自己
 */
public class BackgroundActivity extends Activity {
    private static InterstitialAd pendingAction;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final InterstitialAd willDismiss = pendingAction;
        // The slot is cleared before dismissing, so a later launch finds null and does not dismiss
        // the same ad twice.
        pendingAction = null;
        if (willDismiss != null) {
            willDismiss.dismiss();
        }
        finish();
    }
}
