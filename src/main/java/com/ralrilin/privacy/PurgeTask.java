package com.ralrilin.privacy;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.Arrays;

/**
 * Deletes the oldest tenth of cache files once there are at least purgeThreshold of them.
 */
final class PurgeTask implements Runnable {
    final ResumeDownloadManager cache;

    PurgeTask(ResumeDownloadManager cache) {
        this.cache = cache;
    }

    @Override
    public final void run() {
        File[] files = cache.cacheDir.listFiles();

        if (files != null) {
            if (files.length < cache.purgeThreshold) {
                return;
            }
            Arrays.sort(files, new LastModifiedComparator(cache));
            // With 25 files, 25 / 10 gives 2 deletions; the count is fixed, even when a candidate
            // is skipped.
            int maxPurges = files.length / 10;
            for (int i = 0; i < maxPurges; i++) {
                File file = files[i];
                try {
                    RandomAccessFile randomFile = new RandomAccessFile(file, "rw");
                    FileChannel channel = randomFile.getChannel();
                    // A file locked by a download still in progress is skipped, not deleted.
                    FileLock fileLock = channel.tryLock();
                    if (fileLock == null) {
                        channel.close();
                        randomFile.close();
                        continue;
                    }
                    // The lock only probes that the file is not in use; it is released before the
                    // delete.
                    fileLock.release();
                    channel.close();
                    randomFile.close();
                    file.delete();
                } catch (IOException e) {
                    Logger3.logMessage("ResumeLoadMgr", "doPurgeCache meets exception", e);
                } catch (OverlappingFileLockException e) {
                    Logger3.logMessage("ResumeLoadMgr", "doPurgeCache meets exception", e);
                }
            }
        }
    }
}
