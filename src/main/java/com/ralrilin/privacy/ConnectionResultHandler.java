/*
 * Reacts to a connection result held in a ResultHolder, acting only while its ApiClient is still
 * running. It takes exactly one path: hand off to GoogleApiActivity, show a resolvable-error
 * dialog built from the client's availability helper, show a package-update dialog and wait for an
 * install broadcast, or report the failure to the client along with the request code.
 */
package com.ralrilin.privacy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.IntentFilter;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiActivity;

final class ConnectionResultHandler implements Runnable {

    private final ResultHolder result;

    ConnectionResultHandler(ApiClient client, ResultHolder holder) {
        this.client = client;
        this.result = holder;
    }

    final ApiClient client;

    @Override
    public final void run() {
        // Does nothing if the client has stopped by the time this task runs.
        if (!client.running) {
            return;
        }

        ConnectionResult connectionResult = result.connectionResult;
        if (connectionResult.a()) {
            GoogleApiActivity.a(client.getActivity(), connectionResult.c, result.requestCode, false);
        } else if (client.availability.isUserResolvable(connectionResult.b)) {
            ApiAvailability api = client.availability;
            Activity activity = client.getActivity();
            ClientSettings settings = client.settings;
            int errorCode = connectionResult.b;
            // This local shadows the field for the rest of the branch, and both refer to the same
            // client.
            ApiClient client = this.client;
            Dialog dialog = ErrorDialogs.createErrorDialog(activity, errorCode,
                    DialogOptions.create(settings, api.resolveErrorString(activity, errorCode, "d")), client);
            if (dialog != null) {
                ErrorDialogs.showDialog(activity, dialog, "GooglePlayServicesErrorDialog", client);
            }
        } else if (connectionResult.b == 18) {
            // Wait for the Google Play services package to be (re)installed, then dismiss the dialog
            Dialog dialog = ErrorDialogs.createPackageUpdateDialog(client.getActivity(), client);
            Context applicationContext = client.getActivity().getApplicationContext();
            CallbackReceiver.Callback dismissDialogCallback = new DismissDialogCallback(this, dialog);
            // Install broadcasts for PACKAGE_ADDED carry a package: data URI, so the filter needs
            // that scheme to match.
            IntentFilter intentFilter = new IntentFilter("android.intent.action.PACKAGE_ADDED");
            intentFilter.addDataScheme("package");
            CallbackReceiver receiver = new CallbackReceiver(dismissDialogCallback);
            applicationContext.registerReceiver(receiver, intentFilter);
            // The receiver keeps the context it was registered with.
            receiver.context = applicationContext;
            // If the package is not possibly updating, no broadcast is awaited. The dismiss
            // callback runs at once and the receiver is unregistered.
            if (!PackageUtils.isUninstalledAppPossiblyUpdating(applicationContext, "com.google.android.gms")) {
                dismissDialogCallback.onPackageInstalled();
                receiver.unregister();
            }
        } else {
            client.onConnectionFailed(connectionResult, result.requestCode);
        }
    }
}
