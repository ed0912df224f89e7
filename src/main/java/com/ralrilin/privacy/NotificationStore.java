package com.ralrilin.privacy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide list of apps waiting in the notification. It is cleared by the cancel broadcast.
 */
public class NotificationStore {

    private static volatile NotificationStore instance;

    /**
     * Copy-on-write list because it is changed from the receiver and from callers, and copied when
     * the notification is built.
     */
    List<CharSequence> notifications = new CopyOnWriteArrayList<>();

    public static NotificationStore getInstance() {
        if (instance == null) {
            synchronized (NotificationStore.class) {
                if (instance == null) {
                    instance = new NotificationStore();
                }
            }
        }
        return instance;
    }

    private BroadcastReceiver cancelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ACTION_CANCEL_SECURITY_REPORT_NOTIFICATION".equals(intent.getAction())) {
                notifications.clear();
            }
        }
    };

    private NotificationStore() {
        // The receiver is registered for the whole process and is never unregistered.
        AppContext.getContext().registerReceiver(cancelReceiver, new IntentFilter("ACTION_CANCEL_SECURITY_REPORT_NOTIFICATION"));
    }
}
