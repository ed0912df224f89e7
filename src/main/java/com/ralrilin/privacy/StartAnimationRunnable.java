/*
 * First stage of the guide's intro, posted 200 ms after onCreate: starts the icons' and the
 * notification group's enter animations and logs the start.
 */
package com.ralrilin.privacy;

final class StartAnimationRunnable implements Runnable {
    final GuideActivity activity;

    StartAnimationRunnable(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.icons.startEnterAnimation();
        activity.notificationGroup.startEnterAnimation();
        Analytics2.logEvent("NotiOrganizer_GuideAnim_Start");
    }
}
