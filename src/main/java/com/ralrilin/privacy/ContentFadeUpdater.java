/*
 * Applies the content fade's value, running from 1 to 0, as the alpha of the battery shadow,
 * bottom layout, card and footer together, reaching the activity through
 * CountAnimationEndListener.
 */
package com.ralrilin.privacy;

import android.animation.ValueAnimator;

final class ContentFadeUpdater
        implements ValueAnimator.AnimatorUpdateListener {
    ContentFadeUpdater(CountAnimationEndListener listener) {
        this.listener = listener;
    }

    CountAnimationEndListener listener;

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float animatedValue = (Float) animation.getAnimatedValue();
        this.listener.activity.batteryView.setShadowAlphaRatio(animatedValue);
        this.listener.activity.bottomLayout.setAlpha(animatedValue);
        this.listener.activity.cardView.setAlpha(animatedValue);
        this.listener.activity.footerView.setAlpha(animatedValue);
    }
}
