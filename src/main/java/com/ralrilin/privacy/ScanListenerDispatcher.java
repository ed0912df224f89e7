/*
 * Holds the shared state for progress scans and engine-info requests: the running flag and
 * listener map used by progress connections, the finished flag used by engine-info requests, and
 * the installed callback. notifyError sends a single terminal error to all listeners, then calls
 * clearListeners. clearListeners empties the map and calls stop, which binds the service to cancel
 * its scanner.
 */
package com.ralrilin.privacy;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.tormerio.device.clean.security.SecurityService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ScanListenerDispatcher {
    ProgressCallback callback;
    public final AtomicBoolean running = new AtomicBoolean(false);
    /**
     * ScanListenerDispatcher$2 uses this as the open flag of an engine-info request, true while a
     * result is awaited.
     */
    public final AtomicBoolean finished = new AtomicBoolean(false);
    public final Map<SecurityScanManager.ScanProgressListener, Handler> listeners = new ConcurrentHashMap<>();

    public final void stop() {
        notifyError(1, "Canceled");
        ServiceConnector connector = new ServiceConnector();
        connector.bind(new Intent(AppContext.get(), SecurityService.class), new ServiceConnector.Callback() {
            @Override
            public final void onConnected(IBinder binder) {
                try {
                    // The cancel is best effort. Exceptions are printed, and the temporary binding
                    // is released afterwards.
                    SecurityServiceHelper.SecurityServiceStub.fromBinder(binder).cancelScanner();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                connector.unbind();
            }

            @Override
            public final void onDisconnected() {
                connector.unbind();
            }
        });
    }

    final void notifyError(final int code, final String message) {
        // Only the first call made while running notifies listeners. A repeated error, or an error
        // after finish, does nothing.
        if (running.compareAndSet(true, false)) {
            for (final SecurityScanManager.ScanProgressListener listener : listeners.keySet()) {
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
            clearListeners();
        }
    }

    public final void clearListeners() {
        listeners.clear();
        // Because stop is called here, clearing the listeners also sends a cancel to the service's
        // scanner every time.
        stop();
    }
}
