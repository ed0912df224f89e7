package com.ralrilin.privacy;

import android.content.Context;

import com.tormerio.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;

import java.io.File;
import java.util.List;

/**
 * Finds the folders that apps keep under Android/data of shared storage: the cache folder of an
 * installed app is app junk, the whole folder of an app that is no longer installed is residual.
 */
public final class ResidueScanManager extends JunkScanSource<HSAppJunkCache> {
    public static final class Holder {
        static final ResidueScanManager instance = new ResidueScanManager();

        public static ResidueScanManager getInstance() {
            return instance;
        }
    }

    @Override
    void collect(Context context, List<HSAppJunkCache> items) {
        for (File folder : appDataFolders()) {
            String packageName = folder.getName();
            boolean installed = isInstalled(context, packageName);
            File junk = installed ? new File(folder, "cache") : folder;
            long size = sizeOf(junk);
            if (size > 0) {
                found(items, junk.getPath(), new HSAppJunkCache(packageName, junk.getPath(), size, installed));
            }
        }
    }
}
