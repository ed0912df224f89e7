/*
 * On each repeat of the sweep animation, cancels it once the button's animating flag is false.
 * Otherwise it picks the mask mode for the next cycle: CLEAR while pressed, so onDraw erases the
 * flash, and SRC_IN otherwise.
 */
package net.vallara.ads.interstitialads.NativeInterstitial.UI;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

final class FlashButtonForEffect7RepeatListener extends AnimatorListenerAdapter {
    final FlashButtonForEffect7 button;

    FlashButtonForEffect7RepeatListener(FlashButtonForEffect7 button) {
        this.button = button;
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
        if (!button.animating) {
            animation.cancel();
        } else {
            button.xfermode = new PorterDuffXfermode(button.pressed ? PorterDuff.Mode.CLEAR : PorterDuff.Mode.SRC_IN);
        }
    }
}
