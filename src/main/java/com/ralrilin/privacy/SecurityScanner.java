package com.ralrilin.privacy;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.avl.engine.security.AVLA;
import com.tormerio.device.clean.security.HSSecurityInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Scans the installed apps with the antivirus engine on a worker thread and reports each app and
 * the end of the scan to the listeners on the main thread.
 */
public final class SecurityScanner {

    public interface SecurityScanListener {
        void onScanStarted(int total);

        /** index counts the apps scanned so far, from 1 to the total. */
        void onItemScanned(int index, HSSecurityInfo info);

        void onScanFinished(List<HSSecurityInfo> threats);

        void onScanError(int errorCode, String msg);
    }

    public static final class Holder {
        private static final SecurityScanner INSTANCE = new SecurityScanner();

        public static SecurityScanner getInstance() {
            return INSTANCE;
        }
    }

    private final List<SecurityScanListener> listeners = new CopyOnWriteArrayList<>();
    private final List<SecurityScanListener> oneShotListeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean scanning;

    public void addListener(SecurityScanListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(SecurityScanListener listener) {
        listeners.remove(listener);
    }

    public boolean isScanning() {
        return scanning;
    }

    /** Scans the given entries' packages on a worker thread; only this listener hears, with every result. */
    public void scan(final List<HSSecurityInfo> targets, final SecurityScanListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Context context = AppContext.getContext();
                PackageManager pm = context.getPackageManager();
                final List<HSSecurityInfo> results = new ArrayList<>();
                for (HSSecurityInfo target : targets) {
                    try {
                        results.add(scanPackage(context, pm, pm.getPackageInfo(target.getPackageName(), 0)));
                    } catch (PackageManager.NameNotFoundException e) {
                        // gone again before the scan: nothing to report for it
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onScanStarted(results.size());
                        for (int i = 0; i < results.size(); i++) {
                            listener.onItemScanned(i + 1, results.get(i));
                        }
                        listener.onScanFinished(results);
                    }
                });
            }
        }, "SecurityScanner").start();
    }

    /** Starts a scan for one listener, which hears this scan's results and is then dropped. */
    public void startScan(ScanOptions options, SecurityScanListener listener) {
        addListener(listener);
        oneShotListeners.add(listener);
        startScan(options);
    }

    /** A second call while a scan runs does nothing; its listeners get the running scan's results. */
    public void startScan(final ScanOptions options) {
        if (scanning) {
            return;
        }
        scanning = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                scan(AppContext.getContext(), options);
            }
        }, "SecurityScanner").start();
    }

    void scan(Context context, ScanOptions options) {
        try {
            PackageManager pm = context.getPackageManager();
            List<PackageInfo> targets = new ArrayList<>();
            for (PackageInfo info : pm.getInstalledPackages(0)) {
                if (options.accepts(info)) {
                    targets.add(info);
                }
            }
            final int total = targets.size();
            post(new Event() {
                @Override
                void deliver(SecurityScanListener l) {
                    l.onScanStarted(total);
                }
            });
            final List<HSSecurityInfo> threats = new ArrayList<>();
            for (int i = 0; i < total; i++) {
                final HSSecurityInfo info = scanPackage(context, pm, targets.get(i));
                if (info.g != 0) {
                    threats.add(info);
                }
                final int index = i + 1;
                post(new Event() {
                    @Override
                    void deliver(SecurityScanListener l) {
                        l.onItemScanned(index, info);
                    }
                });
            }
            finish(new Event() {
                @Override
                void deliver(SecurityScanListener l) {
                    l.onScanFinished(threats);
                }
            });
        } catch (final RuntimeException e) {
            finish(new Event() {
                @Override
                void deliver(SecurityScanListener l) {
                    l.onScanError(1, String.valueOf(e.getMessage()));
                }
            });
        }
    }

    static HSSecurityInfo scanPackage(Context context, PackageManager pm, PackageInfo pkg) {
        String label = pkg.applicationInfo == null ? pkg.packageName
                : String.valueOf(pkg.applicationInfo.loadLabel(pm));
        AVLA.Verdict verdict = AVLA.a().scanPackage(context, pkg.packageName);
        HSSecurityInfo info = verdict == null
                ? new HSSecurityInfo(pkg.packageName, label, "", "", 0, new ArrayList<String>())
                : new HSSecurityInfo(pkg.packageName, label, verdict.virusName, verdict.type, verdict.level,
                verdict.descriptions);
        if (pkg.applicationInfo != null) {
            info.c = pkg.applicationInfo.sourceDir;
        }
        return info;
    }

    private abstract static class Event {
        abstract void deliver(SecurityScanListener listener);
    }

    private void post(final Event event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (SecurityScanListener l : listeners) {
                    event.deliver(l);
                }
            }
        });
    }

    private void finish(final Event event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                scanning = false;
                for (SecurityScanListener l : listeners) {
                    event.deliver(l);
                }
                listeners.removeAll(oneShotListeners);
                oneShotListeners.clear();
            }
        });
    }
}
