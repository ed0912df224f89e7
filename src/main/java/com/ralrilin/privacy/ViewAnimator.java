package com.ralrilin.privacy;

import android.view.View;

/**
 * Sets a view's transform properties.
 */
public final class ViewAnimator {
    public static void setPivotY(View view, float pivotY) {
        view.setPivotY(pivotY);
    }

    public static void setScaleX(View view, float scaleX) {
        view.setScaleX(scaleX);
    }

    public static void setScaleY(View view, float scaleY) {
        view.setScaleY(scaleY);
    }
}
