package com.ralrilin.privacy;

import android.view.View;
import android.view.ViewPropertyAnimator;

/** The view's property animator. */
public final class ViewAnimations {
    public static ViewPropertyAnimator animate(View view) {
        return view.animate();
    }
}
