package com.bridazo.test.junkmanager;

import com.ralrilin.privacy.BoostTaskManager;
import com.tormerio.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;
import com.tormerio.device.clean.junk.cache.app.sys.HSAppSysCache;
import com.tormerio.device.clean.junk.cache.nonapp.commonrule.HSCommonFileCache;
import com.tormerio.device.clean.junk.cache.nonapp.pathrule.HSPathFileCache;
import com.tormerio.device.clean.memory.HSAppMemory;

import java.util.ArrayList;
import java.util.List;

/**
 * What the last junk scan found, by kind, and its sizes.
 */
public class JunkScanResult {
    public final List<HSAppSysCache> systemCaches = new ArrayList<>();
    /** Cache folders of installed apps and folders of uninstalled ones (installed false). */
    public final List<HSAppJunkCache> appCaches = new ArrayList<>();
    public final List<HSPathFileCache> adCaches = new ArrayList<>();
    public final List<HSCommonFileCache> apkFiles = new ArrayList<>();
    /** Running apps, found after the files. */
    public final List<HSAppMemory> memoryItems = new ArrayList<>();
    final BoostTaskManager.JunkScanError summary = new BoostTaskManager.JunkScanError();
    boolean valid;

    public BoostTaskManager.JunkScanError getSummary() {
        return summary;
    }

    /** True once a scan has finished and until the result is cleared. */
    public boolean isValid() {
        return valid;
    }

    public void clear() {
        systemCaches.clear();
        appCaches.clear();
        adCaches.clear();
        apkFiles.clear();
        memoryItems.clear();
        summary.reset();
        valid = false;
    }

    /** Sums the lists into the summary and marks the result valid. */
    public void finish() {
        summary.reset();
        for (HSAppJunkCache cache : appCaches) {
            if (cache.installed) {
                summary.firstBase += cache.getSize();
            } else {
                summary.thirdValue += cache.getSize();
            }
        }
        for (HSAppSysCache cache : systemCaches) {
            summary.firstExtra += cache.getSize();
        }
        for (HSCommonFileCache apk : apkFiles) {
            summary.secondValue += apk.a;
        }
        for (HSPathFileCache cache : adCaches) {
            summary.adSize += cache.size;
        }
        summary.firstStatus = summary.firstSubStatus = summary.secondStatus = summary.thirdStatus = BoostTaskManager.STATUS_DONE;
        summary.size = summary.getTotalSize();
        valid = true;
    }
}
