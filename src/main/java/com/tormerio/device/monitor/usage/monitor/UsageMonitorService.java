/*
 * Runs the app-usage and mobile-usage monitors inside a started service, driven by four action
 * strings. Callers use the static helpers, which start the service for the two start actions and
 * send a command for the two stops. onStartCommand then matches the action and starts or stops the
 * matching singleton. onCreate makes both singletons exist before any command is handled.
 */
package com.tormerio.device.monitor.usage.monitor;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.common.utils.ServiceUtils;

public class UsageMonitorService extends Service {

    /**
     * Actions are built from the package and class name and are computed when the class is loaded,
     * so HSApplication's context must already be available then.
     */
    private static final String actionPrefix = HSApplication.getContext().getPackageName() + "." + UsageMonitorService.class.getName() + ".";
    private static final String actionStartAppUsageMonitor = actionPrefix + "ACTION_START_APP_USAGE_MONITOR";
    private static final String actionStopAppUsageMonitor = actionPrefix + "ACTION_STOP_APP_USAGE_MONITOR";
    private static final String actionStartMobileUsageMonitor = actionPrefix + "ACTION_START_MOBILE_USAGE_MONITOR";
    private static final String actionStopMobileUsageMonitor = actionPrefix + "ACTION_STOP_MOBILE_USAGE_MONITOR";

    public static void startAppUsageMonitor() {
        Intent intent = new Intent(HSApplication.getContext(), UsageMonitorService.class);
        intent.setAction(actionStartAppUsageMonitor);
        ServiceUtils.startServiceCompat(HSApplication.getContext(), intent);
    }

    /**
     * Stops go through sendServiceCommand, while the start helpers use startServiceCompat.
     */
    public static void stopAppUsageMonitor() {
        Intent intent = new Intent(HSApplication.getContext(), UsageMonitorService.class);
        intent.setAction(actionStopAppUsageMonitor);
        ServiceUtils.sendServiceCommand(HSApplication.getContext(), intent);
    }

    public static void startMobileUsageMonitor() {
        Intent intent = new Intent(HSApplication.getContext(), UsageMonitorService.class);
        intent.setAction(actionStartMobileUsageMonitor);
        ServiceUtils.startServiceCompat(HSApplication.getContext(), intent);
    }

    public static void stopMobileUsageMonitor() {
        Intent intent = new Intent(HSApplication.getContext(), UsageMonitorService.class);
        intent.setAction(actionStopMobileUsageMonitor);
        ServiceUtils.sendServiceCommand(HSApplication.getContext(), intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Make sure both monitor singletons exist
        AppUsageMonitor.Holder.getInstance();
        MobileUsageMonitor.Holder.getInstance();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Intents that are null, have no action, or carry an unknown action are ignored; action
        // matching ignores case.
        if (intent != null) {
            String action = intent.getAction();
            if(action != null) {
                if(action.equalsIgnoreCase(actionStartAppUsageMonitor)) {
                    AppUsageMonitor monitor = AppUsageMonitor.Holder.getInstance();
                    // For a start, the monitoring flag is set before start() runs.
                    AppUsageMonitor.setMonitoring(true);
                    monitor.start();
                }else if(action.equalsIgnoreCase(actionStopAppUsageMonitor)) {
                    AppUsageMonitor monitor = AppUsageMonitor.Holder.getInstance();
                    // compareAndSet lets only one stop tear down a running monitor: it clears
                    // pending handler work, cancels and drops the usage task, then lowers the
                    // monitoring flag; a stop while not running changes nothing.
                    if (monitor.isRunning.compareAndSet(true, false)) {
                        if (monitor.handler != null) {
                            monitor.handler.removeCallbacksAndMessages(null);
                        }
                        if (monitor.usageTask != null) {
                            monitor.usageTask.cancel();
                            monitor.usageTask = null;
                        }
                        AppUsageMonitor.setMonitoring(false);
                    }
                }else if(action.equalsIgnoreCase(actionStartMobileUsageMonitor)) {
                    MobileUsageMonitor.Holder.getInstance().start();
                }else if(action.equalsIgnoreCase(actionStopMobileUsageMonitor)) {
                    MobileUsageMonitor.Holder.getInstance().stop();
                }
            }
        }
        // If the process is killed, the system restarts the service and redelivers the last
        // intent, so the last command is applied again.
        return Service.START_REDELIVER_INTENT;
    }
}
