/*
 * Handles the scheduled-scan broadcast only when external ads are disabled for the "ScheduledScan"
 * placement. Days are whole UTC days since the epoch, so a scan time from an earlier day passes
 * the first check. It then requires a local hour from 9 to 21 and a network connection before
 * branching on the scan mode.
 */
package com.ralrilin.privacy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Date;

public class ScheduledScanReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ExternalAdsUtils.isExternalAdsEnabled("ScheduledScan")) {
            long today = System.currentTimeMillis() / 86400000L;
            if (ScheduledScanPrefs.PrefsStore.getLong("PREF_KEY_LAST_SCAN_TIME") / 86400000L < today) {
                Date now = new Date(System.currentTimeMillis());
                // The hour is read in the local time zone, while the day comparison above uses
                // epoch days.
                if (now.getHours() >= 9 && now.getHours() < 22 && AppUtils.isNetworkConnected()) {
                    switch (ScheduledScanPrefs.getScanMode()) {
                        case 2:
                            // The mode checks are evaluated but start no scan here
                            if (today - ScheduledScanPrefs.PrefsStore.getLong("PREF_KEY_LAUNCH_SCAN_DATE") >= 2L) {
                            }
                            break;
                        case 3:
                            ScheduledScanPrefs.PrefsStore.getLong("PREF_KEY_LAUNCH_SCAN_DATE");
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }
}
