/*
 * Handles the end of the first smile animation. It clears the Lottie view's animation, asks
 * SmileAnimationManager for a result with the view's config, and routes to the next step of the
 * view's flow. A result that is not complete goes straight to animateLabel. A complete, start-now
 * result with type 6 or 7 goes to selectAnimation for the second view. Every other complete result
 * goes to scheduleNextAnimation.
 */
package com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.ralrilin.privacy.SmileAnimationManager;

class SmileAnimationEndListener extends AnimatorListenerAdapter {

    final EntranceSmileAnimationView view;
    final int type;

    SmileAnimationEndListener(EntranceSmileAnimationView view, int type) {
        this.view = view;
        this.type = type;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.lottieView.clearAnimation();
        SmileAnimationManager.getInstance().requestResult(view.config, new SmileAnimationManager.ResultCallback() {
            @Override
            public void onResult(boolean complete, boolean startNow) {
                if (complete) {
                    if (startNow) {
                        if (type != 6 && type != 7) {
                            view.scheduleNextAnimation();
                        } else {
                            view.selectAnimation();
                        }
                    } else {
                        view.scheduleNextAnimation();
                    }
                } else {
                    view.animateLabel();
                }
            }
        });
    }
}
