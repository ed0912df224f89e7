package com.ralrilin.privacy;

import android.net.Uri;
import android.os.Bundle;

/**
 * Calls a method of one of the app's content providers, so that its stores answer the same in
 * every process.
 */
public final class ProviderCaller {
    private ProviderCaller() {
    }

    public static Bundle call(Uri uri, String method, String arg, Bundle extras) {
        return AppContext.getContext().getContentResolver().call(uri, method, arg, extras);
    }

    public static Bundle call(android.content.Context context, Uri uri, String method, String arg, Bundle extras) {
        return context.getContentResolver().call(uri, method, arg, extras);
    }
}
