package com.bridazo.test.module.memoryboost.powerboost;

/** Ends the power boost overlay after a failed run, with the apps stopped until then. */
final class PrepareFinishedRunnable implements Runnable {
    private final PowerBoostAnimationHolder holder;

    PrepareFinishedRunnable(PowerBoostAnimationHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.finish();
    }
}
