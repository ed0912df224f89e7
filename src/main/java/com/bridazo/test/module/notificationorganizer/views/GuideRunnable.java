/*
 * Runnable that starts the guide's enter animations, first on the horizontal icons and then on the
 * notification group of the given view.
 */
package com.bridazo.test.module.notificationorganizer.views;

public final class GuideRunnable implements Runnable {

    final OrganizerGuideView guideView;

    public GuideRunnable(OrganizerGuideView view) {
        this.guideView = view;
    }

    @Override
    public void run() {
        guideView.horizontalIcons.startEnterAnimation();
        guideView.notificationGroup.startEnterAnimation();
    }

}
