/*
 * Input to a scan, holding an app's package name, path, signature and md5, plus optional string
 * extras kept in a concurrent map. It can be rebuilt from a ScanOutput. computeFingerprint derives
 * an identifier from a file's path, size and modification time.
 */
package com.ralrilin.privacy;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 扫描对象
 */
public final class ScanTarget {
    final Map extras = new ConcurrentHashMap();
    public boolean trusted;
    public PackageInfo packageInfo;
    public String packageName;
    public String filePath;
    public String signature;
    public String md5;

    public ScanTarget() {
    }

    /**
     * Only md5 and appName come back from the output's extras; filePath and the other extras are
     * not copied.
     */
    public ScanTarget(ScanOutput scanOutput) {
        this.trusted = scanOutput.trusted;
        this.packageName = scanOutput.packageName;
        this.signature = scanOutput.signature;
        this.md5 = scanOutput.getExtra("md5");
        putExtra("appName", scanOutput.getExtra("appName"));
    }

    /**
     * Returns null for a missing file. Otherwise it hashes the path followed by the size and
     * last-modified time in hex, e.g. a size of 255 adds "ff".
     */
    public static String computeFingerprint(String filePath) {
        String str = null;
        File file = new File(filePath);
        if (file.exists()) {
            long lastModified = file.lastModified();
            long length = file.length();
            StringBuilder stringBuilder = new StringBuilder(filePath);
            stringBuilder.append(Long.toHexString(length)).append(Long.toHexString(lastModified));
            str = Md5Util.md5(stringBuilder.toString());
        }
        return str;
    }

    /**
     * Empty keys and values are skipped, which also keeps nulls out of the ConcurrentHashMap,
     * since it rejects them.
     */
    public final void putExtra(String str, String str2) {
        if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(str2)) {
            this.extras.put(str, str2);
        }
    }

    /**
     * An empty key returns "" without touching the map; an absent key returns null.
     */
    public final String getExtra(String str) {
        return TextUtils.isEmpty(str) ? "" : (String) this.extras.get(str);
    }
}
