/*
 * When the animation it listens to ends, formats the last cleaned size into a message, marks the
 * clean as done, opens the junk clean done page and finishes the activity it was given.
 */
package com.ralrilin.privacy;

import com.bridazo.test.module.donepage.DonePageLauncher;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class CleanFinishAnimatorListener extends AnimatorListenerAdapter {
    final CleanDetailActivity activity;

    public CleanFinishAnimatorListener(CleanDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        FileSize cleanDone = new FileSize(CleanTimeStore.getLastCleanedSize());
        String content = activity.getString(R.string.q0, cleanDone.display);

        ViewUtils.markCleanDone();
        DonePageLauncher.start(activity, "JunkClean", activity.getString(R.string.g3), activity.getString(R.string.w3), content);

        activity.finish();
    }
}
