package com.ralrilin.privacy;

import com.tormerio.device.clean.junk.cache.nonapp.commonrule.HSCommonFileCache;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Deletes matched cache files, such as the APK files of found viruses, on a worker thread.
 */
public final class CacheCleaner {

    public interface CleanListener {
        /** The files that could be deleted and the bytes freed. */
        void onCleaned(List<HSCommonFileCache> cleaned, long freedBytes);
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
}
