/*
 * After binding to the junk service, asks it to clean the given cache list and relays service
 * events to the ServiceCleaner's listener through its handler. Start and item events are posted
 * while running is true. Disconnection, errors, a failed call and completion each clear running
 * with compareAndSet, so at most one terminal runnable is posted per run. Every terminal path
 * unbinds the connector.
 */
package com.ralrilin.privacy;

import android.os.IBinder;

import com.tormerio.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;

import java.util.List;

public final class ServiceCleanerConnection implements ServiceConnector.Callback {

    final ServiceCleaner cleaner;
    final ServiceConnector connector;
    final List caches;

    public ServiceCleanerConnection(ServiceCleaner cleaner, ServiceConnector connector, List caches) {
        this.cleaner = cleaner;
        this.connector = connector;
        this.caches = caches;
    }

    @Override
    public void onDisconnected() {
        if (cleaner.running.compareAndSet(true, false)) {
            // Code 5 marks a lost connection; nothing is posted if the run already ended.
            cleaner.handler.post(new ServiceCleanErrorRunnable(cleaner, 5, "Service Disconnected"));
        }

        connector.unbind();
    }

    @Override
    public void onConnected(IBinder binder) {

        // If the run stopped before the bind completed, the binding is only released.
        if (!cleaner.running.get()) {
            connector.unbind();
            return;
        }

        try {
            // The caches list given at construction is sent unchanged; the completion callback
            // receives the service's own list, caches1.
            IJunkService.ServiceStub.asInterface(binder).clean(caches, new CleanListener.Callback() {
                @Override
                public void onStarted() {

                    if (cleaner.running.get()) {
                        cleaner.handler.post(new ServiceCleanDoneRunnable(cleaner));
                    }
                }

                @Override
                public void onItemCleaned(int index, int total, HSAppJunkCache cache) {

                    if (cleaner.running.get()) {
                        cleaner.handler.post(new ServiceCleanItemRunnable(cleaner, index, total, cache));
                    }
                }

                @Override
                public void onError(int error, String errMsg) {

                    if (cleaner.running.compareAndSet(true, false)) {
                        cleaner.handler.post(new ServiceCleanErrorRunnable(cleaner, error, errMsg));
                    }

                    // The connector is unbound even when another terminal event already won the
                    // flag.
                    connector.unbind();
                }

                @Override
                public void onCompleted(List<HSAppJunkCache> caches1, long totalSize) {

                    if (cleaner.running.compareAndSet(true, false)) {
                        cleaner.handler.post(new ServiceCleanCompleteRunnable(cleaner, caches1, totalSize));
                    }

                    connector.unbind();
                }
            });

        } catch (Exception e) {
            // Failures in asInterface or clean are reported as code 4 with the exception's
            // message.
            if (cleaner.running.compareAndSet(true,  false)) {
                cleaner.handler.post(new ServiceCleanErrorRunnable(cleaner, 4, e.getMessage()));
            }
            connector.unbind();
        }
    }
}
