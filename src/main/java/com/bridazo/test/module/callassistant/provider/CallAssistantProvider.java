/*
 * Exposes the SpamCallInfo SQLite table through a content provider whose authority is the app
 * package name plus ".callassistant". onCreate registers that single path and creates the database
 * helper. query, insert and delete act only on URIs that match it, and return null or 0 for any
 * other URI. update always returns -1 without touching the database, and getType gives no MIME
 * type.
 */
package com.bridazo.test.module.callassistant.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.tormerio.app.framework.HSApplication;

public class CallAssistantProvider extends ContentProvider {
    /**
     * Match code returned by uriMatcher for the SpamCallInfo path.
     */
    private static final int URI_FILTER_CONTACT = 1;

    private CallAssistantDbHelper dbHelper;
    private UriMatcher uriMatcher;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Stays 0 when the URI does not match; a failed delete throws to the caller.
        int count = 0;
        switch (uriMatcher.match(uri)) {
            case URI_FILTER_CONTACT:
                count = dbHelper.getWritableDatabase().delete("SpamCallInfo", selection, selectionArgs);
                break;
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri insertedRowUri = null;
        switch (uriMatcher.match(uri)) {
            case URI_FILTER_CONTACT:
                // replace() overwrites a row that conflicts on a unique key. On error it returns
                // -1, and the URI then ends in -1. An exception is passed on to the caller.
                insertedRowUri = ContentUris.withAppendedId(uri, dbHelper.getWritableDatabase().replace("SpamCallInfo", null, values));
                break;
        }
        return insertedRowUri;
    }

    @Override
    public boolean onCreate() {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(HSApplication.getContext().getPackageName() + ".callassistant", "SpamCallInfo", URI_FILTER_CONTACT);
        dbHelper = new CallAssistantDbHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        switch (uriMatcher.match(uri)) {
            case URI_FILTER_CONTACT:
                try {
                    // Any exception is swallowed, so a failed query returns null, the same as a
                    // URI that does not match. The query has no grouping or having clause.
                    cursor = dbHelper.getWritableDatabase().query("SpamCallInfo", projection, selection, selectionArgs, null, null, sortOrder);
                } catch (Exception exception) {
                }
                break;
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return -1;
    }
}
