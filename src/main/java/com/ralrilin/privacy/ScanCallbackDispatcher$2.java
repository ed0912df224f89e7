/*
 * Runs a scan over a supplied list of items through a service connection. On bind it installs a
 * listener on the dispatcher and calls startListScan with the list. Each reported item, including
 * a synthetic entry for each failed path, is forwarded to listeners and also kept. On finish, the
 * kept items are sorted by their g fields using FeatureFlags.compareInts, and the whole list goes
 * to dispatchFinished. Errors go through notifyError, failed starts as code 4 and disconnects as
 * code 5, and each of these, like a finish, unbinds the connector.
 */
package com.ralrilin.privacy;

import android.os.IBinder;

import com.tormerio.device.clean.security.HSSecurityInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class ScanCallbackDispatcher$2 implements ServiceConnector.Callback {
    final ScanCallbackDispatcher dispatcher;
    final ServiceConnector connector;
    /**
     * The items to scan, as a raw List, handed to the service unchanged.
     */
    final List listInfos;

    public ScanCallbackDispatcher$2(ScanCallbackDispatcher dispatcher, ServiceConnector connector, List listInfos) {
        this.dispatcher = dispatcher;
        this.connector = connector;
        this.listInfos = listInfos;
    }

    @Override
    public final void onConnected(IBinder binder) {
        // A dispatcher that is no longer running gets no scan, and the bind is released
        // immediately.
        if (!dispatcher.running.get()) {
            connector.unbind();
            return;
        }
        try {
            dispatcher.callback = new ScanCallback.Listener() {
                List<HSSecurityInfo> sortedInfos = new ArrayList<HSSecurityInfo>();

                @Override
                public final void onInfo(final int progress, final HSSecurityInfo info) {
                    // The item is forwarded before it is stored, so listeners see it even if the
                    // scan never finishes.
                    ScanCallbackDispatcher.dispatchInfo(dispatcher, progress, info);
                    sortedInfos.add(info);
                }

                @Override
                public final void onFinished() {
                    // Sorting happens once, just before publishing. Collections.sort is stable, so
                    // items with equal g keep their arrival order.
                    Collections.sort(sortedInfos, new Comparator() {
                        @Override
                        public final int compare(Object infoA, Object infoB) {
                            HSSecurityInfo a = (HSSecurityInfo) infoA;
                            HSSecurityInfo b = (HSSecurityInfo) infoB;
                            return FeatureFlags.compareInts(a.g, b.g);
                        }
                    });
                    ScanCallbackDispatcher.dispatchFinished(dispatcher, sortedInfos);
                    connector.unbind();
                }

                @Override
                public final void onError(int code, String message) {
                    dispatcher.notifyError(code, message);
                    connector.unbind();
                }

                @Override
                public final void onProgress(final int progress) {
                    ScanCallbackDispatcher.dispatchProgress(dispatcher, progress);
                }

                @Override
                public final void onErrorInfo(final int progress, String c) {
                    final HSSecurityInfo info = new HSSecurityInfo();
                    info.h = 2;
                    info.c = c;
                    // Failed paths are stored as well, so they also appear in the finished result.
                    sortedInfos.add(info);
                    ScanCallbackDispatcher.dispatchInfo(dispatcher, progress, info);
                }
            };
            // The stored callback is the one the service will report this list scan to.
            SecurityServiceHelper.SecurityServiceStub.fromBinder(binder).startListScan(listInfos, dispatcher.callback);
        } catch (Exception e) {
            // Any failure while reaching the stub or starting the scan becomes error code 4, and
            // the connection is dropped.
            dispatcher.notifyError(4, e.getMessage());
            connector.unbind();
        }
    }

    @Override
    public final void onDisconnected() {
        // A disconnect is reported as code 5. It is dropped if a terminal event was already
        // delivered.
        dispatcher.notifyError(5, "Service Disconnected");
        connector.unbind();
    }
}
