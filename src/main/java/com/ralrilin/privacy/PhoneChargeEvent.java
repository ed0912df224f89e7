package com.ralrilin.privacy;

/**
 * The charger was connected: a charge begins now.
 */
public final class PhoneChargeEvent implements Runnable {
    private final BatteryEventHandler scheduler;

    public PhoneChargeEvent(BatteryEventHandler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public void run() {
        scheduler.chargeStartTime = System.currentTimeMillis();
    }
}
