/*
 * On click, stores the shown flag for the current remote VersionCode, so UpgradeAlert stops
 * offering a non-forced upgrade for that version.
 */
package com.ralrilin.privacy;

import android.content.DialogInterface;

public final class UpgradeDismissListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        PreferenceStore preferences = PreferenceStore.getPreferences(AppContext.getContext(), "optimizer_upgrade_alert");
        preferences.putBoolean(
                "PREF_KEY_UPGRADE_ALERT_SHOWN_IN_VERSIOIN_CODE_" + RemoteConfig.getInt(new String[]{"Application", "UpgradeAlert", "VersionCode"}),
                true);
    }
}
