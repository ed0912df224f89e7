/*
 * Fetches engine information once over a service binding and delivers either the information or an
 * error to a single listener on a given Handler. The dispatcher's finished flag serves as the open
 * flag here, and the request proceeds only while it is true. Whichever of engine info or an error
 * arrives first flips the flag to false with compareAndSet, posts its callback and unbinds. Later
 * arrivals find the flag false and are dropped.
 */
package com.ralrilin.privacy;

import android.os.Handler;
import android.os.IBinder;

import com.tormerio.device.clean.security.HSSecurityEngineInfo;

public final class ScanListenerDispatcher$2 implements ServiceConnector.Callback {
    final ScanListenerDispatcher dispatcher;
    final Handler handler;
    final SecurityScanManager.EngineInfoListener listener;
    final ServiceConnector connector;

    public ScanListenerDispatcher$2(ScanListenerDispatcher dispatcher, Handler handler, SecurityScanManager.EngineInfoListener listener, ServiceConnector connector) {
        this.dispatcher = dispatcher;
        this.handler = handler;
        this.listener = listener;
        this.connector = connector;
    }

    @Override
    public final void onDisconnected() {
        // A disconnect is reported as code 5 only if no result was delivered yet. Otherwise it is
        // ignored.
        notifyError(5, "Service Disconnected");
    }

    final void notifyError(final int code, final String message) {
        if (dispatcher.finished.compareAndSet(true, false)) {
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    if (listener != null) {
                        listener.onError(code, message);
                    }
                }
            });
            // Unbinding sits inside the check, so only the delivery that wins releases the
            // connection.
            connector.unbind();
        }
    }

    @Override
    public final void onConnected(IBinder binder) {
        // If the request is already closed, the bind is released without registering a callback.
        if (!dispatcher.finished.get()) {
            connector.unbind();
            return;
        }
        try {
            // onError | onEngineInfo
            SecurityServiceHelper.SecurityServiceStub.fromBinder(binder).registerEngineCallback((EngineCallback) new EngineCallback.Listener() {
                @Override
                public final void onError(int code, String message) {
                    notifyError(code, message);
                }

                @Override
                public final void onEngineInfo(final HSSecurityEngineInfo info) {
                    new StringBuilder("securityEngineInfo:").append(info);
                    // The same once-only check as notifyError, so engine info and an error can
                    // never both reach the listener.
                    if (dispatcher.finished.compareAndSet(true, false)) {
                        handler.post(new Runnable() {
                            @Override
                            public final void run() {
                                if (listener != null) {
                                    listener.onEngineInfo(info);
                                }
                            }
                        });
                        connector.unbind();
                    }
                }
            });
        } catch (Exception e) {
            // A failure to reach the stub or register the callback is reported as code 4, under
            // the same once-only rule.
            notifyError(4, e.getMessage());
        }
    }
}
