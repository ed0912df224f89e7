/*
 * Runs a clean of a given path list in the bound service for a single listener and Handler.
 * ServiceCallback calls startPathClean once connected. The first terminal event wins the
 * compareAndSet on running and is posted to the listener; that event may be completion, a finish
 * code, a disconnect or a failure to start. Delivering it also nulls handler and listener, so a
 * session reports one outcome. handler must be non-null whenever running is true, since each
 * branch posts to it directly.
 */
package com.ralrilin.privacy;

import android.os.Handler;
import android.os.IBinder;

import com.tormerio.device.clean.junk.cache.nonapp.pathrule.HSPathFileCache;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class JunkCleanSession {
    // Listener used retrieve callbacks.
    public CleanCallbacks.CompleteCallback listener;
    /**
     * Thread on which listener is called; cleared together with listener after the terminal
     * callback is delivered.
     */
    public Handler handler;

    // Flag used to indicate if it's running.
    public final AtomicBoolean running = new AtomicBoolean(false);

    //region ServiceCallback

    public static final class ServiceCallback implements ServiceConnector.Callback {
        /**
         * Binding callback for one path-clean session. paths is handed as it is to startPathClean,
         * and connector is unbound on every exit.
         */
        final JunkCleanSession session;
        final ServiceConnector connector;
        final List paths;

        public ServiceCallback(JunkCleanSession session, ServiceConnector connector, List paths) {
            this.session = session;
            this.connector = connector;
            this.paths = paths;
        }

        @Override
        public void onDisconnected() {
            // Code 5 is posted only if no other terminal event got there first.
            if (session.running.compareAndSet(true, false)) {
                session.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (session.listener != null) {

                            session.listener.onError(5, "Service Disconnected");
                            // Both fields are dropped inside the posted runnable after delivery,
                            // and only when a listener was present at that time.
                            session.handler = null;
                            session.listener = null;
                        }
                    }
                });
            }

            // The service disconnected. Both unbind it.
            connector.unbind();
        }

        @Override
        public void onConnected(IBinder binder) {
            // Check the cleaner's status to prevent invalid stub invoked.
            if (!session.running.get()) {
                // Disconnect session after cleaner canceled.
                connector.unbind();
                return;
            }

            try {
                // Use the listener to retrieve callbacks from JunkService.
                ServiceStub.instance.asInterface(binder).startPathClean(paths, new TaskCallback.Listener() {
                    @Override
                    public void onStart() {
                        if (session.running.get()) {

                            session.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                        }
                    }

                    @Override
                    public void onProgress(final int index, final int total, final HSPathFileCache cache) {
                        if (session.running.get()) {
                            session.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });

                        }
                    }

                    @Override
                    public void onFinished(final int code, final String message) {
                        // A finish code from the service reaches the listener through onError with
                        // the code unchanged.
                        if (session.running.compareAndSet(true, false)) {
                            session.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (session.listener != null) {
                                        session.listener.onError(code, message);
                                        session.handler = null;
                                        session.listener = null;
                                    }
                                }
                            });
                        }

                        // Both unbind the service.
                        connector.unbind();
                    }

                    @Override
                    public void onComplete(final List<HSPathFileCache> caches, final long size) {
                        // caches and size are not forwarded; the listener only learns that the
                        // clean succeeded.
                        if (session.running.compareAndSet(true, false)) {
                            session.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (session.listener != null) {
                                        session.listener.onComplete();
                                        session.handler = null;
                                        session.listener = null;
                                    }
                                }
                            });

                        }

                        // Both unbind the service.
                        connector.unbind();
                    }
                });
            } catch (Exception e) {
                // Read into a final local so the runnable can capture it; getMessage may return
                // null.
                final String message = e.getMessage();

                // Code 4 reports that the start call itself threw, the same code JunkCleanManager2
                // uses for this case.
                if (session.running.compareAndSet(true, false)) {
                    session.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (session.listener != null) {
                                session.listener.onError(4, message);
                                session.handler = null;
                                session.listener = null;
                            }
                        }
                    });
                }

                // Both unbind the service.
                connector.unbind();
            }
        }
    }

    //endregion
}
