/*
 * Builds the zzaz client behind the activity recognition API: the given context, looper,
 * connection callbacks and failure listener go straight into it, with the label
 * activity_recognition.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.internal.location.zzaz;

final class ActivityRecognitionClientBuilder extends GoogleApi.ApiClientBuilder {
    @Override
    public final GoogleApi.ApiClient buildClient(Context context, Looper looper, ClientSettings clientSettings, Object options, GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener listener) {
        return new zzaz(context, looper, callbacks, listener, "activity_recognition");
    }
}
