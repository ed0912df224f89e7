// Stand-in for the maker's autopilot (remote-config and analytics) SDK provider, not served by
// any registry: it takes the SDK's event calls and writes them to the app's event log; no
// analytics service is called.
package net.vallara.autopilot.core;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.bridazo.test.util.AnalyticsLogger;
import com.tormerio.app.framework.HSApplication;

public class AutopilotProvider extends ContentProvider {

    /** The provider's URI; a null context means the application's. */
    public static Uri a(Context context) {
        Context c = context != null ? context : HSApplication.getContext();
        return Uri.parse("content://" + c.getPackageName() + ".net.vallara.autopilot.AutopilotProvider");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        StringBuilder params = new StringBuilder();
        if (extras != null) {
            for (String key : extras.keySet()) {
                params.append(key).append('=').append(extras.get(key)).append(' ');
            }
        }
        AnalyticsLogger.log("Autopilot", method + " " + params.toString().trim());
        return new Bundle();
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
