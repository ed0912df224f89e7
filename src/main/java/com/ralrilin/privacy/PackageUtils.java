/*
 * Wraps PackageManager queries so that each runs while holding the PackageUtils class lock, which
 * serializes them across threads. Lookup failures are logged through Logger3 and turned into null
 * or an empty list. getArchivePackageInfo first uses isApkFile and IOUtils.readHeader to check
 * that a path looks like an APK, and only then asks the manager to parse it.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class PackageUtils {

    /**
     * Compared with a file's first four bytes, so archives without the .apk suffix can still be
     * accepted.
     */
    private static final byte[] ZIP_HEADER = new byte[]{0x50, 0x4B, 0x03, 0x04};

    private PackageUtils() {
    }

    public static ApplicationInfo getApplicationInfo(Context context, String pkgName) {
        PackageManager pm = context.getPackageManager();
        return findApplicationInfo(pm, pkgName);
    }

    private static ApplicationInfo findApplicationInfo(PackageManager pm,
                                                       String pkgName) {
        ApplicationInfo appInfo = null;
        synchronized (PackageUtils.class) {
            try {
                // GET_META_DATA makes the returned info include the manifest meta-data bundle.
                appInfo = pm.getApplicationInfo(pkgName,
                        PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                Logger3.error("PackageUtil", "getApplicationInfo",
                        e);
            }
        }
        return appInfo;
    }

    public static PackageInfo getPackageInfo(PackageManager pm,String pkgName,
                                             int flags) {
        PackageInfo packageInfo = null;
        synchronized (PackageUtils.class) {
            try {
                packageInfo = pm.getPackageInfo(pkgName, flags);
            } catch (PackageManager.NameNotFoundException e) {
                Logger3.error("PackageUtil", "getPackageInfo", e);
            }
        }
        return packageInfo;
    }

    public static String getAppLabel(PackageManager pm, ApplicationInfo info) {
        synchronized (PackageUtils.class) {
            // A null info throws here, and the lock stays held while the label loads.
            return info.loadLabel(pm).toString();
        }
    }

    @SuppressWarnings("unused")
    public static List getInstalledPackages(PackageManager pm) {
        // Returned unchanged when the query throws, so callers get an empty list rather than null.
        List<PackageInfo> pkgList = new ArrayList<>();
        synchronized (PackageUtils.class) {
            try {
                pkgList = pm.getInstalledPackages(0);
            } catch (RuntimeException e) {
                Logger3.error("PackageUtil",
                        "getInstalledPkgInfoList", e);
            }
        }
        return pkgList;
    }


    private static boolean isApkFile(String apkPath) {
        boolean isSuccess = false;
        if (!TextUtils.isEmpty(apkPath)) {
            // A .apk suffix, in any letter case, is accepted without opening the file.
            if (apkPath.toLowerCase(Locale.US).endsWith(".apk")) {
                isSuccess = true;
            } else {
                File apkFile = new File(apkPath);
                // Files of 4 bytes or fewer are rejected before reading, and an IOException while
                // reading also gives false.
                if (apkFile.length() > 4) {
                    try {
                        byte[] headers = IOUtils.readHeader(apkFile);
                        isSuccess = Arrays.equals(ZIP_HEADER, headers);
                    } catch (IOException e) {

                    }
                }
            }
        }
        return isSuccess;
    }

    public static PackageInfo getArchivePackageInfo(PackageManager pm,
                                                    String apkFilePath, int flags) {
        PackageInfo packageInfo = null;
        synchronized (PackageUtils.class) {
            if (isApkFile(apkFilePath)) {
                // getPackageArchiveInfo returns null when the archive cannot be parsed, so a null
                // result means either not an APK or unreadable.
                packageInfo = pm.getPackageArchiveInfo(apkFilePath, flags);
            }
        }
        return packageInfo;
    }

}
