/*
 * Glide view animator that fades a view from transparent to opaque over 300 ms, clearing any
 * running animation first.
 */
package com.ralrilin.privacy;

import android.view.View;
import android.view.animation.AlphaAnimation;

import com.bumptech.glide.request.animation.ViewPropertyAnimation;

final class FadeInAnimation implements ViewPropertyAnimation.Animator {
    @Override
    public final void animate(View view) {
        view.clearAnimation();
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(300);
        view.startAnimation(alphaAnimation);
    }
}
