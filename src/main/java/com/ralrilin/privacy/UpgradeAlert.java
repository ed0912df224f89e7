/*
 * Decides from remote config whether to offer an upgrade. It does so only when the switch is on
 * and the installed versionCode is below the remote VersionCode. A forced upgrade (UpgradeType 2)
 * is always offered. Otherwise the prompt is offered until a dialog listener stores the shown flag
 * for that remote version code.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.content.pm.PackageManager;

public final class UpgradeAlert {
    public static boolean shouldShowUpgradeAlert() {
        if (RemoteConfig.getBoolean("Application", "UpgradeAlert", "UpgradeSwitch")) {
            int remoteVersionCode = RemoteConfig.getInt(new String[]{"Application", "UpgradeAlert", "VersionCode"});
            int localVersionCode;
            Context context = AppContext.getContext();
            try {
                localVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // If the package lookup fails, the remote code is used, so the comparison below is
                // false and nothing is shown.
                localVersionCode = remoteVersionCode;
            }

            if (localVersionCode < remoteVersionCode) {
                if (isForcedUpgrade()) {
                    return true;
                }

                PreferenceStore preferences = PreferenceStore.getPreferences(context, "optimizer_upgrade_alert");
                // The key includes the remote version code, so publishing a new code re-enables
                // the prompt. The dialog listeners must write the identical key string.
                return !preferences.getBoolean("PREF_KEY_UPGRADE_ALERT_SHOWN_IN_VERSIOIN_CODE_" + remoteVersionCode, false);
            }
        }

        return false;
    }

    public static boolean isForcedUpgrade() {
        return 2 == RemoteConfig.getInt(new String[]{"Application", "UpgradeAlert", "UpgradeType"});
    }
}
