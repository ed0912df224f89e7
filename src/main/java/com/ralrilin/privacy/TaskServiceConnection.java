package com.ralrilin.privacy;

import android.os.IBinder;

/**
 * Starts a force-stop run once the accessibility service is bound.
 */
public final class TaskServiceConnection implements ServiceConnector.Callback {
    private final ForceStopTask task;
    private final ServiceConnector connector;

    public TaskServiceConnection(ForceStopTask task, ServiceConnector connector) {
        this.task = task;
        this.connector = connector;
    }

    @Override
    public void onConnected(IBinder binder) {
        task.connector = connector;
        if (!task.running.get()) {
            connector.unbind();
            return;
        }
        task.stopNext();
    }

    @Override
    public void onDisconnected() {
        task.finish(5, "Service Disconnected");
    }
}
