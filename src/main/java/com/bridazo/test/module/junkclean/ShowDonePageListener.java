/*
 * When the animation it is attached to ends, formats the cleaned size from JunkCleanHelper into
 * R.string.t_ and opens the JunkClean done page with that text. It then closes the activity,
 * matching JunkDetailActivity.showDonePage.
 */
package com.bridazo.test.module.junkclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.bridazo.test.junkmanager.JunkCleanHelper;
import com.bridazo.test.module.donepage.DonePageLauncher;
import com.bridazo.test.utils.FileSizeFormatter;
import com.ralrilin.privacy.R;

public final class ShowDonePageListener extends AnimatorListenerAdapter {
    final JunkDetailActivity activity;

    public ShowDonePageListener(JunkDetailActivity activity) {


        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        FileSizeFormatter totalSizeFormatter = new FileSizeFormatter(JunkCleanHelper.getCleanedSize());
        DonePageLauncher.show(activity, "JunkClean", activity.getString(R.string.hd), activity.getString(R.string.yu), activity.getString(R.string.t_, totalSizeFormatter
                .formattedText));
        activity.finish();
    }
}
