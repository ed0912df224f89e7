package com.ralrilin.privacy;

/**
 * Hands a listener to a force-stop run that is already claimed.
 */
public final class Enqueue implements Runnable {
    private final ForceStopTask task;
    private final PreferenceModule.Listener listener;

    public Enqueue(ForceStopTask task, PreferenceModule.Listener listener) {
        this.task = task;
        this.listener = listener;
    }

    @Override
    public void run() {
        task.callback = listener;
    }
}
