package com.ralrilin.privacy;

import android.content.Context;
import android.os.Environment;

import com.tormerio.device.clean.junk.cache.nonapp.pathrule.HSPathFileCache;

import java.io.File;
import java.util.List;

/**
 * Finds the folders that ad SDKs fill on shared storage, by the path rules below.
 */
public final class FileScanManager extends JunkScanSource<HSPathFileCache> {
    public static final class Holder {
        static final FileScanManager instance = new FileScanManager();

        public static FileScanManager getInstance() {
            return instance;
        }
    }

    /** Folder under shared storage, and the ad SDK that writes it. */
    static final String[][] PATH_RULES = {
            {".adcache", "Ad cache"},
            {"ads", "Ads"},
            {".mobvista", "Mobvista"},
            {"admob", "AdMob"},
            {".facebook_cache", "Facebook Ads"},
    };

    @Override
    void collect(Context context, List<HSPathFileCache> items) {
        File root = Environment.getExternalStorageDirectory();
        for (String[] rule : PATH_RULES) {
            File folder = new File(root, rule[0]);
            long size = sizeOf(folder);
            if (size > 0) {
                found(items, folder.getPath(), new HSPathFileCache(rule[1], folder.getPath(), size));
            }
        }
    }
}
