// Stand-in for the maker's junk SDK (not served by any registry): deletes the folders of app junk caches.
package com.tormerio.device.clean.junk.cache.app.nonsys.junk;

import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppJunkCleaner {
    /** Hears the end of a clean and the bytes it freed. */
    public interface Listener {
        void onCleaned(List<HSAppJunkCache> caches, long size);
    }

    public static class Manager {
        private static final Manager INSTANCE = new Manager();

        public static Manager getInstance() {
            return INSTANCE;
        }

        /** Deletes the caches' folders in the background; the listener may be null. */
        public void clean(List<HSAppJunkCache> caches, final Listener listener) {
            final List<HSAppJunkCache> toClean = new ArrayList<>(caches);
            new AsyncTask<Void, Void, Long>() {
                @Override
                protected Long doInBackground(Void... voids) {
                    long size = 0L;
                    for (HSAppJunkCache cache : toClean) {
                        delete(new File(cache.path));
                        size += cache.getSize();
                    }
                    return size;
                }

                @Override
                protected void onPostExecute(Long size) {
                    if (listener != null) {
                        listener.onCleaned(toClean, size);
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        static void delete(File file) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
            file.delete();
        }
    }
}
