/*
 * Hands the final count to the host activity and dismisses the window 200 ms later if it is still
 * shown. With no usage entries the host shows its result; otherwise the host's bars and status bar
 * are recoloured by the entry count, and its list and optimize button are rebuilt.
 */
package com.ralrilin.privacy;

import com.bridazo.test.util.StatusBarUtils;

final class ResultRunnable implements Runnable {
    final BatteryCleanWindow window;

    ResultRunnable(BatteryCleanWindow window) {
        this.window = window;
    }

    @Override
    public final void run() {
        BatteryDetailActivity activity = window.host;
        int count = window.totalCount;

        if (AppUsageManager.getInstance().usageInfos.isEmpty()) {
            activity.showResult(count);
        } else {
            int color = ScanLevelColors.getLevelColor(AppUsageManager.getInstance().usageInfos == null ? 0 : AppUsageManager.getInstance().usageInfos.size());
            activity.rootView.setBackgroundColor(color);
            activity.appBarLayout.setBackgroundColor(color);
            activity.toolbar.setBackgroundColor(color);
            StatusBarUtils.setStatusBarColor(activity, color);
            activity.adapter.updateItems(activity.buildCategories());
            activity.updateOptimizeButton();
        }

        // Checking showState first keeps a dismiss from being posted for a window that is already
        // closed.
        if (window.showState == 1) {
            window.mainHandler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    ResultRunnable.this.window.dismiss();
                }
            }, 200L);
        }
    }
}
