/*
 * Reacts to the notification group's animation callbacks in the guide. After the enter animation
 * it starts the shield 300 ms later. After the exit animation it slides the bottom panel in while
 * lifting and shrinking the icons, then starts the flash button once both finish.
 */
package com.ralrilin.privacy;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;

import com.bridazo.test.module.notificationorganizer.views.AnimatedNotificationGroup;

final class GroupAnimationListener implements AnimatedNotificationGroup.OnAnimationFinishListener {
    final GuideActivity activity;

    GroupAnimationListener(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEnterAnimationFinished() {
        activity.handler.postDelayed(new ShieldStartRunnable(this), 300);
    }

    @Override
    public void onExitAnimationFinished() {
        int rootHeight = activity.rootView.getHeight();
        // This is the panel's resting top. For example, a 1920 px root and a 300 px panel give yTo
        // 1620, so the panel slides from 1920, just below the root, up to 1620 while its alpha
        // goes from 0.3 to 1.
        int yTo = rootHeight - activity.bottomPanel.getHeight();
        activity.bottomPanel.setY(rootHeight);
        PropertyValuesHolder buttonPropHolder1 = PropertyValuesHolder.ofFloat("y",
                rootHeight, yTo);
        PropertyValuesHolder buttonPropHolder2 = PropertyValuesHolder.ofFloat("alpha", 0.3F, 1F);
        ObjectAnimator buttonAnim = ObjectAnimator.ofPropertyValuesHolder(activity.bottomPanel,
                buttonPropHolder1, buttonPropHolder2);
        buttonAnim.addListener(new OnStartAnimationListener(activity));

        // The value is negative, so the icons container moves up by that dimension.
        int translate = -(int) activity.getResources().getDimension(R.dimen.c6);
        // Scales start from the current value: on low-density screens, where onCreate sets 0.9,
        // the icons end at 0.9 * 0.95 = 0.855.
        float xScale = activity.iconsContainer.getScaleX();
        float yScale = activity.iconsContainer.getScaleY();
        PropertyValuesHolder iconsPropHolder1 = PropertyValuesHolder.ofFloat("translationY",
                0F, translate);
        PropertyValuesHolder iconsPropHolder2 = PropertyValuesHolder.ofFloat("scaleX",
                xScale * 1F, xScale * 0.95F);
        PropertyValuesHolder iconsPropHolder3 = PropertyValuesHolder.ofFloat("scaleY",
                yScale * 1F, yScale * 0.95F);
        ObjectAnimator iconsContainerAnim = ObjectAnimator.ofPropertyValuesHolder(
                activity.iconsContainer, iconsPropHolder1, iconsPropHolder2, iconsPropHolder3);

        AnimatorSet as = new AnimatorSet();
        // One 300 ms duration drives both animators, and the end listener fires only after both
        // are done.
        as.playTogether(buttonAnim, iconsContainerAnim);
        as.setDuration(300);
        as.addListener(new OnEndAnimationListener(activity));
        as.start();
    }
}
