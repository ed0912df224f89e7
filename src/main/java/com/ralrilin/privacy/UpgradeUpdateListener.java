/*
 * On click, calls RateRecorder with the app's package name. It then stores the shown flag under
 * the key UpgradeAlert reads for the current remote VersionCode, so a non-forced prompt is not
 * offered again for that version, and logs the click.
 */
package com.ralrilin.privacy;

import android.content.DialogInterface;

public final class UpgradeUpdateListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        RateRecorder.recordRate(AppContext.getContext().getPackageName());
        PreferenceStore preferences = PreferenceStore.getPreferences(AppContext.getContext(), "optimizer_upgrade_alert");
        int verCode = RemoteConfig.getInt(new String[]{"Application", "UpgradeAlert", "VersionCode"});
        preferences.putBoolean(
                "PREF_KEY_UPGRADE_ALERT_SHOWN_IN_VERSIOIN_CODE_" + verCode,
                true);
        EventTracker.logEvent("UpdateAlert_BtnUpdate_Clicked");
    }
}
