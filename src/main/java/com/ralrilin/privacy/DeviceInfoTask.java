/*
 * Logs usage analytics when run. During the first week after the stored install date, it logs an
 * OPEN_DAY_n event. From the second launch on, it logs an overlay-permission event if the
 * permission is granted. It also logs a one-time Device_Info hardware profile, guarded by a stored
 * flag. Finally, it logs one event if any other package listed in remote config is installed. The
 * day event does not depend on the launch count.
 */
package com.ralrilin.privacy;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class DeviceInfoTask implements Runnable {
    @Override
    public void run() {
        // 该功能留存用户占比统计
        long insDate = PreferenceStore.getPreferences(AppContext.getContext(), "optimizer_app_info").getLong("PREF_KEY_INSTALLATION_DATE", -1L);
        // The -1 default means no install date was stored, which skips the day event.
        if (insDate > 0) {
            // Integer division gives whole elapsed days. For example, 36 hours after install
            // yields 1, which logs OPEN_DAY_1.
            long day = (System.currentTimeMillis() - insDate) / (24 * 60 * 60 * 1000);
            // A clock set before the install date gives a negative day, which is skipped. Only
            // days 0 to 6 are logged.
            if (day >= 0 && day < 7) {
                com.ralrilin.privacy.Analytics.logEvent("OPEN_DAY_" + (day), null);
            }
        }

        // The first launch logs nothing past this point.
        if (AppComponents.getLaunchCount() > 1) {
            if (OverlayPermissionUtils.hasOverlayPermission()) {
                EventTracker.logEvent("Floating_Window_Authorized");
            }

            PreferenceStore analyticsPreferences = PreferenceStore.getPreferences(AppContext.getContext(), "optimizer_analytics");
            // The flag is set only after Device_Info is logged, so an exception earlier in the
            // block causes a retry on a later run.
            if (!analyticsPreferences.getBoolean("PREF_KEY_HAVE_RECORD_HARDWARE_INFO", false)) {

                long totalMemory = MemoryUtils.readTotalMemory();
                Map<String, String> params = new HashMap<>();

                // formatSize truncates to whole GB above 2 GB (3.7 GB gives "3GB") and keeps one
                // decimal otherwise (1.5 GB gives "1.5GB").
                params.put("Memory_Size", DeviceStats.formatSize(totalMemory));

                params.put("Storage_Size", DeviceStats.formatSize(StorageUtils.getTotalStorage()));

                Object[] resolution = new Object[2];
                resolution[0] = StorageUtils.getScreenHeight();
                DisplayMetrics metrics = new DisplayMetrics();
                ((WindowManager) AppContext.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
                resolution[1] = metrics.widthPixels;
                // Height comes first, then width from the default display, for example "1920 *
                // 1080".
                params.put("Resolution", String.format(Locale.ENGLISH, "%d * %d", resolution));

                long availableMemory = MemoryUtils.getAvailableMemory();
                // Used memory as a share of the total. Multiplying by 1.0f forces float division.
                // formatRatio keeps values below 10% exact and buckets the rest, so 0.63 gives
                // "60%-70%".
                params.put("Memory_Ratio", DeviceStats.formatRatio((totalMemory - availableMemory) * 1.0f / totalMemory));

                // An empty suffix matches the process named exactly the package name. When no such
                // process is found, memory is 0, which gives "0%".
                params.put("Product_Memory_Ratio", DeviceStats.formatRatio(DeviceStats.readProcessMemory("") * 1.0f / totalMemory));

                boolean isTablet = (AppContext.getContext().getResources().getConfiguration().screenLayout
                        & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
                params.put("Screen_Type", isTablet ? "Tablet" : "Phone");
                // isKeyguardSecure needs API 16, so older devices omit Screen_Lock_Type.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    KeyguardManager keyguardManager = (KeyguardManager) AppContext.getContext().getSystemService(Context.KEYGUARD_SERVICE);
                    params.put("Screen_Lock_Type", keyguardManager.isKeyguardSecure() ? "Lock" : "UnLock");
                }

                EventTracker.logEvent("Device_Info", params);

                analyticsPreferences.putBoolean("PREF_KEY_HAVE_RECORD_HARDWARE_INFO", true);
            }

            List<String> otherApps = RemoteConfig.getStringList("Application", "OtherApps");
            if (otherApps != null) {
                List<PackageInfo> packageInfoList = null;
                try {
                    packageInfoList = AppContext.getContext().getPackageManager().getInstalledPackages(0);
                } catch (Exception e) {
                    // If listing packages fails, the other-apps check is skipped.
                    e.printStackTrace();
                }
                if (packageInfoList != null) {
                    try {
                        for (String app : otherApps) {
                            if (TextUtils.equals(app, AppContext.getContext().getPackageName())) {
                                // The app's own package never counts as another app.
                                continue;
                            }

                            for (PackageInfo info : packageInfoList) {
                                if (TextUtils.equals(app, info.packageName)) {
                                    EventTracker.logEvent("If_Include_OtherApps");
                                    // The first match logs once and ends the run. Any exception in
                                    // the scan silently stops it.
                                    return;
                                }
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }
}
