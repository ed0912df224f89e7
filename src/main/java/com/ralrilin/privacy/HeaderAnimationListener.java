/*
 * When the header animation finishes, starts the notification group's exit animation and, 200 ms
 * later, the icons' exit animation.
 */
package com.ralrilin.privacy;

import com.bridazo.test.module.notificationorganizer.views.AnimatedNotificationHeader;

final class HeaderAnimationListener implements AnimatedNotificationHeader.OnHeaderAnimationFinishListener {
    final GuideActivity activity;

    HeaderAnimationListener(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onHeaderAnimationFinished() {
        activity.notificationGroup.startExitAnimation();
        activity.icons.postDelayed(new HeaderIconsRunnable(this), 200);
    }
}
