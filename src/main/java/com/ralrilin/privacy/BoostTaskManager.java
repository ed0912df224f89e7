package com.ralrilin.privacy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bridazo.test.junkmanager.JunkScanResult;
import com.tormerio.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;
import com.tormerio.device.clean.junk.cache.app.sys.HSAppSysCache;
import com.tormerio.device.clean.junk.cache.nonapp.commonrule.HSCommonFileCache;
import com.tormerio.device.clean.junk.cache.nonapp.pathrule.HSPathFileCache;
import com.tormerio.device.clean.memory.HSAppMemory;
import com.tormerio.device.clean.memory.a_2.b_2;
import com.tormerio.device.clean.memory.a_2.c_2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs the junk scan in the background: app and system caches, APK files, residual folders and ad
 * folders. Listeners hear the progress and the result on the main thread; the result stays in
 * scanResult for the detail page.
 */
public final class BoostTaskManager {
    /** Status of a kind of junk whose scan has ended. */
    public static final int STATUS_DONE = 25;

    public interface JunkScanListener {
        void onScanProgress(JunkScanError progress);

        void onScanFinished(JunkScanResult result);
    }

    /**
     * Sizes found so far: first is app cache (base) and system cache (extra), second APK files,
     * third residual files.
     */
    public static final class JunkScanError {
        public int firstStatus;
        public int firstSubStatus;
        public int secondStatus;
        public int thirdStatus;
        public long firstBase;
        public long firstExtra;
        public long secondValue;
        public long thirdValue;
        public long adSize;
        public long size;
        /** The path being scanned. */
        public String message;
        public String label;

        public long getTotalSize() {
            return firstBase + firstExtra + secondValue + thirdValue + adSize;
        }

        public long getSize() {
            return size;
        }

        /** Percent of the four kinds whose scan has ended. */
        public int getProgress() {
            int done = (firstStatus == STATUS_DONE && firstSubStatus == STATUS_DONE ? 1 : 0) + (secondStatus == STATUS_DONE ? 1 : 0)
                    + (thirdStatus == STATUS_DONE ? 1 : 0);
            return done * 100 / 3;
        }

        public void reset() {
            firstStatus = firstSubStatus = secondStatus = thirdStatus = 0;
            firstBase = firstExtra = secondValue = thirdValue = adSize = size = 0L;
            message = label = null;
        }

        JunkScanError copy() {
            JunkScanError copy = new JunkScanError();
            copy.firstStatus = firstStatus;
            copy.firstSubStatus = firstSubStatus;
            copy.secondStatus = secondStatus;
            copy.thirdStatus = thirdStatus;
            copy.firstBase = firstBase;
            copy.firstExtra = firstExtra;
            copy.secondValue = secondValue;
            copy.thirdValue = thirdValue;
            copy.adSize = adSize;
            copy.message = message;
            copy.label = label;
            copy.size = getTotalSize();
            return copy;
        }
    }

    private static final BoostTaskManager INSTANCE = new BoostTaskManager();

    public final JunkScanResult scanResult = new JunkScanResult();
    public final List<JunkScanListener> listeners = new CopyOnWriteArrayList<>();
    public boolean isListening;
    /** Delivers progress (message 101) and the result on the main thread. */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public JunkScanSource.Listener<HSPathFileCache> fileScanListener;
    public JunkScanSource.Listener<HSAppSysCache> cacheScanListener;
    public JunkScanSource.Listener<HSCommonFileCache> packageScanListener;
    public JunkScanSource.Listener<HSAppJunkCache> residueScanListener;
    /** Waits for the running apps, the last step of a scan. */
    public b_2 memoryListener;
    final JunkScanError progress = new JunkScanError();

    public static BoostTaskManager getInstance() {
        return INSTANCE;
    }

    /** Adds a listener and starts a scan unless one is running. */
    public void addListener(JunkScanListener listener) {
        listeners.add(listener);
        if (!isListening) {
            isListening = true;
            scan(AppContext.getContext());
        }
    }

    public void removeListener(JunkScanListener listener) {
        listeners.remove(listener);
    }

    private void scan(final Context context) {
        scanResult.clear();
        progress.reset();
        fileScanListener = new Counter<HSPathFileCache>() {
            @Override
            public void onFound(String path, HSPathFileCache item) {
                found(path, item.size, 0);
            }
        };
        cacheScanListener = new Counter<HSAppSysCache>() {
            @Override
            public void onFound(String path, HSAppSysCache item) {
                found(path, item.getSize(), 1);
            }

            @Override
            public void onDone(List<HSAppSysCache> items) {
                done(1);
            }
        };
        packageScanListener = new Counter<HSCommonFileCache>() {
            @Override
            public void onFound(String path, HSCommonFileCache item) {
                found(path, item.a, 2);
            }

            @Override
            public void onDone(List<HSCommonFileCache> items) {
                done(2);
            }
        };
        residueScanListener = new Counter<HSAppJunkCache>() {
            @Override
            public void onFound(String path, HSAppJunkCache item) {
                found(path, item.getSize(), item.installed ? 3 : 4);
            }

            @Override
            public void onDone(List<HSAppJunkCache> items) {
                done(3);
            }
        };
        FileScanManager.Holder.getInstance().register(fileScanListener);
        CacheScanManager.Holder.getInstance().register(cacheScanListener);
        PackageScanManager.Holder.getInstance().register(packageScanListener);
        ResidueScanManager.Holder.getInstance().register(residueScanListener);
        final JunkScanSource.Listener<?>[] registered = {fileScanListener, cacheScanListener, packageScanListener, residueScanListener};
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<HSAppSysCache> systemCaches = CacheScanManager.Holder.getInstance().scan(context);
                final List<HSAppJunkCache> appCaches = ResidueScanManager.Holder.getInstance().scan(context);
                final List<HSCommonFileCache> apkFiles = PackageScanManager.Holder.getInstance().scan(context);
                final List<HSPathFileCache> adCaches = FileScanManager.Holder.getInstance().scan(context);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A scan whose listeners were all detached is dropped.
                        if (!isListening || fileScanListener != registered[0]) {
                            return;
                        }
                        unregisterAll();
                        scanResult.systemCaches.addAll(systemCaches);
                        // Apps and ad folders that the user chose to keep are not listed again.
                        for (HSAppJunkCache cache : appCaches) {
                            if (!CleanTimeStore.isIgnored("PREF_KEY_IGNORED_APPS", cache.getPackageName())) {
                                scanResult.appCaches.add(cache);
                            }
                        }
                        scanResult.apkFiles.addAll(apkFiles);
                        for (HSPathFileCache cache : adCaches) {
                            if (!CleanTimeStore.isIgnored("PREF_KEY_IGNORED_ADS", cache.name)) {
                                scanResult.adCaches.add(cache);
                            }
                        }
                        memoryListener = new b_2() {
                            /** A failed memory scan ends the scan with the files alone. */
                            @Override
                            public void a(int errorCode, String message) {
                                a(new java.util.ArrayList<HSAppMemory>(), 0L);
                            }

                            @Override
                            public void a(List<HSAppMemory> apps, long size) {
                                if (memoryListener != this || !isListening) {
                                    return;
                                }
                                memoryListener = null;
                                scanResult.memoryItems.addAll(apps);
                                scanResult.finish();
                                isListening = false;
                                for (JunkScanListener listener : listeners) {
                                    listeners.remove(listener);
                                    listener.onScanFinished(scanResult);
                                }
                            }
                        };
                        c_2.a().a(memoryListener);
                    }
                });
            }
        }).start();
    }

    void unregisterAll() {
        FileScanManager.Holder.getInstance().unregister(fileScanListener);
        CacheScanManager.Holder.getInstance().unregister(cacheScanListener);
        PackageScanManager.Holder.getInstance().unregister(packageScanListener);
        ResidueScanManager.Holder.getInstance().unregister(residueScanListener);
        fileScanListener = null;
        cacheScanListener = null;
        packageScanListener = null;
        residueScanListener = null;
    }

    /** Adds a found item to the running sizes (kind 0 ad, 1 system, 2 APK, 3 app, 4 residual). */
    synchronized void found(String path, long size, int kind) {
        if (kind == 0) {
            progress.adSize += size;
        } else if (kind == 1) {
            progress.firstExtra += size;
        } else if (kind == 2) {
            progress.secondValue += size;
        } else if (kind == 3) {
            progress.firstBase += size;
        } else {
            progress.thirdValue += size;
        }
        progress.message = path;
        post();
    }

    synchronized void done(int kind) {
        if (kind == 1) {
            progress.firstSubStatus = STATUS_DONE;
        } else if (kind == 2) {
            progress.secondStatus = STATUS_DONE;
        } else {
            progress.firstStatus = STATUS_DONE;
            progress.thirdStatus = STATUS_DONE;
        }
        post();
    }

    private void post() {
        final JunkScanError update = progress.copy();
        handler.removeMessages(101);
        android.os.Message message = android.os.Message.obtain(handler, new Runnable() {
            @Override
            public void run() {
                for (JunkScanListener listener : listeners) {
                    listener.onScanProgress(update);
                }
            }
        });
        message.what = 101;
        handler.sendMessage(message);
    }

    abstract static class Counter<T> implements JunkScanSource.Listener<T> {
        @Override
        public void onDone(List<T> items) {
        }
    }
}
