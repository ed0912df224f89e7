/*
 * Broadcast receiver that forwards package add, remove and replace events to the
 * PackageChangeMonitor singleton with source 0, and records an analytics event for each.
 */
package com.ralrilin.privacy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class PackageChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            // Adds and removes flagged with EXTRA_REPLACING belong to an update, so they are
            // skipped here and the update is handled once by the REPLACED branch.
            if (TextUtils.equals(Intent.ACTION_PACKAGE_ADDED, intent.getAction()) && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                if (intent.getData() != null) {
                    PackageChangeMonitor.InstanceHolder.getInstance().onPackageAdded(intent.getData().getSchemeSpecificPart(), 0);
                    EventTracker.logEventWithParams("Apps_Install_Record", "WayOfInstallation", "newly installed");
                }
            } else if (TextUtils.equals(Intent.ACTION_PACKAGE_REMOVED, intent.getAction()) && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                if (intent.getData() != null) {
                    PackageChangeMonitor.InstanceHolder.getInstance().onPackageRemoved(intent.getData().getSchemeSpecificPart(), 0);
                    EventTracker.logEvent("App_Uninstalled_Recorder_Received");
                }
            } else if (TextUtils.equals(Intent.ACTION_PACKAGE_REPLACED, intent.getAction()) && intent.getData() != null) {
                // Source 0 lets the monitor drop this event when the in-process receiver has
                // already delivered the same package with source 1.
                PackageChangeMonitor.InstanceHolder.getInstance().onPackageReplaced(intent.getData().getSchemeSpecificPart(), 0);
                EventTracker.logEventWithParams("Apps_Install_Record", "WayOfInstallation", "upgrade installed");
            }
        }
    }
}
