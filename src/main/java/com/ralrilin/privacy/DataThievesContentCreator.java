/*
 * Decides whether a data-thieves card may be shown and builds it. loadContent runs a chain of
 * gates: platform level, remote enable flag, recent click, time since last display and time since
 * last check. If all pass, it subscribes to MobileUsageMonitor, and the listener filters the usage
 * on a new thread, stores it in usageInfos and reports whether the total exceeds a configured
 * kilobyte threshold. createCard copies usageInfos under the same lock the worker holds, so a card
 * never sees a half-filled list.
 */
package com.ralrilin.privacy;

import com.bridazo.test.util.TimeUtils;
import android.os.Build;

import com.tormerio.device.monitor.usage.HSAppMobileUsageInfo;
import com.bridazo.test.module.whostealdata.AppBackgroundUsageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public final class DataThievesContentCreator implements ContentCardFactory2 {
    /**
     * Guarded by its own monitor; it is written by the worker thread and copied by createCard.
     */
    final ArrayList<AppBackgroundUsageInfo> usageInfos = new ArrayList<>();
    /**
     * Starts at 0, so the first check measures the full clock value and passes the recheck gate.
     */
    private final AtomicLong lastCheckTime = new AtomicLong();

    @Override
    public final String getContentName() {
        return "DataThieves";
    }

    @Override
    public final ContentCard createCard(String str) {
        ContentCard dataThievesContent;
        synchronized (this.usageInfos) {
            dataThievesContent = new DataThievesContent(str, this.usageInfos);
        }
        return dataThievesContent;
    }

    @Override
    public final void loadContent(final ContentValidation.Callback callback) {
        // On API level 26 and above the card is never offered.
        if (Build.VERSION.SDK_INT >= 26) {
            callback.onResult(false);
        } else if (RemoteConfig.getBoolean(false, new String[]{"Application", "ContentRecommendRule", "Content", "DataThieves", "Enable"})) {
            // A recent click timestamp blocks the card; what counts as recent is decided by
            // TimeUtils.isRecent.
            boolean isRecent = TimeUtils.isRecent(PreferenceStore.open(AppContext.getContext(), "optimizer_data_thieves_content").getLong("PREF_KEY_LAST_CLICK_TIMESTAMP"));
            if (isRecent) {
                callback.onResult(false);
                return;
            }
            // Configured in hours, converted to milliseconds.
            long j = (long) (RemoteConfig.getFloat(6.0f, new String[]{"Application", "ContentRecommendRule", "Content", "DataThieves", "ClickTimeCheck"}) * 60.0f * 60.0f * 1000.0f);
            if (System.currentTimeMillis() - PreferenceStore.open(AppContext.getContext(), "optimizer_data_thieves_content").getLong("PREF_KEY_LAST_DISPLAY_TIMESTAMP") < j) {
                callback.onResult(false);
            } else if (System.currentTimeMillis() - this.lastCheckTime.getAndSet(System.currentTimeMillis()) < Math.max(300000L, j)) {
                callback.onResult(false);
            } else {
                MobileUsageMonitor.SingletonHolder.getInstance().addMobileListener(new MobileUsageMonitor.MobileUsageListener() {
                    @Override
                    public final void onStarted() {
                    }

                    @Override
                    public final void onMobileUsage(final List<HSAppMobileUsageInfo> list) {
                        // The filtering runs on a fresh thread, so callback.onResult is called off
                        // the monitor's callback thread.
                        new Thread(new Runnable() {
                            @Override
                            public final void run() {
                                long j = 0;
                                synchronized (DataThievesContentCreator.this.usageInfos) {
                                    DataThievesContentCreator.this.usageInfos.clear();
                                    DataThievesContentCreator.this.usageInfos.addAll(BackgroundUsageFilter.collectBackgroundUsage(list));
                                    for (AppBackgroundUsageInfo appBackgroundUsageInfo : DataThievesContentCreator.this.usageInfos) {
                                        j = appBackgroundUsageInfo.totalBytes + j;
                                    }
                                }
                                // The byte sum is divided by 1024 with truncation and compared
                                // strictly. For example, 2,560,000 bytes is 2500 KB, which passes
                                // a threshold of 2000 but not one of 2500.
                                boolean z = j / 1024 > RemoteConfig.getInt(new String[]{"Application", "Modules", "ThievesAndMonitor", "DataThievesPushCriticalValueKB"});
                                StringBuilder append = new StringBuilder("DataThievesContentCreator checkValid\uff08\uff09");
                                append.append("after scan, result = ").append(z).append(".");
                                callback.onResult(z);
                            }
                        }).start();
                    }
                });
            }
        } else {
            callback.onResult(false);
        }
    }
}
