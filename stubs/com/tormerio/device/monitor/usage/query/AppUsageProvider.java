// Stand-in for the maker's device SDK (not served by any registry): the provider that starts the
// usage monitors; it records which monitors were asked for.
package com.tormerio.device.monitor.usage.query;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

public class AppUsageProvider extends ContentProvider {
    public static final Set<String> startedMonitors = new HashSet<>();

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        startedMonitors.add(method);
        return new Bundle();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
