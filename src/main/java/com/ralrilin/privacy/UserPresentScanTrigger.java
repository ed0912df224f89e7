/*
 * Decides, each time the user becomes present, whether to open ScheduledScanActivity. The answer
 * goes through the callback. show() opens the scan screen and getKey() names the placement.
 */
package com.ralrilin.privacy;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import java.util.Date;

public final class UserPresentScanTrigger implements ScreenOnPlacement {

    /**
     * Counts offline checks per epoch day and answers true only once the count exceeds 5. For
     * example, the first five calls on a day store counts 1 to 5 and answer false, and the sixth
     * stores 6 and answers true. The counter resets to 0 when the stored day differs from
     * currentDay.
     */
    private static void checkOfflineScanLimit(final ValidityCallback callback, long currentDay) {
        if (PreferenceStore.getInstance(AppContext.getContext(), "optimizer_scheduled_scan").getLong("PREF_KEY_LAST_OFFLINE_SCAN_CHECK_DAY") != currentDay) {
            ScheduledScanPrefs.PrefsStore.putInt("PREF_KEY_OFFLINE_SCHEDULED_SCAN_CHECK_COUNT", 0);
            ScheduledScanPrefs.PrefsStore.putLong("PREF_KEY_LAST_OFFLINE_SCAN_CHECK_DAY", currentDay);
        }
        int checkCount = PreferenceStore.getInstance(AppContext.getContext(), "optimizer_scheduled_scan").getInt("PREF_KEY_OFFLINE_SCHEDULED_SCAN_CHECK_COUNT", 0) + 1;
        ScheduledScanPrefs.PrefsStore.putInt("PREF_KEY_OFFLINE_SCHEDULED_SCAN_CHECK_COUNT", checkCount);
        if (checkCount > 5) {
            callback.onValidityChecked(true);
            return;
        }
        callback.onValidityChecked(false);
    }

    @Override
    public final void validate(ValidityCallback callback) {
        if (!ScheduledScanConfig.isScheduledScanEnabled()) {
            callback.onValidityChecked(false);
        } else {
            int mode = ScheduledScanPrefs.getScanMode();
            if (mode == 0) {
                callback.onValidityChecked(false);
            } else {
                long now = System.currentTimeMillis();
                long currentDay = now / 86400000;
                long lastScanDay = PreferenceStore.getInstance(AppContext.getContext(), "optimizer_scheduled_scan").getLong("PREF_KEY_LAST_SCAN_TIME") / 86400000;
                // Epoch-day indices are compared, so a scan stored at any time today blocks
                // another until the next UTC day.
                if (lastScanDay >= currentDay) {
                    callback.onValidityChecked(false);
                    return;
                }
                Date nowDate = new Date(now);
                // Allows local hours 10 through 22 inclusive. For example, 22:45 passes but 23:00
                // does not.
                if (nowDate.getHours() < 10 || nowDate.getHours() > 22) {
                    callback.onValidityChecked(false);
                    return;
                }
                switch (mode) {
                    case 1:
                        if (!AppUtils.isNetworkConnected()) {
                            checkOfflineScanLimit(callback, currentDay);
                            return;
                        }
                        callback.onValidityChecked(true);
                        return;
                    case 2:
                        // Mode 2 needs at least two days since the last scan and mode 3 at least
                        // three. For example, a last scan on day 100 lets mode 2 pass on day 102.
                        if (currentDay - lastScanDay < 2) {
                            callback.onValidityChecked(false);
                            return;
                        } else if (!AppUtils.isNetworkConnected()) {
                            checkOfflineScanLimit(callback, currentDay);
                            return;
                        } else {
                            callback.onValidityChecked(true);
                            return;
                        }
                    case 3:
                        if (currentDay - lastScanDay < 3) {
                            callback.onValidityChecked(false);
                            return;
                        } else if (!AppUtils.isNetworkConnected()) {
                            checkOfflineScanLimit(callback, currentDay);
                            return;
                        } else {
                            callback.onValidityChecked(true);
                            return;
                        }
                    default:
                        return;
                }
            }
        }
    }

    @Override
    public final void show() {
        try {
            Intent intent = new Intent(AppContext.getContext(), ScheduledScanActivity.class);
            // NEW_TASK is needed because the activity is started from the application context, not
            // from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    @Override
    public final String getKey() {
        return "UserPresentScheduledScan";
    }
}
