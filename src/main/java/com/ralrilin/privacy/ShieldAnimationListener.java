/*
 * When the shield animation finishes, shows the header and animates the notification group toward
 * it, the next stage of the guide's intro.
 */
package com.ralrilin.privacy;

import android.view.View;

import com.bridazo.test.module.notificationorganizer.views.AnimatedShield;

final class ShieldAnimationListener implements AnimatedShield.AnimationFinishListener {
    final GuideActivity activity;

    ShieldAnimationListener(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationFinished() {
        activity.header.setVisibility(View.VISIBLE);
        activity.notificationGroup.animateToHeader(activity.header);
    }
}
