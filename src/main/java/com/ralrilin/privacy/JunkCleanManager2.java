/*
 * Runs a whole-device junk clean in a bound JunkService and relays its events to many registered
 * callbacks, each on its own Handler. ServiceCallback waits for the binding, stores a
 * CleanListener.Bridge in the manager's service field and passes it to startJunkClean. The bridge
 * sends progress to ProgressCallback entries and completion to every entry. The running flag is
 * the shared gate: complete, finish, error, disconnect and cancel each try to flip it from true to
 * false with compareAndSet, so only the first of them is delivered, followed by reset, which
 * clears the listener map. running must already be true when the binding completes, or onConnected
 * unbinds without starting.
 */
package com.ralrilin.privacy;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.tormerio.device.clean.junk.cache.nonapp.pathrule.HSPathFileCache;
import com.tormerio.device.clean.junk.service.JunkService;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public final class JunkCleanManager2 {

    //region Service stuff
    // Listener used retrieve callbacks.
    CleanListener service;


    //endregion

    //region Callbacks
    public final Map<CleanCallbacks.Callback, Handler> listeners = new ConcurrentHashMap<>();

    // Flag used to indicate if a clean is running.
    public final AtomicBoolean running = new AtomicBoolean(false);


    //endregion

    //region Cancel

    public final void unbindService() {

        // Reports code 1 "Canceled" to the callbacks first. If nothing is running this sends
        // nothing, and when reached again through reset the flag is already false, so no second
        // error goes out.
        dispatchResult(1, "Canceled");

        // Ask the service to stop.
        final ServiceConnector connector = new ServiceConnector();
        // Binds a fresh connection just to tell the service to stop, then unbinds in either
        // callback, so this does not rely on the connection that started the clean.
        connector.bind(new Intent(AppContext.getContext(), JunkService.class), new ServiceConnector.Callback() {
            @Override
            public void onDisconnected() {
                connector.unbind();
            }

            @Override
            public void onConnected(IBinder binder) {
                try {
                    ServiceStub.instance.asInterface(binder).stopService();
                } catch (Exception e) {
                    // The service may crash or be killed by system,
                    // so we catch the exception instead of abort.
                    e.printStackTrace();
                }

                connector.unbind();
            }
        });
    }

    //endregion

    final void dispatchResult(final int code, final String message) {
        // The compareAndSet makes this report once per clean: the first caller posts onError(code,
        // message) to every callback and resets, and later callers do nothing. For example, a
        // cancel followed by a service disconnect posts only code 1, never code 5.
        if (this.running.compareAndSet(true, false)) {
            for (final CleanCallbacks.Callback callback : this.listeners.keySet()) {
                final Handler handler = this.listeners.get(callback);
                if (handler != null) {
                    // The callback runs on the Handler's thread. The runnable keeps its own
                    // reference to the callback, so the reset below, which clears the map, does
                    // not stop posts already queued.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onError(code, message);
                            }
                        }
                    });
                }
            }

            // reset calls unbindService, which calls back into this method; the flag is already
            // false, so that nested call only sends the stop request.
            reset();
        }
    }

    /**
     * Called directly while a clean runs, this first reports code 1 through unbindService and then
     * drops every callback; it leaves running and service untouched.
     */
    public final void reset() {
        unbindService();
        this.listeners.clear();
    }

    //region ServiceCallback
    public static final class ServiceCallback implements ServiceConnector.Callback {
        /**
         * Connection callback that starts the clean once the service binds. manager supplies the
         * shared flag and listener map, and connector is unbound on every exit path.
         */
        final JunkCleanManager2 manager;
        final ServiceConnector connector;

        // Whether to clean all
        final boolean cleanAll;

        public ServiceCallback(JunkCleanManager2 manager, ServiceConnector connector) {
            this.manager = manager;
            this.connector = connector;
            // Fixed to true and passed unchanged to startJunkClean.
            this.cleanAll = true;
        }

        @Override
        public void onDisconnected() {
            // Reports code 5 unless another terminal event already fired; the unbind below happens
            // either way.
            manager.dispatchResult(5, "Service Disconnected");

            // The service disconnected. Both unbind it.
            connector.unbind();
        }

        @Override
        public void onConnected(IBinder binder) {
            // Check the cleaner's status to prevent invalid stub invoked.
            if (!manager.running.get()) {
                // Disconnect session after cleaner canceled.
                connector.unbind();
                return;
            }

            try {
                // Use the listener to retrieve callbacks from JunkService.

                manager.service = new CleanListener.Bridge() {


                    @Override
                    public void onStart() {
                        if (manager.running.get()) {
                            Set<CleanCallbacks.Callback> keys = manager.listeners.keySet();
                            CleanCallbacks.Callback callback;
                            Handler handler;
                            for (CleanCallbacks.Callback item : keys) {
                                callback = item;
                                if (callback != null && callback instanceof CleanCallbacks.CompleteCallback) {
                                    CleanCallbacks.CompleteCallback listener = (CleanCallbacks.CompleteCallback) callback;
                                    handler = manager.listeners.get(listener);

                                    if (handler != null) {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onProgress(final int procCount, final HSPathFileCache app) {
                        // Progress goes only to callbacks that are ProgressCallback instances, and
                        // only while running is true.
                        if (manager.running.get()) {
                            Set<CleanCallbacks.Callback> keys = manager.listeners.keySet();
                            CleanCallbacks.Callback callback;
                            Handler handler;
                            for (CleanCallbacks.Callback item : keys) {
                                callback = item;
                                if (callback != null && callback instanceof CleanCallbacks.ProgressCallback) {
                                    CleanCallbacks.ProgressCallback listener = (CleanCallbacks.ProgressCallback) callback;
                                    handler = manager.listeners.get(listener);

                                    if (handler != null) {
                                        final CleanCallbacks.ProgressCallback l = listener;
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                l.onProgress(procCount, app);
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onComplete(final List<HSPathFileCache> caches, final long size) {
                        // Winning this compareAndSet over a racing onFinished or cancel means each
                        // callback gets either onComplete or onError, not both. Every registered
                        // callback receives onComplete, whatever its subtype, and the call carries
                        // neither the caches nor the size.
                        if (manager.running.compareAndSet(true, false)) {
                            Set<CleanCallbacks.Callback> keys = manager.listeners.keySet();
                            CleanCallbacks.Callback callback;
                            Handler handler;

                            for (CleanCallbacks.Callback item : keys) {
                                callback = item;
                                handler = manager.listeners.get(callback);
                                if (handler != null) {
                                    final CleanCallbacks.Callback l = callback;
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (l != null) {
                                                l.onComplete();
                                            }
                                        }
                                    });
                                }
                            }

                            // reset clears the map after the posts are queued. Through
                            // unbindService it also sends a stop request to the service, even
                            // though the clean has finished.
                            manager.reset();
                        }

                        // Both unbind the service.
                        connector.unbind();
                    }

                    @Override
                    public void onFinished(int code, String message) {
                        // The service's code and message are passed through as they are; no code
                        // mapping is applied here, unlike JunkCleaner.dispatchResult.
                        manager.dispatchResult(code, message);

                        // Both unbind the service.
                        connector.unbind();
                    }
                };

                // Any exception from asInterface or from this call reaches the catch below, which
                // reports code 4 with the exception's message; that message may be null.
                ServiceStub.instance.asInterface(binder).startJunkClean(cleanAll, manager.service);

            } catch (Exception e) {
                // The service may crash or be killed by system,
                // so we catch the exception instead of abort.
                manager.dispatchResult(4, e.getMessage());

                // Both unbind the service.
                connector.unbind();
            }
        }
    }
    //endregion
}
