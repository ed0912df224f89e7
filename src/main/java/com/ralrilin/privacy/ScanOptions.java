package com.ralrilin.privacy;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.util.HashSet;
import java.util.Set;

/**
 * Which installed packages a security scan covers.
 */
public final class ScanOptions {
    boolean includeSystemApps;
    final Set<String> skippedPackages = new HashSet<>();

    /** Apps the user installed, less the scan's own app and the apps on the ignore list. */
    public static ScanOptions getDefault() {
        ScanOptions options = new ScanOptions();
        options.skippedPackages.add(AppContext.getContext().getPackageName());
        options.skippedPackages.addAll(IgnoreListStore.getIgnoreAppList(AppContext.getContext()));
        return options;
    }

    boolean accepts(PackageInfo info) {
        if (skippedPackages.contains(info.packageName)) {
            return false;
        }
        return includeSystemApps || info.applicationInfo == null
                || (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
    }
}
