package com.ralrilin.privacy;

import android.content.Context;
import android.text.TextUtils;

public final class ReportScheduler {
    // 一天的毫秒数
    private final static long MILLISECONDS_OF_ONE_DAY = 24 * 60 * 60 * 1000;

    /**
     * -1 means not yet read from preferences; the stored value is loaded only on the first call in
     * this process.
     */
    private static long lastReportTime = -1;

    /** 在工作进程中每天最多一次发送 report track session 打点 */
    public static void reportSessionIfDue(final Context context) {
        // Runs only in the process named package plus ":work"; every other process returns at
        // once.
        String mainProcess = context.getPackageName();
        String workProcess = mainProcess + ":work";
        // 检测是否是工作进程 ":work"
        if (!TextUtils.equals(ProcessNameProvider.getProcessName(), workProcess)) {
            return;
        }
        if (lastReportTime <= 0) {
            lastReportTime = PreferenceStore.open(context, "optimizer_external_base_activity").
                    getLong("PREF_KEY_LAST_REPORT_TRACK_TIME", 0L);
        }
        long time = System.currentTimeMillis();
        // At most one report per 24 hours; the time is saved before the background call finishes,
        // so a failed call still waits a day.
        if (time - lastReportTime >= MILLISECONDS_OF_ONE_DAY) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    ProviderBridge.call(ServiceBridge.toRemote(ApplicationHolder.getApplication()),
                            "METHOD_LOG_APPSFLYER_REPORT_TRACK_SESSION", null, null);
                }
            });
            thread.start();
            lastReportTime = time;
            PreferenceStore.open(context, "optimizer_external_base_activity").putLong(
                    "PREF_KEY_LAST_REPORT_TRACK_TIME", lastReportTime);
        }
    }
}
