package com.bridazo.test.module.appprotect.lockscreen;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.bridazo.test.module.appprotect.view.LockPatternView;
import com.ralrilin.privacy.AppContext;
import com.ralrilin.privacy.AppLockManager;
import com.ralrilin.privacy.R;

/**
 * Handles a finished pattern. A match unlocks after a short pause; a mismatch shakes the view and
 * counts the failed attempt.
 */
public final class LockAppView$5 implements LockPatternView.OnPatternCompleteListener {
    final LockAppView view;

    public LockAppView$5(LockAppView view) {
        this.view = view;
    }

    @Override
    public final void onPatternComplete(int length, String input) {
        if (input.equals(AppLockManager.getTruePassword())) {
            // Mode 2 is shown as the correct state, and the unlock is delayed 200 ms so that state
            // is visible before the page goes away.
            view.patternView.setDisplayMode(2);
            view.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.notifyUnlocked();
                }
            }, 200L);
            view.setUnlockFlurry(true);
        } else {
            view.patternView.setDisplayMode(3);
            // The shake animation is loaded once and shared with the PIN listener through the same
            // field. Whichever listener creates it first sets the end listener that clears the
            // PIN.
            if (view.slideAnimation == null) {
                view.slideAnimation = AnimationUtils.loadAnimation(AppContext.getContext(), R.anim.a3);
                view.slideAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if(view.pinIndicator != null){
                            view.pinIndicator.clear();
                        }
                    }
                });
            }
            // When the pager is on its first page, the app info shown there is animated; otherwise
            // the content groups are.
            if (view.panelArea.getAdsPagerCurrentItem() == 0) {
                view.panelArea.playAnimation(view.slideAnimation);
            } else {
                view.contentGroup.startAnimation(view.slideAnimation);
                view.animatedGroup.startAnimation(view.slideAnimation);
            }
            // after the configured number of wrong attempts, take a photo of the intruder
            if (AppLockManager.isIntruderSnapEnabled()) {
                view.intrudeCount++;
                // The check uses ==, so the photo is taken only once, at exactly the threshold.
                // intrudeCount is not reset in this code.
                if (view.intrudeCount == AppLockManager.getIntruderSnapThreshold()) {
                    view.snapSurface.setIntrudePackageName(view.intrudePackageName);
                    view.snapSurface.setVisibility(View.VISIBLE);
                }
            }
            view.setUnlockFlurry(false);
        }
    }
}
