/*
 * Before the next frame is drawn, hides the title and subtitle, enlarges the view to 1.18 and
 * lowers it by 13% of its height, then unregisters itself and skips that one frame.
 */
package com.bridazo.test.main.mainpager.securityscan;

import android.view.ViewTreeObserver;

final class ResetOnPreDrawListener implements ViewTreeObserver.OnPreDrawListener
{
    final SecurityCircleView view;

    ResetOnPreDrawListener(SecurityCircleView view)
    {
        this.view = view;
    }

    @Override
    public boolean onPreDraw()
    {
        view.textAlpha = 0;
        view.subtitlePaint.setAlpha(0);
        view.setScaleX(1.18f);
        view.setScaleY(1.18f);
        view.setTranslationY((float) (view.viewHeight * 0.13));
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        return false;
    }
}
