// Stand-in for the maker's junk SDK (not served by any registry): a file on shared storage that a common rule matched (an APK file).
package com.tormerio.device.clean.junk.cache.nonapp.commonrule;

import android.content.pm.PackageInfo;

import com.tormerio.app.framework.HSApplication;

import java.io.File;

public class HSCommonFileCache {
    /** Size in bytes. */
    public long a;
    /** Path of the file. */
    public String c;
    /** What the APK file holds. */
    public Apk d;

    public static class Apk {
        /** Package name of the APK, or null when the file is no valid APK. */
        public String a;
    }

    public HSCommonFileCache(File file) {
        a = file.length();
        c = file.getPath();
        d = new Apk();
        PackageInfo info = HSApplication.getContext().getPackageManager().getPackageArchiveInfo(c, 0);
        d.a = info == null ? null : info.packageName;
    }
}
