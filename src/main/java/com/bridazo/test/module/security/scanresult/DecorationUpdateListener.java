/*
 * Animation step that moves both spacings of the activity's list decoration from startA to startB
 * together. Each frame sets them to startB plus (startA - startB) times the animated value, and
 * sets both overlays' alpha to one minus that value.
 */
package com.bridazo.test.module.security.scanresult;

import android.animation.ValueAnimator;

final class DecorationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final ScanResultActivity activity;
    final int startA;
    final int startB;

    DecorationUpdateListener(ScanResultActivity activity, int startA, int startB) {
        this.activity = activity;
        this.startA = startA;
        this.startB = startB;
    }

    @Override public void onAnimationUpdate(ValueAnimator anim) {
        int progress = (int) ((startA - startB) * ((float) anim.getAnimatedValue()));

        // Both spacings move by the same progress, e.g. startA 8, startB 4, value 0.5: progress 2,
        // outer 6, inner 6.
        activity.decoration.outerSpacing = startB + progress;
        activity.decoration.innerSpacing = startB + progress;
        // Decorations are only asked for offsets again after invalidation, so this makes the new
        // spacing show in this frame.
        activity.issueList.invalidateItemDecorations();
        activity.topOverlay.setAlpha(1f - (float) anim.getAnimatedValue());
        activity.bottomOverlay.setAlpha(1f - (float) anim.getAnimatedValue());
    }
}
