/*
 * Turns app-usage results into a usage-time text on BoostResultActivity's view and then cleans the
 * memory of those same apps. Errors set an empty text.
 */
package com.ralrilin.privacy;

import com.tormerio.device.clean.memory.HSAppMemory;
import com.tormerio.device.common.HSAppUsageInfo;

import java.util.ArrayList;
import java.util.List;

final class BoostResultUsageListener implements AppUsageMonitor.AppUsageListener {
    final BoostResultActivity activity;

    BoostResultUsageListener(BoostResultActivity activity) {
        this.activity = activity;
    }

    public final void onError(int errorCode, String errorMsg) {
        activity.contentView.setPendingText("");
    }


    public final void onAppUsage(List<HSAppUsageInfo> list) {
        List list1 = new ArrayList<HSAppMemory>();
        long total = 0;
        for (HSAppUsageInfo info : list) {
            // The summed d() values are split as minutes below; each app also becomes an
            // HSAppMemory for the clean.
            total += info.d();
            list1.add(new HSAppMemory(info.getPackageName()));
        }
        // Example: 135 gives 2 h 15 min (a8w), 120 gives 2 h (a8v), 45 gives 45 min (a8u); an
        // empty list gives 0 min.
        long hours = total / 60;
        long mins = total % 60;
        String usageText = "";

        if (hours > 0) {
            usageText = mins > 0 ? activity.getString(R.string.a8w, hours, mins) : activity.getString(R.string.a8v, hours);
        } else {
            usageText = activity.getString(R.string.a8u, mins);
        }

        activity.contentView.setPendingText(usageText);

        MemoryCleaner.getInstance().startClean(list1, new BoostResultEmptyListener(activity));
    }
}
