/*
 * Runnable that starts SpreadView's expand and fade animators together, unless stop() has already
 * set the view's stopped flag.
 */
package com.bridazo.test.ratealert.dialog.animview;

public final class SpreadStartTask implements Runnable {
    final SpreadView spreadView;

    public SpreadStartTask(SpreadView spreadView) {
        this.spreadView = spreadView;
    }

    @Override
    public void run() {
        if (!spreadView.stopped) {
            spreadView.expandAnimator.start();
            spreadView.fadeAnimator.start();
        }
    }
}
