/*
 * Downloads a URL into a destination file through a per-URL cache file that survives
 * interruptions, resuming with an HTTP Range request. download locks the cache file named after
 * url.hashCode(), falling back to numbered variants when that file is taken. It streams the
 * response into the cache file while reporting progress, then renames it to the destination on
 * success. It uses the requester and cacheDir set through the static setters, and queues a
 * PurgeTask after every attempt.
 */
package com.ralrilin.privacy;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.OverlappingFileLockException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ResumeDownloadManager {
    /**
     * One worker thread with an unbounded queue, shared by all managers, so purges run one at a
     * time in submission order.
     */
    private static final ExecutorService executor = new ThreadPoolExecutor(1, 1,
            60, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());
    private HttpExecutor requester;
    File cacheDir;
    int purgeThreshold;

    private ResumeDownloadManager() {

    }

    ResumeDownloadManager(byte unused) {
        this();
    }

    public static HttpExecutor setRequester(ResumeDownloadManager manager, HttpExecutor requester) {
        manager.requester = requester;
        return requester;
    }

    public static File setCacheDir(ResumeDownloadManager manager, File cacheDir) {
        manager.cacheDir = cacheDir;
        return cacheDir;
    }

    public static int applyDefaultPurgeThreshold(ResumeDownloadManager manager) {
        manager.purgeThreshold = 20;
        return 20;
    }

    public static HttpExecutor getRequester(ResumeDownloadManager manager) {
        return manager.requester;
    }

    public static File getCacheDir(ResumeDownloadManager manager) {
        return manager.cacheDir;
    }

    public static int getPurgeThreshold(ResumeDownloadManager manager) {
        return manager.purgeThreshold;
    }

    // will open a file which not be locked by other programs
    // if all locked, will return null
    private LockedCacheFile openLockedFile(String hashCode) {

        // The first choice is the file named exactly hashCode. If it cannot be opened or locked,
        // the names hashCode_0 through hashCode_99 are tried in turn, so at most 101 files are
        // tried before null is returned.
        File file = new File(cacheDir, hashCode);
        LockedCacheFile cacheFile = new LockedCacheFile(file);

        try {
            cacheFile.openAndLock();
        } catch (IOException e) {
            Logger3.logMessage("ResumeLoadMgr", "first getLockedCacheFile meets iOException ", e);
            IOUtils.closeQuietly(cacheFile);
        } catch (OverlappingFileLockException e) {
            Logger3.logMessage("ResumeLoadMgr", "first getLockedCacheFile meets overlappingFileLockException", e);
            IOUtils.closeQuietly(cacheFile);
        }
        // lock is null both when tryLock found the file held elsewhere and when opening threw, so
        // either case moves on to the numbered names.
        if (cacheFile.lock == null) {
            for (int i = 0; i < 100; i++) {
                try {
                    String newLockName = hashCode + "_" + i;
                    File newLockIndexFile =
                            new File(cacheDir, newLockName);

                    cacheFile = new LockedCacheFile(newLockIndexFile);
                    cacheFile.openAndLock();
                } catch (IOException e) {
                    Logger3.logMessage("ResumeLoadMgr", "second getLockedCacheFile meets iOException", e);
                    IOUtils.closeQuietly(cacheFile);
                } catch (OverlappingFileLockException e) {
                    Logger3.logMessage("ResumeLoadMgr", "second getLockedCacheFile meets overlappingFileLockException", e);
                    IOUtils.closeQuietly(cacheFile);
                }
                if (cacheFile.lock != null) {
                    break;
                }
            }

            if (cacheFile.lock == null) {
                cacheFile = null;
            }
        }
        return cacheFile;
    }

    private void schedulePurge() {
        executor.submit(new PurgeTask(this));
    }

    public final boolean download(String url, File dst, ProgressListener listener, AtomicBoolean cancel) {
        try {
            LockedCacheFile cacheFile = openLockedFile(String.valueOf(url.hashCode()));
            if (cacheFile == null) {
                throw new IOException("cannot open file in dir '" + this.cacheDir.getAbsolutePath() + "'");
            }

            File parentDir = dst.getParentFile();
            if (parentDir != null && !parentDir.exists()) {
                parentDir.mkdirs();
            }

            FileChannel channel = cacheFile.channel;

            // The cache file's current length is what an earlier interrupted attempt left, and it
            // becomes the start of the requested range; for example, 4000 bytes gives Range:
            // bytes=4000-.
            long cachedFileLength = channel.size();

            GetRequest request = new GetRequest(url);
            if (cachedFileLength != 0) {
                Map<String, String> header = new HashMap<String, String>();
                header.put("Range", "bytes=" + cachedFileLength + '-');
                request.headers = header;
            }

            InputStream input = null;
            boolean success;
            try {
                HttpResponse2 response = requester.execute(request);
                int responseCode = response.getResponseCode();
                input = response.getBody().getStream();
                boolean resumableDownload;
                // A 206 means the server honoured the range, so new bytes are appended after the
                // cached ones through the append-mode stream. A 200 means the full body is coming,
                // so the cache is truncated and counted from zero. Any other code fails.
                if (responseCode == 206) {
                    resumableDownload = true;
                } else if (responseCode == 200) {
                    resumableDownload = false;
                    channel.truncate(0);
                    cachedFileLength = 0;
                } else {
                    throw new IOException("http response code is " + responseCode);
                }

                // A cancel returns false only after the finally block has released the lock, and
                // it leaves the partial cache file in place.
                if (cancel.get()) {
                    return false;
                }

                long contentLength = parseContentLength(response);

                // For a 206, Content-Length covers only the remaining bytes, so the cached length
                // is added back; for example, 4000 cached plus 6000 remaining gives 10000, and the
                // first progress report is 0.4.
                if (resumableDownload) {
                    contentLength += cachedFileLength;
                }

                if (cachedFileLength != 0) {
                    if (contentLength == 0) {
                        listener.onProgress(0);
                    } else {
                        listener.onProgress(((float) cachedFileLength) / contentLength);
                    }
                }

                success = copyStream(channel, input, contentLength, listener, cancel);
            } catch (IOException e) {
                throw e;
            } finally {
                // On success, cancel or error alike, data is forced to disk and the lock released
                // before closing, and a purge is queued.
                channel.force(true);
                cacheFile.lock.release();
                IOUtils.closeQuietly(cacheFile);
                IOUtils.closeQuietly(input);
                schedulePurge();
            }

            if (success) {
                // The rename moves the cache file itself to dst, so a later download of the same
                // URL starts with a fresh cache file.
                if (!cacheFile.file.renameTo(dst)) {
                    throw new IOException("cannot write to file '" + dst.getAbsolutePath() +
                            "', please ensure file existence and permission");
                }
            }
            return success;
        } catch (IOException e) {
            // Rethrows the IOException unchanged even though download declares no checked
            // exceptions.
            throw sneakyThrow(e);
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static long parseContentLength(HttpResponse2 response) {
        // A Content-Length that is not a number is logged and treated as 0, and every progress
        // report then stays at 0.
        String contentLengthValue = response.getHeader("Content-Length").getValue();
        long contentLength = 0;
        try {
            contentLength = Long.parseLong(contentLengthValue);
        } catch (NumberFormatException e) {
            Logger3.logThrowable("getContentLen", e);
        }
        return contentLength;
    }

    private static boolean copyStream(FileChannel channel, InputStream input, long length,
                                      ProgressListener listener, AtomicBoolean cancel) throws IOException {
        // The buffer grows with the expected length in KB: 1 KB or less gets 128 bytes, under 10
        // KB gets 256, under 100 KB gets 1 KB, under 500 KB gets 5 KB, and anything larger gets 10
        // KB; for example, 10000 bytes is 9 KB and gets 256 bytes.
        long sizeInKB = length / 1024;
        byte[] buf;
        if (sizeInKB <= 1) {
            buf = new byte[128];
        } else if (sizeInKB < 10) {
            buf = new byte[256];
        } else if (sizeInKB < 100) {
            buf = new byte[1024];
        } else if (sizeInKB < 500) {
            buf = new byte[5 * 1024];
        } else {
            buf = new byte[10 * 1024];
        }

        // Progress counts from the bytes already in the channel, so a resumed download reports its
        // share of the whole file.
        long progress = channel.size();
        boolean success = false;

        while (true) {
            int count = input.read(buf);
            // Only reaching the end of the stream yields true; a cancel seen after a read stops
            // without writing that chunk and yields false.
            if (count == -1) {
                success = true;
                break;
            }
            if (cancel.get()) {
                break;
            }
            channel.write(ByteBuffer.wrap(buf, 0, count));
            progress += count;
            if (length == 0) {
                listener.onProgress(0);
            } else {
                listener.onProgress(((float) progress) / length);
            }
        }
        return success;
    }
}
