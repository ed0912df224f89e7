/*
 * Runs the work process's deferred startup, one step per idle pass of the queue it is added to.
 * step picks the work for each pass and advances only after a handled case. The passes start
 * monitors and singletons, scan legacy processes, services and tasks on API 25 and lower, hook an
 * observer that keeps IgnoreListMonitor in line with its setting, and log external-storage state.
 */
package com.ralrilin.privacy;

import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.MessageQueue;

import com.tormerio.device.monitor.topapp.HSCompetitorStatisticsManager;
import com.tormerio.device.monitor.topapp.RecentAppProvider;

final class DeferredTasksIdleHandler implements MessageQueue.IdleHandler {
    private int step;
    final ProcessNameProvider this$0;

    DeferredTasksIdleHandler(ProcessNameProvider this$0) {
        this.this$0 = this$0;
        this.step = 0;
    }

    // Runs one deferred startup step per idle pass and detaches once all steps are done
    @Override
    public final boolean queueIdle() {
        // Steps 0 to 16 each return true; steps 2 and 3 do nothing but still use up a pass. The
        // 18th pass reaches default with step at 17 and returns false, which detaches the handler.
        switch (this.step) {
            case 0:
                IdleTaskRunner.Companion.start();
                HSCompetitorStatisticsManager.a.a();
                break;
            case 1:
                UsageStatsMonitor.Companion.start();
                break;
            case 2:
            case 3:
                break;
            case 4:
                AccessibilityMonitor.Companion.getInstance();
                break;
            case 5:
                LockSettings.getInstance();
                break;
            case 6:
                RecentAppProvider.a();
                break;
            case 7:
                ProcessNameProvider.initWorkProcessComponentsIdle();
                break;
            case 8:
                SimpleTempSensor.init();
                break;
            case 9:
                // Steps 9 to 11 each check SDK_INT <= 25 themselves, so on newer devices those
                // passes do nothing but still advance step.
                if (Build.VERSION.SDK_INT <= 25) {
                    LegacyProcessMonitor.Companion.getInstance().startProcessScan();
                    break;
                }
                break;
            case 10:
                if (Build.VERSION.SDK_INT <= 25) {
                    LegacyProcessMonitor.Companion.getInstance().startServiceScan();
                    break;
                }
                break;
            case 11:
                if (Build.VERSION.SDK_INT <= 25) {
                    LegacyProcessMonitor.Companion.getInstance().startTaskScan();
                    break;
                }
                break;
            case 12:
                LockScreenInitializer.init();
                break;
            case 13:
                // The monitor starts here only if the ignore list is already enabled. The
                // SettingObserver registered next starts or stops it on each later change, on the
                // looper of the thread running this handler.
                if (IgnoreListStore.isEnabled(AppContext.getContext())) {
                    IgnoreListMonitor.Companion.getInstance().start();
                }
                IgnoreListStore.registerObserver(new SettingObserver(this, new Handler()));
                break;
            case 14:
                DailyTaskScheduler.Companion.getInstance();
                break;
            case 15:
                // Missing mounted storage and a missing permission each log
                // ExternalStorage_Permission with the permission state's name and a reason. When
                // both are present, the install is recorded once, and the flag is written before
                // recordInstall runs.
                if (!"mounted".equals(Environment.getExternalStorageState())) {
                    Analytics2.logEvent("ExternalStorage_Permission",
                            new String[]{new PermissionStateNames().get(Integer.valueOf(ExternalStorageTracker.getPermissionState())), "NoExternalStorage"});
                } else if (!AccessibilityChecker.hasStoragePermission(AppContext.getContext())) {
                    Analytics2.logEvent("ExternalStorage_Permission",
                            new String[]{new PermissionStateNames().get(Integer.valueOf(ExternalStorageTracker.getPermissionState())), "NoPermission"});
                } else if (!PreferenceStore.get(AppContext.getContext(), "optimizer_remain_file").getBoolean("PREF_KEY_IS_INSTALL_RECORDED", false)) {
                    PreferenceStore.get(AppContext.getContext(), "optimizer_remain_file").putBoolean("PREF_KEY_IS_INSTALL_RECORDED", true);
                    ExternalStorageTracker.recordInstall();
                }
                NotificationStore.instance = new NotificationStore();
                break;
            case 16:
                NotificationStore.instance = new NotificationStore();
                break;
            default:
                return false;
        }
        this.step++;
        return true;
    }
}
