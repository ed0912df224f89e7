package com.bridazo.test.module.notificationcenter.homepage.view;

import android.animation.ValueAnimator;
import android.view.View;

public final class SettingGuideAnimView$1 implements ValueAnimator.AnimatorUpdateListener {
    final SettingGuideAnimView view;

    public SettingGuideAnimView$1(SettingGuideAnimView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(final ValueAnimator animation) {
        float val = (Float) animation.getAnimatedValue();
        // The view is made visible on the first frame so it never appears before the circle starts
        // to grow.
        view.setVisibility(View.VISIBLE);
        view.circleRadius = val;
        view.invalidate();
    }
}
