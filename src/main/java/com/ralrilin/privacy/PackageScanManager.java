package com.ralrilin.privacy;

import android.content.Context;
import android.os.Environment;

import com.tormerio.device.clean.junk.cache.nonapp.commonrule.HSCommonFileCache;

import java.io.File;
import java.util.List;

/**
 * Finds APK files on shared storage, at most five folders deep.
 */
public final class PackageScanManager extends JunkScanSource<HSCommonFileCache> {
    public static final class Holder {
        static final PackageScanManager instance = new PackageScanManager();

        public static PackageScanManager getInstance() {
            return instance;
        }
    }

    @Override
    void collect(Context context, List<HSCommonFileCache> items) {
        walk(Environment.getExternalStorageDirectory(), 5, items);
    }

    private void walk(File folder, int depth, List<HSCommonFileCache> items) {
        File[] children = folder.listFiles();
        if (children == null || depth < 0) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                walk(child, depth - 1, items);
            } else if (child.getName().toLowerCase().endsWith(".apk")) {
                found(items, child.getPath(), new HSCommonFileCache(child));
            }
        }
    }
}
