/*
 * Moves the flash across the button during the first part of each animation cycle and redraws it.
 * For the rest of the cycle the flash stays where it stopped.
 */
package net.vallara.ads.interstitialads.NativeInterstitial.UI;

import android.animation.ValueAnimator;

final class FlashButtonForEffect7AnimationUpdater implements ValueAnimator.AnimatorUpdateListener {
    final FlashButtonForEffect7 button;

    FlashButtonForEffect7AnimationUpdater(FlashButtonForEffect7 button) {
        this.button = button;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        if (animation.getAnimatedFraction() < 0.31034482f) {
            // 0.31034482 × 3.2222223 ≈ 1, so at the cutoff offsetX reaches bitmap width + w, past
            // the right edge.
            button.offsetX = -button.sourceBitmap.getWidth() + button.travelDistance * animation.getAnimatedFraction() * 3.2222223f;
            button.invalidate();
        }
    }
}
