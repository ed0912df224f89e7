package com.bridazo.test.main;

import android.view.ViewTreeObserver;

public final class SecurityCircleView$1 implements ViewTreeObserver.OnPreDrawListener {
    final SecurityCircleView view;

    public SecurityCircleView$1(SecurityCircleView view) {
        this.view = view;
    }

    @Override
    public final boolean onPreDraw() {
        // Hides the text and enlarges the view before its first frame, as the starting state for
        // an entry animation.
        this.view.textAlpha = 0;
        this.view.subtitlePaint.setAlpha(0);
        this.view.setScaleX(1.18f);
        this.view.setScaleY(1.18f);
        this.view.getViewTreeObserver().removeOnPreDrawListener(this);
        // Returns false to skip that single frame, so the unscaled state is never shown.
        return false;
    }
}
