package com.ralrilin.privacy;

import com.tormerio.device.clean.junk.cache.nonapp.commonrule.HSCommonFileCache;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds files of given types on shared storage and deletes matched cache files, such as the APK
 * files of found viruses, on a worker thread.
 */
public final class CacheCleaner {

    public interface CleanListener {
        /** The files that could be deleted and the bytes freed. */
        void onCleaned(List<HSCommonFileCache> cleaned, long freedBytes);
    }

    public interface ScanCallback {
        /** The files found, by type; a type that is not known has no entry. */
        void onSucceeded(Map<String, List<HSCommonFileCache>> typeToFiles);

        void onFailed();
    }

    public static final class CacheCleanerHolder {
        private static final CacheCleaner INSTANCE = new CacheCleaner();

        public static CacheCleaner getInstance() {
            return INSTANCE;
        }
    }

    /** A null listener is allowed. */
    public void cleanFileCaches(final List<HSCommonFileCache> caches, final CleanListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<HSCommonFileCache> cleaned = new ArrayList<>();
                long freed = 0;
                for (HSCommonFileCache cache : caches) {
                    File file = new File(cache.c);
                    if (file.delete()) {
                        cleaned.add(cache);
                        freed += cache.a;
                    }
                }
                if (listener != null) {
                    listener.onCleaned(cleaned, freed);
                }
            }
        }, "CacheCleaner").start();
    }

    /** Scans on a worker thread and answers on the main thread; "apk" is the type known. */
    public void scanFileTypes(final List<String> types, final ScanCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, List<HSCommonFileCache>> found = new HashMap<>();
                if (types.contains("apk")) {
                    found.put("apk", PackageScanManager.Holder.getInstance().scan(AppContext.getContext()));
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSucceeded(found);
                    }
                });
            }
        }, "CacheScanner").start();
    }
}
