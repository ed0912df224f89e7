/*
 * Runs one flash cycle on a FlashView, unless its stopped flag is set.
 */
package com.bridazo.test.ratealert.dialog.animview;

public final class FlashStartTask implements Runnable {
    final FlashView flashView;

    public FlashStartTask(FlashView flashView) {
        this.flashView = flashView;
    }

    @Override
    public void run() {
        if (!flashView.stopped) {
            flashView.flashAnimator.start();
            flashView.fadeInAnimator.start();
            // Fade-out is delayed by 320 ms, the fade-in's duration, so it begins as the fade-in
            // finishes while the 720 ms stripe sweep is still running.
            flashView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    flashView.fadeOutAnimator.start();
                }
            }, 320);
        }
    }
}
