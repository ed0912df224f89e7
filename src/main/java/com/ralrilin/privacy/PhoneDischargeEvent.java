package com.ralrilin.privacy;

/**
 * The charger was disconnected: the charge in progress ends now.
 */
public final class PhoneDischargeEvent implements Runnable {
    private final BatteryEventHandler scheduler;

    public PhoneDischargeEvent(BatteryEventHandler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public void run() {
        if (scheduler.chargeStartTime > 0) {
            scheduler.lastChargeDuration = System.currentTimeMillis() - scheduler.chargeStartTime;
            scheduler.chargeStartTime = 0;
        }
    }
}
