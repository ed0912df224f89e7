// Stand-in for the maker's commons helper (not served by any registry): calls a method of the
// content provider that a URI names, in whatever process the provider runs.
package com.tormerio.commons.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.tormerio.app.framework.HSApplication;

public final class ContentProviderHelper {

    /** The provider's answer, or null when no provider answers the URI. */
    public static Bundle call(Uri uri, String method, String arg, Bundle extras) {
        try {
            return HSApplication.getContext().getContentResolver().call(uri, method, arg, extras);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The same call, under the name the settings provider uses. */
    public static Bundle callProvider(Uri uri, String method, String arg, Bundle extras) {
        return call(uri, method, arg, extras);
    }

    /** The same call, for callers that pass the context they hold. */
    public static Bundle callWithContext(Context context, Uri uri, String method, String arg, Bundle extras) {
        try {
            return context.getContentResolver().call(uri, method, arg, extras);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
