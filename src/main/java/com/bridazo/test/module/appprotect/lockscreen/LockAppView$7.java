package com.bridazo.test.module.appprotect.lockscreen;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.bridazo.test.module.appprotect.view.PINIndicatorView;
import com.ralrilin.privacy.AppContext;
import com.ralrilin.privacy.AppLockManager;
import com.ralrilin.privacy.R;

/**
 * Handles a completed PIN. The logic mirrors the pattern listener, and the indicator is cleared
 * after a successful unlock.
 */
public final class LockAppView$7 implements PINIndicatorView.OnPinCompleteListener {

    final LockAppView view;

    public LockAppView$7(LockAppView view) {
        this.view = view;
    }

    @Override
    public final void onPinComplete(String input) {
        if (input.equals(AppLockManager.getPinPassword())) {
            view.pinIndicator.setState(2);
            // Waits 200 ms so the success state is visible, then unlocks and clears the entered
            // digits.
            view.handler.postDelayed(new Runnable(){

                @Override
                public void run() {
                    view.notifyUnlocked();
                    view.pinIndicator.clear();
                }
            }, 200L);
            view.setUnlockFlurry(true);
        } else {
            view.pinIndicator.setState(3);
            // This shares the slideAnimation field with the pattern listener, so only the first
            // listener to load it sets the end listener.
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
            if (view.panelArea.getAdsPagerCurrentItem() == 0) {
                view.panelArea.playAnimation(view.slideAnimation);
            } else {
                view.contentGroup.startAnimation(view.slideAnimation);
                view.animatedGroup.startAnimation(view.slideAnimation);
            }
            // after the configured number of wrong attempts, take a photo of the intruder
            if (AppLockManager.isIntruderSnapEnabled()) {
                view.intrudeCount++;
                // The photo is taken only when the count equals the threshold exactly, and only
                // while intruder snaps are enabled.
                if (view.intrudeCount == AppLockManager.getIntruderSnapThreshold()) {
                    view.snapSurface.setIntrudePackageName(view.intrudePackageName);
                    view.snapSurface.setVisibility(View.VISIBLE);
                }
            }
            view.setUnlockFlurry(false);
        }
    }
}
