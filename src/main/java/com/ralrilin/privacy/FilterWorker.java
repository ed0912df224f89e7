package com.ralrilin.privacy;

import android.content.pm.ApplicationInfo;

import com.tormerio.device.common.HSAppFilter;
import com.tormerio.device.common.HSAppUsageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists, off the main thread, the installed apps that the filter accepts and that were in the
 * foreground during the last day.
 */
final class FilterWorker {
    interface Listener {
        void onResult(List<HSAppUsageInfo> usageInfos);
    }

    private final Listener listener;

    FilterWorker(Listener listener) {
        this.listener = listener;
    }

    void execute(final HSAppFilter filter) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<HSAppUsageInfo> usageInfos = new ArrayList<>();
                for (ApplicationInfo app : AppContext.getContext().getPackageManager().getInstalledApplications(0)) {
                    HSAppUsageInfo info = new HSAppUsageInfo(app.packageName);
                    if (info.usageTime > 0 && filter.accept(info)) {
                        usageInfos.add(info);
                    }
                }
                listener.onResult(usageInfos);
            }
        }, "FilterWorker").start();
    }
}
