package com.ralrilin.privacy;

import com.tormerio.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;
import com.tormerio.device.clean.junk.cache.app.sys.HSAppSysCache;
import com.tormerio.device.clean.junk.cache.nonapp.commonrule.HSCommonFileCache;
import com.tormerio.device.clean.memory.HSAppMemory;

import java.util.List;

/**
 * Counts, by kind, the junk that a clean of the smart locker's junk card took, in the analytics.
 */
final class JunkStatsRecorder {

    static void recordCacheFiles(List<HSAppSysCache> caches) {
        record("Cache", caches.size());
    }

    static void recordResidualFiles(List<HSAppJunkCache> caches) {
        record("AppJunk", caches.size());
    }

    static void recordApkFiles(List<HSCommonFileCache> apkFiles) {
        record("Apk", apkFiles.size());
    }

    static void recordAppMemories(List<HSAppMemory> apps) {
        record("Memory", apps.size());
    }

    private static void record(String kind, int count) {
        EventTracker.logEventWithParams("JunkClean_Cleaned", kind, String.valueOf(count));
    }
}
