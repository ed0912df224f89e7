package com.bridazo.test.module.whostealdata;

import android.view.View;

import com.tormerio.device.monitor.usage.HSAppMobileUsageInfo;
import com.ralrilin.privacy.AppUsageMonitor;
import com.ralrilin.privacy.BackgroundUsageFilter;

import java.util.List;

public final class WhoStealDataDetailView$7 implements AppUsageMonitor.MobileUsageListener {
    final WhoStealDataDetailView view;

    public WhoStealDataDetailView$7(WhoStealDataDetailView view) {
        this.view = view;
    }

    @Override
    public final void onStarted() {
        // Shows the loading view as soon as usage collection starts;
        // setData hides it again.
        view.loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onMobileUsage(List<HSAppMobileUsageInfo> usageList) {
        // Builds a message that is never logged or stored.
        new StringBuilder("getMobileBackgroundUsage() onSucceeded: list1.size() = ").append(usageList.size());
        // Keeps only the background usage entries, then fills the list, which also selects every
        // package shown.
        view.setData(BackgroundUsageFilter.collectBackgroundUsage(usageList));
    }
}
