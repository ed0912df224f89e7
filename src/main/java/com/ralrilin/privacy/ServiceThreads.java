package com.ralrilin.privacy;

import android.os.HandlerThread;

/** The background thread on which the app's monitors take their broadcasts. */
public final class ServiceThreads {
    private static HandlerThread serviceThread;

    public static synchronized HandlerThread getServiceThread() {
        if (serviceThread == null) {
            serviceThread = new HandlerThread("ServiceThreads");
            serviceThread.start();
        }
        return serviceThread;
    }
}
