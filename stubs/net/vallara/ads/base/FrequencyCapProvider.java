// The mediation SDK's frequency cap (the maker's library; missing from the first commit): a
// provider, so that every process of the app counts against one cap. "canLoadAdAndRecordLoadingAd"
// answers whether a vendor may load another ad within the hour and, if so, counts the load; the
// cap per hour is the ad config's adAdapter/<vendor>/frequencyCap, 0 (the default) for none.
package net.vallara.ads.base;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.ralrilin.privacy.AdVendor;
import com.ralrilin.privacy.RemoteConfig;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;

public class FrequencyCapProvider extends ContentProvider {
    private static final long HOUR = 3600000L;
    private final Map<String, Queue<Long>> loads = new HashMap<>();

    public static Uri a(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".ads.frequencycap");
    }

    @Override
    public synchronized Bundle call(String method, String arg, Bundle extras) {
        Bundle reply = new Bundle();
        if ("canLoadAdAndRecordLoadingAd".equals(method) && extras != null) {
            AdVendor vendor = (AdVendor) extras.getSerializable("adapterconfig");
            int cap = RemoteConfig.getInt(0, "adAdapter", vendor.name, "frequencyCap");
            Queue<Long> times = loads.get(vendor.name);
            if (times == null) {
                times = new ArrayDeque<>();
                loads.put(vendor.name, times);
            }
            long now = System.currentTimeMillis();
            while (!times.isEmpty() && now - times.peek() >= HOUR) {
                times.poll();
            }
            boolean canLoad = cap <= 0 || times.size() < cap;
            if (canLoad) {
                times.add(now);
            }
            reply.putBoolean("CanLoadAd", canLoad);
        }
        return reply;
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
