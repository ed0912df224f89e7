/*
 * Builds the zzaz client behind LocationServices.API, labelled locationServices. Unlike
 * ActivityRecognitionClientBuilder, it also hands clientSettings to the client along with the
 * context, looper and listeners.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.internal.location.zzaz;

final class LocationServicesClientBuilder extends GoogleApi.ApiClientBuilder {
    @Override
    public final GoogleApi.ApiClient buildClient(Context context, Looper looper, ClientSettings clientSettings, Object options, GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener listener) {
        return new zzaz(context, looper, callbacks, listener, "locationServices", clientSettings);
    }
}
