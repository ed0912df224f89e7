package com.ralrilin.privacy;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Takes the charger's connect and disconnect events off the receiver, on a thread of its own, and
 * keeps when the current charge began.
 */
public final class BatteryEventHandler {
    final Handler handler;
    /** When the charger was connected; 0 while it is not. */
    long chargeStartTime;
    /** How long the last finished charge lasted. */
    long lastChargeDuration;

    public BatteryEventHandler() {
        HandlerThread thread = new HandlerThread("BatteryEventHandler");
        thread.start();
        handler = new Handler(thread.getLooper());
    }
}
