/*
 * Coordinates service-driven junk cleans for a set of callbacks, each mapped to the Handler it
 * should be called back on. JunkCleanConnection reports events, and dispatchResult turns an error
 * or cancel into one onError per callback, guarded by the running flag. cancel both notifies local
 * callbacks and binds to JunkService to ask it to stop. reset cancels and then forgets every
 * listener.
 */
package com.ralrilin.privacy;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.tormerio.device.clean.junk.service.JunkService;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public final class JunkCleanManager {

    /**
     * Scan listener that JunkCleanConnection builds and hands to the service.
     */
    ScanListener scanListener;
    /**
     * A ConcurrentHashMap, so iterating during dispatch does not throw if listeners are added or
     * cleared at the same time.
     */
    public final Map<CleanCallbacks.BaseCallback, Handler> listeners = new ConcurrentHashMap<CleanCallbacks.BaseCallback, Handler>();
    public final AtomicBoolean running = new AtomicBoolean(false);

    public void cancel() {
        // Code 1 with "Canceled" reaches callbacks only if a run was active.
        dispatchResult(1, "Canceled");

        final ServiceConnector connector = new ServiceConnector();

        // A separate short-lived binding sends cancelClean and then unbinds on connect or
        // disconnect; failures there are only printed.
        connector.bind(new Intent(AppContext.get(), JunkService.class), new ServiceConnector.Callback() {
            @Override
            public void onDisconnected() {
                connector.unbind();
            }

            @Override
            public void onConnected(IBinder binder) {
                try {
                    IJunkService.ServiceStub.asInterface(binder).cancelClean();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                connector.unbind();
            }
        });
    }

    final void dispatchResult(int code, final String msg) {
        // Only the caller that flips running from true to false notifies; all other calls return
        // without effect.
        if (running.compareAndSet(true, false)) {
            Iterator iterator = listeners.keySet().iterator();
            while (iterator.hasNext()) {
                final CleanCallbacks.BaseCallback callback = (CleanCallbacks.BaseCallback) iterator.next();
                // Each callback gets its own post on its own handler, so callbacks on different
                // threads are notified independently.
                listeners.get(callback).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onError(code, msg);
                        }
                    }
                });
            }
            // reset runs after all posts are queued. The posted runnables capture their callback,
            // so clearing the map does not lose them.
            reset();
        }
    }

    public void addListener(CleanCallbacks.BaseCallback listener) {
        if (listener != null) {
            // The handler returned by obtainHandler for a null argument is where this listener's
            // events will run.
            listeners.put(listener, FeatureFlags.obtainHandler((Handler) null));
        }
    }

    /**
     * reset calls cancel first, so it also binds to the service and sends cancelClean; the
     * dispatchResult inside cancel does nothing once running is already false.
     */
    public void reset() {
        cancel();
        listeners.clear();
    }
}
