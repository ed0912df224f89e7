/*
 * Ends the header slide by setting finishRequested. Only while the activity is resumed does it
 * open the result page and finish at once with the a7 transition both ways; when paused, onResume
 * performs the same exit on return.
 */
package com.bridazo.test.module.security.scanresult;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.bridazo.test.module.security.SecurityScanner;
import com.ralrilin.privacy.R;

final class FinishAnimationListener extends AnimatorListenerAdapter {
    final ScanResultActivity activity;

    FinishAnimationListener(ScanResultActivity activity) {
        super();
        this.activity = activity;
    }

    @Override public void onAnimationEnd(Animator animation) {
        activity.finishRequested = true;
        if (activity.resumed) {
            SecurityScanner.showResultPage(activity.virusType, activity);
            activity.finish();
            activity.overridePendingTransition(R.anim.a7, R.anim.a7);
        }
    }
}
