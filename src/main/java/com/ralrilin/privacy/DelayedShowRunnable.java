/*
 * Posted one second after the promote screen is created; it marks the delay as over and tries
 * expandPanel, which still waits for the ad.
 */
package com.ralrilin.privacy;

final class DelayedShowRunnable implements Runnable {
    final OrganizerPromoteActivity activity;

    DelayedShowRunnable(OrganizerPromoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.delayElapsed = true;
        activity.expandPanel();
    }
}
