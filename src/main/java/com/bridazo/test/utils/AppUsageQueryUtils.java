package com.bridazo.test.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.text.TextUtils;

import com.ralrilin.privacy.AppContext;
import com.tormerio.device.common.AppFilter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Which apps the scans and boosts leave alone: this app, the home screens and the keyboard,
 * and, unless system apps are asked for, every system app. The scanners take them as the
 * white list of an {@link AppFilter}.
 */
public class AppUsageQueryUtils {

    private static final Set<String> PROTECTED = new HashSet<>();

    /** The apps that are never offered for boosting or ignoring. */
    public static class PackageChecker {
        public static boolean matches(String packageName) {
            synchronized (PROTECTED) {
                if (PROTECTED.isEmpty()) {
                    init();
                }
                return PROTECTED.contains(packageName);
            }
        }
    }

    public static void init() {
        Context context = AppContext.getContext();
        Set<String> packages = new HashSet<>();
        packages.add(context.getPackageName());
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(home, 0)) {
            packages.add(info.activityInfo.packageName);
        }
        String keyboard = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        if (!TextUtils.isEmpty(keyboard)) {
            packages.add(keyboard.split("/")[0]);
        }
        synchronized (PROTECTED) {
            PROTECTED.clear();
            PROTECTED.addAll(packages);
        }
    }

    /** The packages to leave alone. */
    public static List<String> queryAppList(boolean includeSystemApps) {
        init();
        List<String> whiteList;
        synchronized (PROTECTED) {
            whiteList = new ArrayList<>(PROTECTED);
        }
        if (!includeSystemApps) {
            for (ApplicationInfo info : AppContext.getContext().getPackageManager().getInstalledApplications(0)) {
                if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0 && !whiteList.contains(info.packageName)) {
                    whiteList.add(info.packageName);
                }
            }
        }
        return whiteList;
    }

    public static AppFilter createUsageFilter(boolean includeSystemApps) {
        AppFilter filter = new AppFilter();
        filter.setWhiteList(queryAppList(includeSystemApps));
        return filter;
    }

    public static AppFilter queryUsage(boolean includeSystemApps) {
        return createUsageFilter(includeSystemApps);
    }

    public static AppFilter queryApps(boolean includeSystemApps) {
        return createUsageFilter(includeSystemApps);
    }

    public static AppFilter getUsageFilter(boolean includeSystemApps) {
        return createUsageFilter(includeSystemApps);
    }

    public static AppFilter getMemoryFilter(boolean includeSystemApps) {
        return createUsageFilter(includeSystemApps);
    }

    public static AppFilter getScanOptions(boolean includeSystemApps) {
        return createUsageFilter(includeSystemApps);
    }

    public static AppFilter getScanTargets(boolean includeSystemApps) {
        return createUsageFilter(includeSystemApps);
    }

    public static AppFilter getScanTargets() {
        return createUsageFilter(true);
    }

    public static AppFilter getAppUsageList() {
        return createUsageFilter(true);
    }
}
