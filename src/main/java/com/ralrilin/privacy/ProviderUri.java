package com.ralrilin.privacy;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

public final class ProviderUri {
    private ProviderUri() {
    }

    /**
     * buildUpon works on a copy, so the shared base URI is never changed; appendPath encodes the
     * segment.
     */
    public static Uri appendPath(Uri uri, String segment) {
        Uri.Builder builder = uri.buildUpon();
        builder.appendPath(segment);
        return builder.build();
    }

    private static volatile String authority;

    public static String getAuthority(Context context) {
        String result;
        if (TextUtils.isEmpty(authority)) {
            result = buildAuthority(context.getPackageName());
        } else {
            result = authority;
        }
        return result;
    }

    /**
     * The lock guards only the first assignment, so concurrent first callers all return the same
     * cached string.
     */
    private static String buildAuthority(String packageName) {
        if (TextUtils.isEmpty(authority)) {
            synchronized (ProviderUri.class) {
                if (TextUtils.isEmpty(authority)) {
                    authority = packageName.concat(".AVLprovider");
                }
            }
        }
        return authority;
    }

    private static volatile Uri baseUri;

    public static Uri getBaseUri(Context context) {
        return baseUri == null ? buildBaseUri(context.getPackageName()) : baseUri;
    }


    private static Uri buildBaseUri(String packageName) {
        Uri uri;
        if (baseUri != null) {
            uri = baseUri;
        } else {
            String auth = buildAuthority(packageName);
            auth = "content://".concat(auth);
            synchronized (ProviderUri.class) {
                if (baseUri == null) {
                    baseUri = Uri.parse(auth);
                }
            }
            uri = baseUri;
        }
        return uri;
    }

}
