/*
 * Shows a short toast whenever the AUTO_UPDATE_SUCCEED broadcast arrives, at most once per
 * calendar day. The receiver is registered on the application context in the private constructor.
 * It therefore exists once InstanceHolder is first initialized and stays registered for the life
 * of the process; getInstance only returns that single instance.
 */
package com.ralrilin.privacy;

import com.bridazo.test.util.TimeUtils;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

public final class VirusDbUpdateNotifier {

    private VirusDbUpdateNotifier() {
        AppContext.getContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                PreferenceStore prefStore = PreferenceStore.get(context, "optimizer_virus_database_auto_update");
                // The toast time is saved right after showing, so later broadcasts on the same day
                // as the saved time show nothing.
                final long VIRUS_DB_VERSION_LAST_TIME_DETECTED = prefStore.getLong("PREF_KEY_LAST_TIME_SHOW_TOAST", 0l);
                if (!TimeUtils.isToday(VIRUS_DB_VERSION_LAST_TIME_DETECTED)) {
                    Toast.makeText(AppContext.getContext(), R.string.a7m, Toast.LENGTH_SHORT).show();
                    prefStore.setLong("PREF_KEY_LAST_TIME_SHOW_TOAST", System.currentTimeMillis());
                }
            }
        }, new IntentFilter("com.tormerio.device.clean.security.AUTO_UPDATE_SUCCEED"));
    }

    public static final class InstanceHolder {
        /**
         * Built during class initialization of InstanceHolder, which runs the constructor once
         * without explicit locking.
         */
        private static final VirusDbUpdateNotifier INSTANCE = new VirusDbUpdateNotifier();

        public static VirusDbUpdateNotifier getInstance() {
            return INSTANCE;
        }
    }

}
