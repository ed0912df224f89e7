/*
 * Result of scanning one app, holding identity fields copied from a ScanTarget, the verdict, virus
 * name, timings and risk level, plus a string extras map. Scanners create it from the target and
 * then fill in the verdict. The static helpers parse numbers and fall back to zero.
 */
package com.ralrilin.privacy;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 扫描结果对象
 */
public final class ScanOutput {
    public String filePath;
    public String packageName;
    public String signature;
    public String virusName;
    public ScanResult verdict;
    public long scanTime;
    public long costTime;
    public long timestamp;
    public int riskLevel;
    public boolean trusted;
    public final Map extras;

    public ScanOutput() {
        this.extras = new HashMap();
    }

    /**
     * Copies all target extras, then records the target's md5 under "md5" and puts appName and
     * certMd5 again. Unlike ScanTarget.putExtra, putExtra here also stores null values.
     */
    public ScanOutput(ScanTarget scanTarget) {
        this.extras = new HashMap();
        this.packageName = scanTarget.packageName;
        this.signature = scanTarget.signature;
        this.filePath = scanTarget.filePath;
        this.trusted = scanTarget.trusted;
        this.extras.putAll(scanTarget.extras);
        this.extras.put("md5", scanTarget.md5);
        putExtra("appName", scanTarget.getExtra("appName"));
        putExtra("certMd5", scanTarget.getExtra("certMd5"));
    }


    /**
     * Empty or unparseable text gives 0 and a logged warning, e.g. "12a" gives 0.
     */
    public static int toInt(String str) {
        int i = 0;
        if (!TextUtils.isEmpty(str)) {
            try {
                i = Integer.parseInt(str);
            } catch (NumberFormatException e) {
                Logger3.w("ScanOutput", "catch Exception", e);
            }
        }
        return i;
    }

    /**
     * Follows the same rule as toInt, for long values.
     */
    public static long toLong(String str) {
        long j = 0;
        if (!TextUtils.isEmpty(str)) {
            try {
                j = Long.parseLong(str);
            } catch (NumberFormatException e) {
                Logger3.w("ScanOutput", "catch Exception", e);
            }
        }
        return j;
    }

    public final void putExtra(String str, String str2) {
        this.extras.put(str, str2);
    }

    public final String getExtra(String str) {
        return (String) this.extras.get(str);
    }
}
