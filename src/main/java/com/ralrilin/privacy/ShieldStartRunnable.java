/*
 * Delayed step that starts the shield animation, posted 300 ms after the notification group's
 * enter animation finishes.
 */
package com.ralrilin.privacy;

final class ShieldStartRunnable implements Runnable {

    final GroupAnimationListener listener;

    ShieldStartRunnable(GroupAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.shield.startAnimation();
    }
}
