package com.bridazo.test.module.wifi.wifispeedmonitor;

import android.animation.ValueAnimator;
import android.graphics.RectF;
import android.view.View;

public final class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final WifiAnimatedView view;

    public AlphaUpdateListener(WifiAnimatedView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        // For values in (0, 25], the wedge grows around the bottom-centre point until its radius
        // equals the view height. For example, value = 12.5 gives radius = height / 2.
        if (value > 0f && value <= 25f) {
            view.setAlpha(1.0f);
            final float radius = view.measuredHeight * value / 25f;
            view.arcBounds = new RectF(view.measuredWidth / 2 - radius, view.measuredHeight - radius, view.measuredWidth / 2 + radius, view.measuredHeight + radius);
            view.invalidate();
        }
        if (value > 25f && value <= 30f) {
            // For values in (25, 30], the view fades out linearly. For example, value = 27.5 gives
            // alpha 0.5. At value = 30 animation is fully transparent.
            view.setAlpha(1f - (value - 25f) / 5f);

            // Stops only during the fade phase, once finishing is set. Listeners are removed
            // before cancel so that no update runs after the view is hidden.
            if (view.finishing) {
                view.alphaAnimator.removeAllUpdateListeners();
                view.alphaAnimator.cancel();
                view.setVisibility(View.GONE);
            }
        }
    }
}
