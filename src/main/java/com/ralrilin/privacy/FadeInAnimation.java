package com.ralrilin.privacy;

import android.view.View;
import android.view.animation.AlphaAnimation;

final class FadeInAnimation implements aij.a {
    @Override
    public final void a(View view) {
        // Clearing the view first keeps a running animation from overlapping the fade.
        view.clearAnimation();
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(300);
        view.startAnimation(alphaAnimation);
    }
}
