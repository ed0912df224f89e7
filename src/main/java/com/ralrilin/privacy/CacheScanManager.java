package com.ralrilin.privacy;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.tormerio.device.clean.junk.cache.app.sys.HSAppSysCache;

import java.io.File;
import java.util.List;

/**
 * Finds the private cache folders of the installed apps that this app can read.
 */
public final class CacheScanManager extends JunkScanSource<HSAppSysCache> {
    public static final class Holder {
        static final CacheScanManager instance = new CacheScanManager();

        public static CacheScanManager getInstance() {
            return instance;
        }
    }

    @Override
    void collect(Context context, List<HSAppSysCache> items) {
        for (ApplicationInfo info : context.getPackageManager().getInstalledApplications(0)) {
            if (info.dataDir == null) {
                continue;
            }
            File cache = new File(info.dataDir, "cache");
            long size = sizeOf(cache);
            if (size > 0) {
                found(items, cache.getPath(), new HSAppSysCache(info.packageName, cache.getPath(), size));
            }
        }
    }
}
