/*
 * Runs query, insert, update and delete against this app's own content provider, whose base URI
 * comes from ProviderUri; each call appends one path segment to it. An empty path or a swallowed
 * exception yields a sentinel: null for query and insert, -1 for update and delete.
 * handleException decides which exceptions are logged and swallowed and which go back to the
 * caller.
 */
package com.ralrilin.privacy;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

public final class ProviderClient {
    private final ContentResolver resolver;
    private final Uri baseUri;


    public ProviderClient(Context context) {
        this.resolver = context.getContentResolver();
        this.baseUri = ProviderUri.getBaseUri(context);
    }

    private Uri buildUri(String path) {
        return ProviderUri.appendPath(this.baseUri, path);
    }

    /**
     * Swallows and logs a SQLiteException, or an exception whose message starts with "Unknown URI"
     * or "Unknown URL" (no matching provider). Any other exception, including an
     * IllegalArgumentException with a different message, is rethrown.
     */
    private static void handleException(RuntimeException e) {
        if (e instanceof SQLiteException) {
            Logger3.warn("catch a SQLiteException", e);
        } else {
            String msg = e.getMessage();
            if (!TextUtils.isEmpty(msg) && (msg.startsWith("Unknown URI") || msg.startsWith("Unknown URL"))) {
                Logger3.warn("AVLSDK catch " + e.getClass().getSimpleName() + ": Failed to find provider" + '\n', e);
            } else {
                throw e;
            }
        }
    }

    /**
     * The second to fifth arguments go to ContentResolver.query as projection, selection,
     * selection arguments and sort order, in that order.
     */
    private Cursor queryInternal(String select, String[] selectionArgs, String q, String[] selection, String limit) {
        Cursor cursor = null;
        if (!TextUtils.isEmpty(select)) {
            Uri uri = buildUri(select);
            try {
                // The overload that takes a CancellationSignal exists from API 16; passing null
                // makes the query non-cancellable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    cursor = this.resolver.query(uri, selectionArgs, q, selection, limit, null);
                } else {
                    cursor = this.resolver.query(uri, selectionArgs, q, selection, limit);
                }
            } catch (IllegalArgumentException e) {
                handleException(e);
                // Reset to null so a swallowed failure looks the same to the caller as an empty
                // path.
                cursor = null;
            } catch (SQLiteException e) {
                handleException(e);
                cursor = null;
            }
        }
        return cursor;
    }

    public final int update(String pathSegment, ContentValues values, String selectionArgs, String[] w) {
        // -1 lets callers tell "not run" apart from a successful update that matched zero rows.
        int result = -1;
        if (!TextUtils.isEmpty(pathSegment)) {
            Uri uri = buildUri(pathSegment);
            try {
                result = this.resolver.update(uri, values, selectionArgs, w);
            } catch (IllegalArgumentException e) {
                handleException(e);
            } catch (SQLiteException e) {
                handleException(e);
            }
        }
        return result;
    }

    public final int delete(String collectionName, String where, String[] selectionArgs) {
        // Same -1 sentinel as update, distinct from deleting zero rows.
        int result = -1;
        if (!TextUtils.isEmpty(collectionName)) {
            Uri uri = buildUri(collectionName);
            try {
                result = this.resolver.delete(uri, where, selectionArgs);
            } catch (IllegalArgumentException e) {
                handleException(e);
            } catch (SQLiteException e) {
                handleException(e);
            }
        }
        return result;
    }

    public final Cursor query(String collectionName, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return queryInternal(collectionName, projection, selection, selectionArgs, sortOrder);
    }

    /**
     * Null means the path was empty, the provider was missing, or SQLite failed; a real insert
     * returns the new row's URI.
     */
    public final Uri insert(String path, ContentValues values) {
        Uri result = null;
        if (!TextUtils.isEmpty(path)) {
            Uri uri = buildUri(path);
            try {
                result = this.resolver.insert(uri, values);
            } catch (IllegalArgumentException e) {
                handleException(e);
            } catch (SQLiteException e) {
                handleException(e);
            }
        }
        return result;
    }
}
