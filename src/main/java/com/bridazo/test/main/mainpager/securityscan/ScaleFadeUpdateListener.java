package com.bridazo.test.main.mainpager.securityscan;

import android.animation.ValueAnimator;

/**
 * On each tick, copies the animator's color into the disc fill and, by the animated fraction,
 * fades both texts out, grows the view toward 1.18 and moves it down toward the given translation.
 */
final class ScaleFadeUpdateListener implements ValueAnimator.AnimatorUpdateListener
{
    final SecurityCircleView view;
    final float translation;

    ScaleFadeUpdateListener(SecurityCircleView view, float translation)
    {
        this.view = view;
        this.translation = translation;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation)
    {
        // The animator must produce Integer values, or this cast throws ClassCastException.
        view.fillPaint.setColor((Integer) animation.getAnimatedValue());
        float fraction = animation.getAnimatedFraction();
        view.textAlpha = (int) (255 * (1 - fraction));
        view.subtitlePaint.setAlpha((int) (255 * (1 - fraction)));
        // At fraction 1 this gives 1 + 0.17999995 ≈ 1.18, the same scale ResetOnPreDrawListener
        // presets.
        view.setScaleX(1 + 0.17999995f * fraction);
        view.setScaleY(1 + 0.17999995f * fraction);
        view.setTranslationY(fraction * translation);
        view.invalidate();
    }
}
