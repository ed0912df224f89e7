package com.ralrilin.privacy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/** Notes a press of the home key while the app is in front (the system closes its dialogs with reason "homekey"). */
final class HomeKeyMonitor {
    final Context context;
    final IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    BroadcastReceiver homeKeyReceiver;
    boolean homeKeyPressed;

    HomeKeyMonitor(Context context) {
        this.context = context;
    }

    static final class Receiver extends BroadcastReceiver {
        private final HomeKeyMonitor monitor;

        Receiver(HomeKeyMonitor monitor) {
            this.monitor = monitor;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("homekey".equals(intent.getStringExtra("reason"))) {
                monitor.homeKeyPressed = true;
            }
        }
    }
}
