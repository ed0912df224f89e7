/*
 * Binds to a Custom Tabs service and wraps the bound ICustomTabsService. warmup forwards a warm-up
 * request, and newSession registers a SessionCallback and returns a CustomTabsSession over the
 * same service and component.
 */
package com.ralrilin.privacy;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.text.TextUtils;

public class CustomTabsClient {
    private final ComponentName componentName;
    private final ICustomTabsService service;

    CustomTabsClient(ICustomTabsService service, ComponentName componentName) {
        this.service = service;
        this.componentName = componentName;
    }
    /**
     * An empty packageName leaves the intent without a package, so the system resolves the action
     * itself. BIND_WAIVE_PRIORITY keeps the binding from raising the service process's priority.
     */
    public static boolean bindCustomTabsService(Context context, String packageName, CustomTabsServiceConnection connection) {
        Intent intent = new Intent("android.support.customtabs.action.CustomTabsService");
        if (!TextUtils.isEmpty(packageName))
            intent.setPackage(packageName);

        return context.bindService(intent, connection, Context.BIND_AUTO_CREATE | Context.BIND_WAIVE_PRIORITY);
    }

    public final boolean warmup() {
        boolean result = false;
        try {
            // Remote failures are swallowed, so false means either a refusal or a lost connection.
            result = service.warmup(0L);
        } catch (RemoteException e) {
        }

        return result;
    }

    public final CustomTabsSession newSession() {
        SessionCallback callback = new SessionCallback(this);

        try {
            if (!service.newSession(callback)) {
                return null;
            } else {
                return new CustomTabsSession(service, callback, componentName);
            }
        } catch (RemoteException e) {
            return null;
        }
    }
}
