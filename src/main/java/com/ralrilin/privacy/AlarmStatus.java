/*
 * Computes five 0/1 alarm flags (junk, battery, app usage, memory boost and CPU) by comparing
 * device readings with remote-config thresholds. Each check is skipped, and its flag cleared, when
 * an alert was shown within the last hour or a clean is running or finished recently. refresh runs
 * the updaters in a fixed order and then re-reads the enabled state. The junk and app-usage
 * results arrive later through listeners, so those flags can change after refresh returns. All
 * updaters except the boost one first copy the current flag into a prev field, so callers can
 * compare the old value with the new one.
 */
package com.ralrilin.privacy;

import com.bridazo.test.junkmanager.JunkScanResult;
import com.tormerio.device.common.HSAppUsageInfo;

import java.util.List;
import java.util.Random;

public final class AlarmStatus {
    /**
     * Set by setAlarmEnabled or refreshEnabledState; wasAlarmEnabled keeps the value it replaced.
     */
    public boolean alarmEnabled;
    boolean wasAlarmEnabled;

    /**
     * 1 when the boostPercent stored by the previous updateBoostAlarm call is above the boost
     * threshold.
     */
    int boostAlarm = 0;
    public int junkAlarm = 0;
    int prevJunkAlarm = 0;
    /**
     * Holds the 0/1 CPU alarm flag, not a temperature; once it is 1, updateCpuAlarm keeps it until
     * the check becomes ineligible.
     */
    public int cpuTemperature = 0;
    int prevCpuAlarm = 0;
    public int batteryAlarm = 0;
    int prevBatteryAlarm = 0;
    int appUsageAlarm = 0;
    int prevAppUsageAlarm = 0;
    /**
     * Read by the next updateBoostAlarm call before that call overwrites it, so the boost alarm
     * lags one refresh behind this value.
     */
    public int boostPercent;
    /**
     * When false, updateJunkAlarm registers no listener, so junkAlarm keeps its old value and the
     * refresh callback never runs.
     */
    boolean junkScanEnabled;

    /**
     * When true, updateBatteryAlarm leaves batteryAlarm untouched.
     */
    boolean batteryChecked;

    /**
     * Turns the configured fraction into a whole percent, truncating; the default 0.6 gives 60.
     */
    public static int getBoostThreshold() {
        return (int) (100.0F * RemoteConfig.getFloat(0.6F, new String[]{"Application", "Modules", "Toggle", "BoostAlarm"}));
    }

    public static int getCpuThreshold() {
        return RemoteConfig.getInt(45, new String[]{"Application", "Modules", "Toggle", "CPUAlarm"});
    }

    /**
     * Gating matches the app-usage check: no alert in the last 3,600,000 ms (one hour), no clean
     * in progress and at least 120,000 ms (two minutes) since the last clean.
     */
    final void updateBatteryAlarm() {
        this.prevBatteryAlarm = this.batteryAlarm;
        if (!this.batteryChecked) {
            if (System.currentTimeMillis() - AlarmStore.getLastAlertTime() < 3600000L || AlarmStore.isCleaning() || System.currentTimeMillis() - AlarmStore.getLastCleanTime() < 120000L) {
                this.batteryAlarm = 0;
                return;
            }

            // Refreshes the monitor so the temperature compared below is current, not cached from
            // an earlier read.
            BatteryMonitor.getInstance().refresh();
            // The alarm needs a temperature strictly above the threshold (default 45), so a
            // reading of exactly 45 gives 0.
            int alarm = BatteryMonitor.getInstance().batteryTemperature > RemoteConfig.getInt(45, new String[]{"Application", "Modules", "Toggle", "BatteryAlarm"})?1:0;
            this.batteryAlarm = alarm;
        }

    }

    /**
     * The callback goes only to the junk check and runs when its scan finishes, not when refresh
     * returns.
     */
    final void refresh(Runnable callback) {
        this.updateJunkAlarm(callback);
        this.updateBatteryAlarm();
        this.updateAppUsageAlarm();
        this.updateBoostAlarm();
        this.updateCpuAlarm();
        this.refreshEnabledState();
    }

    public final void setAlarmEnabled(boolean enabled) {
        this.wasAlarmEnabled = this.alarmEnabled;
        this.alarmEnabled = enabled;
    }

    final void updateAppUsageAlarm() {
        this.prevAppUsageAlarm = this.appUsageAlarm;
        // Same conditions as the battery check, written as the positive case.
        if (System.currentTimeMillis() - AlarmStore.getLastAlertTime() >= 3600000L && !AlarmStore.isCleaning() && System.currentTimeMillis() - AlarmStore.getLastCleanTime() >= 120000L) {
            // The filter is set before the listener is added, so the usage report it produces is
            // filtered.
            AppUsageMonitor.SingletonHolder.getInstance().setFilter(AppFilters.createCustomFilter(false));
            AppUsageMonitor.SingletonHolder.getInstance().addAppListener(new AppUsageMonitor.AppUsageListener() {
                @Override
                public final void onError(int code, String message) {
                }

                @Override
                public final void onAppUsage(List<HSAppUsageInfo> usageInfos) {
                    // Alarm when more than the configured count of apps (default 4) is in use.
                    int alarm = usageInfos.size() > RemoteConfig.getInt(4, new String[]{"Application", "Modules", "Toggle", "AppUsageAlarm"})?1:0;
                    appUsageAlarm = alarm;
                }
            });
        } else {
            this.appUsageAlarm = 0;
        }

    }

    /**
     * Unlike the other checks, the wait after a clean comes from config in seconds: the default
     * 120 becomes 120 * 1000 = 120,000 ms.
     */
    final void updateJunkAlarm(final Runnable callback) {
        prevJunkAlarm = this.junkAlarm;
        if (System.currentTimeMillis() - CleanTimeStore.getLastAlertTime() >= 3600000L &&
                !CleanTimeStore.isCleaning() && System.currentTimeMillis()
                - CleanTimeStore.getLastCleanTime() >= RemoteConfig.getInt(120, new String[]{"Application", "Modules", "MemoryBoost", 
                        "CleanExpireTime"}) * 1000L) {
            if (this.junkScanEnabled) {
                BoostTaskManager.getInstance().addListener(new BoostTaskManager.JunkScanListener() {

                    @Override
                    public final void onScanProgress(BoostTaskManager.JunkScanError error) {
                    }

                    @Override
                    public final void onScanFinished(JunkScanResult result) {
                        // With the default of 2 the limit is 2 * 10 * 1024 = 20,480, measured in
                        // the units that getTotalSize returns.
                        int alarm = result.getSummary().getTotalSize() > RemoteConfig.getInt(2, new String[]{"Application", "Modules", "Toggle",
                                "JunkAlarm"}) * 10 * 1024 ? 1:0;
                        AlarmStatus.this.junkAlarm = alarm;
                        // A null callback is allowed; the flag is still stored.
                        if (callback != null) {
                            callback.run();
                        }
                    }
                    
                });
            }
        } else {
            this.junkAlarm = 0;
        }
    }

    /**
     * The flag is decided from the old boostPercent before the new value is stored below.
     */
    final void updateBoostAlarm() {
        new StringBuilder("updateBoostPercentData, boostPercent = ").append(this.boostPercent);
        int alarm;
        if (this.boostPercent > getBoostThreshold()) {
            alarm = 1;
        } else {
            alarm = 0;
        }

        this.boostAlarm = alarm;
        // A real memory reading is taken only when no real clean ran this session, the clean
        // expiry (default 120 s) has passed and no boost alert was shown within the hour.
        if (!MemoryBoostProvider.isRealCleanInCurrentSession() && System.currentTimeMillis() - MemoryBoostProvider.getMemoryRealCleanTime() >= RemoteConfig.getInt(120, new String[]{"Application", "Modules", "MemoryBoost", "CleanExpireTime"}) * 1000L && System.currentTimeMillis() - MemoryBoostProvider.getLastAlertTime() >= 3600000L) {
            int usedPercent = QuickActions.getMemoryUsedPercent();
            this.boostPercent = usedPercent;
        } else {
            // Otherwise the value sits just below the threshold: nextInt(3) gives 0 to 2, so with
            // a threshold of 60 the result is 57, 58 or 59, and the next call's alarm is 0.
            int estimatedPercent = getBoostThreshold() - (new Random()).nextInt(3) - 1;
            this.boostPercent = estimatedPercent;
        }

    }

    public final void updateCpuAlarm() {
        this.prevCpuAlarm = this.cpuTemperature;
        long interval = System.currentTimeMillis() - CpuCoolerManager.getLastAlertTime();
        (new StringBuilder("cpuTemperature = ")).append(this.cpuTemperature).append(" cpuTem optimizerInterval = ").append(interval);
        if (interval >= 3600000L && !CpuCoolerManager.isCleaning() && System.currentTimeMillis() - CpuCoolerManager.getLastCoolTime() >= 120000L) {
            // A flag already at 1 is not re-read, so it stays raised until the gating conditions
            // fail.
            if (this.cpuTemperature != 1) {
                // The float reading is truncated before comparison, so 45.9 becomes 45 and does
                // not pass the default threshold of 45.
                int currentTemperature = (int) CpuCoolerManager.getCpuTemperature();
                int alarm = currentTemperature > getCpuThreshold()?1:0;
                this.cpuTemperature = alarm;
            }

        } else {
            this.cpuTemperature = 0;
        }
    }

    public final void refreshEnabledState() {
        this.wasAlarmEnabled = this.alarmEnabled;
        // The enabled state follows the torch state from QuickActions, and the prior value is
        // saved first.
        this.alarmEnabled = QuickActions.isTorchEnabled();
    }
}
