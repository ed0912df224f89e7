/*
 * Ends the scan screen: it fades out two views and, after the longer fade, sends
 * CpuCoolerActivity2 to its result page or its empty page.
 */
package com.ralrilin.privacy;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.TextView;

final class ScanFinishRunnable implements Runnable {
    final CpuCoolerActivity2 activity;

    ScanFinishRunnable(CpuCoolerActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ((TextView) activity.findViewById(R.id.lw)).animate().alpha(0).setDuration(250).start();
        // The listener is on the 300 ms fade, which starts together with the 250 ms one and so
        // ends last.
        activity.findViewById(R.id.lp).animate().alpha(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Set before the isResumed check so that, if the activity is stopped now, onStart
                // finishes the navigation later.
                activity.scanFinished = true;
                if (activity.isResumed) {
                    if (activity.packageNames.isEmpty()) {
                        activity.showEmptyResult();
                    } else {
                        activity.openResultActivity();
                    }
                    EventTracker.logEventWithParams("MainPage_ScanAnimation_Finished", new String[]{"FunctionName", "CPU"});
                }
            }
        }).start();
    }
}
