/*
 * Once bound to the junk service, starts a clean through IJunkService and relays its scan-listener
 * events to every callback registered on JunkCleanManager, each on its own handler. Start and
 * per-item events go only to callbacks of the matching subtype, while completion goes to all. The
 * manager's running flag decides whether events still count. Completion clears it with
 * compareAndSet, so only one of completion or dispatchResult notifies, and every terminal path
 * unbinds the connector.
 */
package com.ralrilin.privacy;

import android.os.Handler;
import android.os.IBinder;

import com.tormerio.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;

import java.util.Iterator;
import java.util.List;

public final class JunkCleanConnection implements ServiceConnector.Callback {

    final JunkCleanManager manager;
    final ServiceConnector connector;
    /**
     * Passed unchanged to the service's clean call.
     */
    final boolean force;

    public JunkCleanConnection(JunkCleanManager manager, ServiceConnector connector, boolean force) {
        this.manager = manager;
        this.connector = connector;
        this.force = force;
    }

    @Override
    public void onDisconnected() {

        // Code 5 is reported to listeners through dispatchResult, which does nothing if the run
        // already ended.
        manager.dispatchResult(5, "Service Disconnected");

        connector.unbind();
    }

    @Override
    public void onConnected(IBinder binder) {

        // If the run ended or was canceled before the bind completed, the binding is simply
        // released.
        if (!manager.running.get()) {
            connector.unbind();
            return;
        }

        try {
            // The listener is stored on the manager as well as being handed to the service's clean
            // call below.
            manager.scanListener = new ScanListener.Callback() {
                @Override
                public void onStarted() {
                    if (manager.running.get()) {
                        Iterator iterator = manager.listeners.keySet().iterator();
                        while (iterator.hasNext()) {
                            CleanCallbacks.BaseCallback callback = (CleanCallbacks.BaseCallback) iterator.next();
                            // Only CleanCallbacks.Callback instances receive start events; other
                            // BaseCallback kinds are skipped. JunkCleanStartedRunnable's run body
                            // is empty, so no callback method is invoked.
                            if (callback != null && callback instanceof CleanCallbacks.Callback) {
                                Handler handler = (Handler) manager.listeners.get(callback);
                                if (handler != null) {
                                    handler.post(new JunkCleanStartedRunnable(manager, (CleanCallbacks.Callback) callback));
                                }
                            }
                        }
                    }
                }

                @Override
                public void onItemScanned(int count, HSAppJunkCache cache) {
                    if (manager.running.get()) {
                        Iterator iterator = manager.listeners.keySet().iterator();
                        while (iterator.hasNext()) {
                            CleanCallbacks.BaseCallback callback = (CleanCallbacks.BaseCallback) iterator.next();
                            // Item events go only to ItemCallback instances, together with the
                            // service's count and cache.
                            if (callback != null && callback instanceof CleanCallbacks.ItemCallback) {
                                Handler handler = (Handler) manager.listeners.get(callback);
                                if (handler != null) {
                                    handler.post(new JunkCleanItemRunnable(manager, (CleanCallbacks.ItemCallback) callback, count, cache));
                                }
                            }
                        }
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    // dispatchResult posts onError and resets only if running was still true.
                    manager.dispatchResult(code, msg);
                    connector.unbind();
                }

                @Override
                public void onCompleted(List<HSAppJunkCache> caches, long totalSize) {

                    // Every registered callback, whatever its subtype, gets onCompleted.
                    // manager.reset clears the map only after the posts are queued, and each
                    // runnable holds its own callback reference.
                    if (manager.running.compareAndSet(true, false)) {
                        Iterator iterator = manager.listeners.keySet().iterator();
                        while (iterator.hasNext()) {
                            CleanCallbacks.BaseCallback callback = (CleanCallbacks.BaseCallback) iterator.next();
                            Handler handler = (Handler) manager.listeners.get(callback);
                            if (handler != null) {
                                handler.post(new JunkCleanCompleteRunnable(manager, callback, caches, totalSize));
                            }
                        }
                        manager.reset();
                    }

                    // The connector is unbound whether or not this completion won the flag.
                    connector.unbind();
                }
            };

            // Any exception from asInterface or clean is reported as code 4 below.
            IJunkService.ServiceStub.asInterface(binder).clean(force, manager.scanListener);

        } catch (Exception e) {
            manager.dispatchResult(4, e.getMessage());
            connector.unbind();
        }
    }
}
