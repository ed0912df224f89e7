package com.bridazo.test.module.notificationorganizer.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.commons.utils.ContentProviderHelper;

import android.app.PendingIntent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The notification organizer's data in one process: the notifications it holds back (a table,
 * reached through the content URIs) and, through call(), its switch and the apps it leaves alone.
 */
public class NotificationOrganizerProvider extends ContentProvider {

    private static final String TABLE_BLOCKED = "blocked_notification";
    private static final String PREF_FILE = "optimizer_notification_organizer";
    private static final String PREF_KEY_ENABLED = "PREF_KEY_ORGANIZER_ENABLED";
    private static final String PREF_KEY_UNBLOCKED_APPS = "PREF_KEY_UNBLOCKED_APPS";
    private static final String PREF_KEY_GUIDE_DISMISSED = "PREF_KEY_ORGANIZER_GUIDE_DISMISSED";
    private static final String PREF_KEY_SERVICE_ENABLED = "PREF_KEY_ORGANIZER_SERVICE_ENABLED";

    /** The held-back notifications' own intents by row id (a PendingIntent is no table value). */
    private static final Map<Long, PendingIntent> PENDING_INTENTS = new ConcurrentHashMap<>();
    private static volatile boolean paused;

    private SQLiteOpenHelper dbHelper;

    private static String authority(Context context) {
        return context.getPackageName() + ".notification_organizer";
    }

    public static Uri getOrganizerUri(Context context) {
        return Uri.parse("content://" + authority(context) + "/");
    }

    public static Uri getUnblockListUri(Context context) {
        return Uri.parse("content://" + authority(context) + "/unblock_list");
    }

    public static Uri getBlockedNotificationUri(Context context) {
        return Uri.parse("content://" + authority(context) + "/" + TABLE_BLOCKED);
    }

    public static boolean isOrganizerEnabled() {
        Bundle bundle = ContentProviderHelper.call(getOrganizerUri(HSApplication.getContext()), "METHOD_IS_ORGANIZER_ENABLED", null, null);
        return bundle != null && bundle.getBoolean("EXTRA_ENABLED");
    }

    public static void enableOrganizer() {
        Bundle extras = new Bundle();
        extras.putBoolean("EXTRA_ENABLED", true);
        ContentProviderHelper.call(getOrganizerUri(HSApplication.getContext()), "METHOD_SET_ORGANIZER_ENABLED", null, extras);
    }

    public static Uri getContentUri(Context context) {
        return getBlockedNotificationUri(context);
    }

    /** Keeps the intent that opens a held-back notification, for its row. */
    public static void putPendingIntent(long id, PendingIntent intent) {
        if (intent != null) {
            PENDING_INTENTS.put(id, intent);
        }
    }

    /** The held-back notifications, newest first. */
    public static List<NotificationData> loadNotifications(boolean newestFirst) {
        Context context = HSApplication.getContext();
        List<NotificationData> list = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(getContentUri(context), null, null, null,
                "post_time " + (newestFirst ? "DESC" : "ASC"));
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                NotificationData data = new NotificationData();
                data.id = cursor.getLong(cursor.getColumnIndex("id"));
                data.packageName = cursor.getString(cursor.getColumnIndex("package_name"));
                data.title = cursor.getString(cursor.getColumnIndex("title"));
                data.text = cursor.getString(cursor.getColumnIndex("text"));
                data.postTime = cursor.getLong(cursor.getColumnIndex("post_time"));
                data.pendingIntent = PENDING_INTENTS.get(data.id);
                list.add(data);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private static SharedPreferences prefs() {
        return HSApplication.getContext().getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
    }

    /** The organizer page's guide shows until it is dismissed once. */
    public static boolean shouldShowGuide() {
        return !prefs().getBoolean(PREF_KEY_GUIDE_DISMISSED, false);
    }

    public static void markGuideDismissed() {
        prefs().edit().putBoolean(PREF_KEY_GUIDE_DISMISSED, true).apply();
    }

    /** Whether the organizer page is in the background. */
    public static void setPaused(boolean pagePaused) {
        paused = pagePaused;
    }

    public static boolean isPaused() {
        return paused;
    }

    /** Whether the listener service runs (set by the service as it connects and disconnects). */
    public static boolean isServiceEnabled() {
        return prefs().getBoolean(PREF_KEY_SERVICE_ENABLED, false);
    }

    public static void setServiceEnabled(boolean enabled) {
        prefs().edit().putBoolean(PREF_KEY_SERVICE_ENABLED, enabled).apply();
    }

    @Override
    public boolean onCreate() {
        dbHelper = new SQLiteOpenHelper(getContext(), "notification_organizer.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE_BLOCKED + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " package_name TEXT, title TEXT, text TEXT, post_time INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        SharedPreferences prefs = getContext().getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        Set<String> unblocked = new HashSet<>(prefs.getStringSet(PREF_KEY_UNBLOCKED_APPS, new HashSet<String>()));
        Bundle result = new Bundle();
        switch (method) {
            case "METHOD_IS_ORGANIZER_ENABLED":
                result.putBoolean("EXTRA_ENABLED", prefs.getBoolean(PREF_KEY_ENABLED, false));
                break;
            case "METHOD_SET_ORGANIZER_ENABLED":
                prefs.edit().putBoolean(PREF_KEY_ENABLED, extras.getBoolean("EXTRA_ENABLED")).apply();
                break;
            case "METHOD_GET_UNBLOCKED_APP_LIST":
                result.putStringArrayList("EXTRA_APP_PACKAGE_NAME_LIST", new ArrayList<>(unblocked));
                break;
            case "METHOD_ADD_APP_TO_UNBLOCK_LIST":
                unblocked.add(extras.getString("EXTRA_APP_PACKAGE_NAME"));
                prefs.edit().putStringSet(PREF_KEY_UNBLOCKED_APPS, unblocked).apply();
                break;
            case "METHOD_REMOVE_APP_FROM_UNBLOCK_LIST":
                unblocked.remove(extras.getString("EXTRA_APP_PACKAGE_NAME"));
                prefs.edit().putStringSet(PREF_KEY_UNBLOCKED_APPS, unblocked).apply();
                break;
            default:
                break;
        }
        return result;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = dbHelper.getReadableDatabase().query(TABLE_BLOCKED, projection, selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = dbHelper.getWritableDatabase().insert(TABLE_BLOCKED, null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = dbHelper.getWritableDatabase().delete(TABLE_BLOCKED, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return dbHelper.getWritableDatabase().update(TABLE_BLOCKED, values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
