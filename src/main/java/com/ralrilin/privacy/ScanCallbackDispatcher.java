/*
 * Fans out the events of one security scan to any number of listeners, each paired with the
 * Handler its callbacks are posted on. The running flag gates everything: progress and item events
 * are delivered only while it is true. The finish and error paths use compareAndSet(true, false),
 * so at most one terminal event is sent, after which the listener map is cleared. Connection
 * callbacks feed events in through the static dispatch methods and notifyError. stop reports
 * cancellation locally, then asks the service to cancel its session over a fresh binding.
 */
package com.ralrilin.privacy;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.tormerio.device.clean.security.HSSecurityInfo;
import com.tormerio.device.clean.security.SecurityService;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ScanCallbackDispatcher {
    /**
     * The listener that a connection callback most recently installed and handed to the service.
     */
    ScanCallback.Listener callback;
    /**
     * Connection callbacks unbind without scanning while this is false. The first terminal event
     * turns it false.
     */
    public final AtomicBoolean running = new AtomicBoolean(false);
    /**
     * Maps each listener to its Handler. ConcurrentHashMap lets a service thread iterate the map
     * while addListener adds to it.
     */
    public final Map<SecurityScanManager.SecurityScanListener, Handler> listeners = new ConcurrentHashMap<>();

    static void dispatchProgress(ScanCallbackDispatcher dispatcher, int progress) {
        if (dispatcher.running.get()) {
            for (SecurityScanManager.SecurityScanListener listener : dispatcher.listeners.keySet()) {
                // The handler is read again after iterating keys, and the entry may be gone if the
                // map was cleared in between. The null check skips such entries.
                Handler handler = dispatcher.listeners.get(listener);
                if (handler != null) {
                    handler.post(new ScanCallbackDispatcher$4(dispatcher, listener, progress));
                }
            }
        }
    }

    static void dispatchInfo(ScanCallbackDispatcher dispatcher, int progress, HSSecurityInfo info) {
        if (dispatcher.running.get()) {
            for (SecurityScanManager.SecurityScanListener listener : dispatcher.listeners.keySet()) {
                Handler handler = dispatcher.listeners.get(listener);
                if (handler != null) {
                    handler.post(new ScanCallbackDispatcher$5(dispatcher, listener, progress, info));
                }
            }
        }
    }

    static void dispatchFinished(ScanCallbackDispatcher dispatcher, List infos) {
        // Finish and error are mutually exclusive. Whichever arrives first flips running to false
        // and notifies, and a later one finds false and does nothing.
        if (dispatcher.running.compareAndSet(true, false)) {
            for (SecurityScanManager.SecurityScanListener listener : dispatcher.listeners.keySet()) {
                Handler handler = dispatcher.listeners.get(listener);
                if (handler != null) {
                    handler.post(new ScanCallbackDispatcher$6(dispatcher, listener, infos));
                }
            }
            // Clearing after posting gives each listener at most one terminal callback. Listeners
            // must be added again for another scan.
            dispatcher.listeners.clear();
        }
    }

    public final void stop() {
        // Listeners get onError(1, "Canceled") right away, before the service is reached. Because
        // running is now false, later service events are dropped.
        notifyError(1, "Canceled");
        ServiceConnector connector = new ServiceConnector();
        connector.bind(new Intent(AppContext.get(), SecurityService.class), new ServiceConnector.Callback() {
            @Override
            public final void onConnected(IBinder binder) {
                try {
                    // The cancel is best effort. Any exception from the remote call is swallowed,
                    // and the temporary connection is released either way.
                    SecurityServiceHelper.SecurityServiceStub.fromBinder(binder).cancelSession();
                } catch (Exception ignored) {}
                connector.unbind();
            }

            @Override
            public final void onDisconnected() {
                connector.unbind();
            }
        });
    }

    final void notifyError(final int code, final String message) {
        if (running.compareAndSet(true, false)) {
            for (final SecurityScanManager.SecurityScanListener listener : listeners.keySet()) {
                Handler handler = listeners.get(listener);
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public final void run() {
                            if (listener != null) {
                                listener.onError(code, message);
                            }
                        }
                    });
                }
            }
            listeners.clear();
        }
    }

    public final void addListener(SecurityScanManager.SecurityScanListener listener) {
        if (listener != null) {
            // Each listener is paired with whatever FeatureFlags.resolveHandler returns for a null
            // argument. Adding the same listener twice keeps one entry, holding the newer handler.
            this.listeners.put(listener, FeatureFlags.resolveHandler((Handler) null));
        }
    }
}
