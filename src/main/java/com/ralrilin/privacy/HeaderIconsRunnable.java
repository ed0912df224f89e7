/*
 * Delayed step that starts the icons' exit animation, reaching the activity through the header
 * listener that created it.
 */
package com.ralrilin.privacy;

final class HeaderIconsRunnable implements Runnable {
    final HeaderAnimationListener listener;

    HeaderIconsRunnable(HeaderAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.icons.startExitAnimation();
    }
}
