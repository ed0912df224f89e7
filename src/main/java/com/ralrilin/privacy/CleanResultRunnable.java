/*
 * Runs on the fragment's handler 400 ms after a clean. If the activity is not finishing, it clears
 * the sliding animator, opens the done page with text built from the deleted count, and finishes
 * the activity.
 */
package com.ralrilin.privacy;

import com.bridazo.test.module.donepage.DonePageLauncher;

final class CleanResultRunnable implements Runnable {
    final CleanButtonClickListener clickListener;
    final int deletedCount;

    CleanResultRunnable(CleanButtonClickListener listener, int num) {
        clickListener = listener;
        deletedCount = num;
    }
    @Override
    public final void run() {
        if (!clickListener.fragment.activity.isFinishing()) {
            clickListener.fragment.recyclerView.setItemAnimator(null);
            // More than one deleted picks R.string.ud and a count of 1 picks R.string.ue; both get
            // the count as their format argument.
            String content = deletedCount > 1 ? clickListener.fragment.activity.getString(R.string.ud, deletedCount) : clickListener.fragment.activity.getString(R.string.ue, deletedCount);
            DonePageLauncher.start(clickListener.fragment.activity, "NotificationOrganizer", clickListener.fragment.activity.getString(R.string.u9), clickListener.fragment.activity.getString(R.string.w3), content);
            clickListener.fragment.activity.finish();
        }
    }
}
