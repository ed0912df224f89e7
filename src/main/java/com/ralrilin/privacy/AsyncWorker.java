package com.ralrilin.privacy;

import android.content.pm.ApplicationInfo;

import com.tormerio.device.monitor.usage.HSAppMobileUsageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads, off the main thread, the usage of the requested packages (all installed ones when none
 * are given).
 */
final class AsyncWorker {
    interface Listener {
        void onStarted();

        void onResult(List<HSAppMobileUsageInfo> usageInfos);
    }

    static final class WorkRequest {
        List<String> packages;
        long startTime;
        long endTime;
        boolean includeMobile;
    }

    private final Listener listener;

    AsyncWorker(Listener listener) {
        this.listener = listener;
    }

    void execute(final WorkRequest request) {
        listener.onStarted();
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> packages = request.packages;
                if (packages == null) {
                    packages = new ArrayList<>();
                    for (ApplicationInfo app : AppContext.getContext().getPackageManager().getInstalledApplications(0)) {
                        packages.add(app.packageName);
                    }
                }
                listener.onResult(HSAppMobileUsageInfo.query(packages, request.startTime, request.endTime));
            }
        }, "AsyncWorker").start();
    }
}
