/*
 * Loads the smile animation chosen by a SmileAnimationManager result into the view's first Lottie
 * view, and decides what follows. A complete, start-now result picks one of five assets by type 1
 * to 5; any other type leaves the current animation in place. Any other result loads the fifth
 * asset. The AnimatorListenerAdapter handed to the view clears the animation on end. A complete
 * result then continues through scheduleNextAnimation, and an incomplete one goes straight to
 * animateLabel.
 */
package com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.ralrilin.privacy.SmileAnimationManager;

class SmileResultCallback implements SmileAnimationManager.ResultCallback {

    final EntranceSmileAnimationView view;
    final int type;

    SmileResultCallback(EntranceSmileAnimationView view, int type) {
        this.view = view;
        this.type = type;
    }

    @Override
    public void onResult(final boolean complete, boolean startNow) {
        if (complete && startNow) {
            switch (type) {
                case 1:
                    view.lottieView.setAnimation("lottie/smile_animation_yellow_first.json");
                    break;
                case 2:
                    view.lottieView.setAnimation("lottie/smile_animation_yellow_second.json");
                    break;
                case 3:
                    view.lottieView.setAnimation("lottie/smile_animation_yellow_third.json");
                    break;
                case 4:
                    view.lottieView.setAnimation("lottie/smile_animation_yellow_fourth.json");
                    break;
                case 5:
                    view.lottieView.setAnimation("lottie/smile_animation_yellow_fifth.json");
                    break;
                default:
                    break;
            }
        } else {
            view.lottieView.setAnimation("lottie/smile_animation_yellow_fifth.json");
        }
        view.lottieView.c();
        view.lottieView.a(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.lottieView.clearAnimation();
                if (complete) {
                    view.scheduleNextAnimation();
                } else {
                    view.animateLabel();
                }
            }
        });
    }
}
