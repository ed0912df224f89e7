/*
 * Animates the fake scan progress on ScheduledScanActivity one percent per run, reposting itself
 * on the activity's handler until it reaches 100. It reads and increments the activity's progress
 * field and reads its threat count, which the scan listener updates in the meantime. At 100 it
 * makes the progress bar clickable, hides the scanning view, and shows either the threat result or
 * the safe result.
 */
package com.ralrilin.privacy;

import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

final class ProgressUpdater implements Runnable {
    final ScheduledScanActivity activity;
    final ProgressBar bar;

    ProgressUpdater(ScheduledScanActivity activity, ProgressBar bar) {
        this.activity = activity;
        this.bar = bar;
    }

    @Override
    public final void run() {
        // The count is read once per run, so the result shown at 100 uses whatever the scan has
        // counted by that moment.
        int progress = ++activity.progress;
        int virusCount = activity.threatCount;
        // The two-argument setProgress, which animates the change, exists only from Android N
        // onward.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            bar.setProgress(progress);
        } else {
            bar.setProgress(progress, true);
        }

        if (progress < 100) {
            activity.statusText.setText(activity.getString(R.string.a1e, progress));
        } else {
            bar.setClickable(true);
            activity.findViewById(R.id.aco).setVisibility(View.GONE);
            if (virusCount > 0) {
                activity.findViewById(R.id.ma).setVisibility(View.VISIBLE);
                SpannableString spannableString = new SpannableString(activity.getResources().getQuantityString(R.plurals.w, virusCount, virusCount));
                // Colours as many leading characters as the count has digits. For example, a count
                // of 12 colours characters 0 and 1, which assumes the plural text starts with the
                // number.
                spannableString.setSpan(new ForegroundColorSpan(ColorResolver.getColor(activity, R.color.hk)), 0, Integer.toString(virusCount).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ((TextView) activity.findViewById(R.id.m9)).setText(spannableString);
                activity.statusText.setText(activity.getString(R.string.lu));
                EventTracker.logEvent("Scheduled_Scan_Finish", "Result", "danger");
            } else {
                activity.findViewById(R.id.ac6).setVisibility(View.VISIBLE);
                activity.statusText.setText(activity.getString(R.string.je));
                EventTracker.logEvent("Scheduled_Scan_Finish", "Result", "safe");
            }
        }
        // Steps 1 to 30 wait 75 ms each, steps 31 to 70 wait 37 ms, and steps 71 to 99 wait 75 ms.
        // At 100 nothing is reposted. Including the initial 100 ms delay, the total is about 100 +
        // 2250 + 1480 + 2175 = 6005 ms.
        if (activity.progress <= 30) {
            activity.handler.postDelayed(this, 75);
        } else if (activity.progress <= 70) {
            activity.handler.postDelayed(this, 37);
        } else if (activity.progress < 100) {
            activity.handler.postDelayed(this, 75);
        }
    }
}
