/*
 * Runs a service that does no work of its own: starting and stopping are both gated on the same
 * stored preference, and the service only logs its creation and destruction.
 */
package net.vallara.autopilot.core;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.ralrilin.privacy.AppLogger;
import com.ralrilin.privacy.AutopilotPrefs;
import com.ralrilin.privacy.ServiceStarter;

public class AutopilotAssistService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static void startAssistService(Context context) {
        // When the preference is off, no intent is sent, so the call does nothing.
        if (AutopilotPrefs.isStartService(context)) {
            Intent intent = new Intent(context.getApplicationContext(), AutopilotAssistService.class);
            ServiceStarter.startService(context.getApplicationContext(), intent);
        }
    }

    public static void stopAssistService(Context context) {
        // Stopping uses the same check as starting, so if the preference turns off while the
        // service runs, this call sends no stop.
        if (AutopilotPrefs.isStartService(context)) {
            Intent intent = new Intent(context.getApplicationContext(), AutopilotAssistService.class);
            ServiceStarter.stopService(context.getApplicationContext(), intent);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppLogger.log("onCreate ------- >>> AutopilotAssistService");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // If the process is killed, the system restarts the service and delivers the last intent
        // again.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        AppLogger.log("AutopilotAssistService ------------- >>> onDestroy");
    }

}
