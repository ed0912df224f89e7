/*
 * Decides, for a given package name, whether to show a PrivacyRiskView overlay and reports the
 * outcome through the callback. A remote-config switch, the new-install alert setting and
 * usage-stats permission must all pass, and the package must be in the suggested lock list. On a
 * match the view is added to the window if overlay permission is granted, and the callback
 * receives true even when the overlay could not be added.
 */
package com.ralrilin.privacy;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.WindowManager;

import com.bridazo.test.module.appinstallationmonitor.PrivacyRiskView;

import java.util.Iterator;
import java.util.Map;

public final class PrivacyRiskModule implements CleanModule {

    @Override
    public final String getContentName() {
        return "PrivacyRisk";
    }

    @Override
    public final void loadContent(String packageName, final ActionContent.Callback callback) {
        // Any one failing check ends the call with onResult(false) before the list is read or a
        // view is built.
        if (!RemoteConfig.getBoolean(true, new String[]{"Application", "Modules", "SystemEventMonitor", "ShouldPopNewInstalledAppLockAlert"}) || !AppLockManager.isNewInstallAlertEnabled() || !PermissionUtils.hasUsageStatsPermission()) {
            callback.onResult(false);
            return;
        }
        boolean matched = false;
        Iterator<Map<String, String>> it = GoogleAccountHelper.getSuggestLockAppList().iterator();
        while (it.hasNext()) {
            // Each entry's PackageName value is compared with TextUtils.equals, which also treats
            // two nulls as equal, and the scan stops at the first match.
            String suggestedPackageName = MapUtils.getString(it.next(), "", new String[]{"PackageName"});
            if (TextUtils.equals(suggestedPackageName, packageName)) {
                matched = true;
                break;
            }
        }
        if (matched) {
            final PrivacyRiskView privacyRiskView = (PrivacyRiskView) LayoutInflater.from(AppContext.get()).inflate(R.layout.k5, null);
            privacyRiskView.setPackageName(packageName);
            try {
                // isShowing keeps the same view from being added twice; it is set only after
                // addView succeeds, and then a receiver for ACTION_CLOSE_SYSTEM_DIALOGS is
                // registered on the view's context.
                if (OverlayPermissionUtils.hasOverlayPermission() && !privacyRiskView.isShowing) {
                    try {
                        privacyRiskView.windowManager.addView(privacyRiskView, privacyRiskView.layoutParams);
                        privacyRiskView.isShowing = true;
                        IntentFilter filter = new IntentFilter();
                        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                        privacyRiskView.getContext().registerReceiver(privacyRiskView.homeKeyReceiver, filter);
                        EventTracker.logEvent("SystemEvent_ApplockAlert_Viewed");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (WindowManager.BadTokenException e) {
            }
            // The event and the true result are sent whether or not the overlay was actually
            // added.
            EventTracker.logEventWithParams("Security_InstallAppSuccessfully", new String[]{"Type", "AppLock"});
            callback.onResult(true);
            return;
        }
        callback.onResult(false);
    }
}
