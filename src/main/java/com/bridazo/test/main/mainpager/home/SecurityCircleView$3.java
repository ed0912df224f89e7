package com.bridazo.test.main.mainpager.home;

import android.view.ViewTreeObserver;

final class SecurityCircleView$3 implements ViewTreeObserver.OnPreDrawListener {
    final SecurityCircleView view;

    SecurityCircleView$3(SecurityCircleView view) {
        this.view = view;
    }

    @Override
    public final boolean onPreDraw() {
        view.centerTextAlpha = 0;
        view.subTextPaint.setAlpha(0);
        view.setScaleX(1.18f);
        view.setScaleY(1.18f);
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        // Returning false skips this frame so it is drawn next time with the new state; removing
        // the listener first makes it run once.
        return false;
    }
}
