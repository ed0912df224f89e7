/*
 * Holds two helpers for ad code. One decides whether an app placement may show ads, based on the
 * current process and PageFeaturesSet; the other turns an elapsed millisecond count into a
 * two-second range label for event logging.
 */
package com.ralrilin.privacy;

import com.tormerio.commons.utils.DebugUtils;

public final class AdUtils {
    public static boolean isPlacementAllowed(String appPlacement) {
        // Every placement is refused in the process named after the package plus ":work", and
        // debug builds also throw for a placement absent from PageFeaturesSet.
        if (AppContext.getProcessName().equals(AppContext.getContext().getPackageName() + ":work")) {
            if (DebugUtils.isDebugBuild() && !new PageFeaturesSet().contains(appPlacement)) {
                throw new RuntimeException("ad placement " + appPlacement + " not in work process or unknown");
            }
            return false;
        }
        return new PageFeaturesSet().contains(appPlacement);
    }

    public static String formatTimeRange(long delta) {
        String dur;
        if (delta < 0) {
            dur = "<0s";
        } else if (delta >= 16000) {
            dur = "16-s";
        } else {
            // Integer division floors to an even second: 5300 gives 5300/2000 = 2, times 2 = 4, so
            // "4-6s". 15999 gives "14-16s", and -1 gives "<0s".
            long i = delta;
            i = i / 2000 * 2;
            dur = i + "-" + (i + 2) + "s";
        }
        return dur;
    }
}
