/*
 * Runs one full scan over a service connection. Once the service binds, it installs a listener on
 * the dispatcher and asks the service to start a scan with mode 1 and the given filter. The
 * listener forwards per-item results, progress, finish and errors back through
 * ScanCallbackDispatcher. The connector is unbound after a finish, an error, a failed start or a
 * disconnect, so each connection serves one scan.
 */
package com.ralrilin.privacy;

import android.os.IBinder;

import com.tormerio.device.clean.security.HSSecurityInfo;
import com.tormerio.device.common.HSAppFilter;

import java.util.ArrayList;
import java.util.List;

public final class ScanCallbackDispatcher$1 implements ServiceConnector.Callback {
    final ScanCallbackDispatcher dispatcher;
    final ServiceConnector connector;
    final int mode;
    final HSAppFilter filter;

    public ScanCallbackDispatcher$1(ScanCallbackDispatcher dispatcher, ServiceConnector connector, HSAppFilter filter) {
        this.dispatcher = dispatcher;
        this.connector = connector;
        // The mode is fixed at 1 here and is passed unchanged to startScan.
        this.mode = 1;
        this.filter = filter;
    }

    @Override
    public final void onConnected(IBinder binder) {
        // If the dispatcher is not running by the time the bind completes, no scan is started and
        // the connection is released at once.
        if (!dispatcher.running.get()) {
            connector.unbind();
            return;
        }
        try {
            dispatcher.callback = new ScanCallback.Listener() {
                // Holds the items reported through onInfo, in arrival order, so they can be handed
                // over whole on finish. Nothing sorts this list, and items from onErrorInfo are
                // not added to it.
                List<HSSecurityInfo> sortedInfos = new ArrayList<HSSecurityInfo>();

                @Override
                public final void onInfo(final int progress, final HSSecurityInfo info) {
                    sortedInfos.add(info);
                    ScanCallbackDispatcher.dispatchInfo(dispatcher, progress, info);
                }

                @Override
                public final void onFinished() {
                    // The list is dispatched before unbinding. dispatchFinished notifies only if
                    // running is still true, and it flips running to false.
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
                public final void onErrorInfo(final int progress, String path) {
                    // A failed path becomes an info with h set to 2 and c set to the path, so
                    // listeners receive it through the normal onInfo route.
                    final HSSecurityInfo info = new HSSecurityInfo();
                    info.h = 2;
                    info.c = path;
                    ScanCallbackDispatcher.dispatchInfo(dispatcher, progress, info);
                }
            };
            // The callback is stored on the dispatcher before the remote call, so the dispatcher
            // holds the same listener the service reports to.
            SecurityServiceHelper.SecurityServiceStub.fromBinder(binder).startScan(mode, filter, dispatcher.callback);
        } catch (Exception e) {
            // Any failure while getting the stub or starting the scan is reported as code 4 with
            // the exception message, and the connection is released.
            dispatcher.notifyError(4, e.getMessage());
            connector.unbind();
        }
    }

    @Override
    public final void onDisconnected() {
        // An unexpected disconnect is reported as code 5. notifyError ignores it if the scan
        // already finished or failed.
        dispatcher.notifyError(5, "Service Disconnected");
        connector.unbind();
    }
}
