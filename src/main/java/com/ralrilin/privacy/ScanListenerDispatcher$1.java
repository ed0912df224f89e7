/*
 * Runs a progress-only scan over a service connection. On bind it installs a ProgressCallback
 * listener on the dispatcher and asks the service to start a progress scan with progress enabled.
 * Progress, stop and finish events are posted to every registered ScanProgressListener on that
 * listener's Handler. Finish is guarded by compareAndSet, so it is delivered at most once. Errors,
 * failed starts (code 4) and disconnects (code 5) go through the dispatcher's notifyError, and the
 * connector is unbound after each of these and after finish.
 */
package com.ralrilin.privacy;

import android.os.Handler;
import android.os.IBinder;

public final class ScanListenerDispatcher$1 implements ServiceConnector.Callback {
    final ScanListenerDispatcher dispatcher;
    final ServiceConnector connector;
    final boolean progressEnabled;

    public ScanListenerDispatcher$1(ScanListenerDispatcher dispatcher, ServiceConnector connector) {
        this.dispatcher = dispatcher;
        this.connector = connector;
        // Always true here, and forwarded as the first argument of startProgressScan.
        this.progressEnabled = true;
    }

    @Override
    public final void onConnected(IBinder binder) {
        if (!dispatcher.running.get()) {
            connector.unbind();
            return;
        }
        try {
            dispatcher.callback = new ProgressCallback.Listener() {

                @Override
                public final void onProgress(final int progress) {
                    // Progress is delivered only while the scan is running. Once a terminal event
                    // has been sent, late ticks are dropped.
                    if (dispatcher.running.get()) {
                        for (final SecurityScanManager.ScanProgressListener listener : dispatcher.listeners.keySet()) {
                            Handler handler = dispatcher.listeners.get(listener);
                            if (handler != null) {
                                handler.post(new ScanListenerDispatcher$5(dispatcher, listener, progress));
                            }
                        }
                    }
                }

                @Override
                public final void onFinished(long time) {
                    // Only the first terminal event flips running and notifies listeners. If an
                    // error already did so, nothing more is posted, but the connector is still
                    // unbound below.
                    if (dispatcher.running.compareAndSet(true, false)) {
                        for (final SecurityScanManager.ScanProgressListener listener : dispatcher.listeners.keySet()) {
                            Handler handler = dispatcher.listeners.get(listener);
                            if (handler != null) {
                                // The time value is handed to the runnable, but it calls
                                // onFinished without it.
                                handler.post(new ScanListenerDispatcher$6(dispatcher, listener, time));
                            }
                        }
                        // clearListeners empties the map and then calls stop, which binds the
                        // service again to cancel its scanner. The notifyError inside stop does
                        // nothing because running is already false.
                        dispatcher.clearListeners();
                    }
                    connector.unbind();
                }

                @Override
                public final void onStopped() {
                    // A stop event leaves running unchanged, so later events from the service are
                    // still dispatched.
                    if (dispatcher.running.get()) {
                        for (final SecurityScanManager.ScanProgressListener listener : dispatcher.listeners.keySet()) {
                            Handler handler = dispatcher.listeners.get(listener);
                            if (handler != null) {
                                handler.post(new ScanListenerDispatcher$4(dispatcher, listener));
                            }
                        }
                    }
                }

                @Override
                public final void onError(int code, String message) {
                    dispatcher.notifyError(code, message);
                    connector.unbind();
                }
            };
            // The callback is stored on the dispatcher before the remote call starts the scan with
            // it.
            SecurityServiceHelper.SecurityServiceStub.fromBinder(binder).startProgressScan(progressEnabled, dispatcher.callback);
        } catch (Exception e) {
            // Failure to reach the stub or start the scan becomes error code 4, and the binding is
            // released.
            dispatcher.notifyError(4, e.getMessage());
            connector.unbind();
        }
    }

    @Override
    public final void onDisconnected() {
        dispatcher.notifyError(5, "Service Disconnected");
        connector.unbind();
    }
}
