package com.bridazo.test.module.messagesecurity.data;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;

import com.ralrilin.privacy.AppContextHolder;
import com.ralrilin.privacy.PreferenceStore;

import com.bridazo.test.module.notificationorganizer.data.NotificationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Message security's store: the apps whose messages are kept private (the "private_apps" table,
 * served through call()) and the kept messages of those apps (the "messages" table, served through
 * query, insert and delete on any URI of the authority).
 */
public class MessageSecurityProvider extends ContentProvider {
    private SQLiteOpenHelper dbHelper;

    public static Uri getAuthorityUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".message_security");
    }

    public static Uri getContentUri(Context context) {
        return Uri.withAppendedPath(getAuthorityUri(context), "messages");
    }

    /** Whether message security keeps the picked apps' messages: turned on once the guide got notification access. */
    public static boolean isEnabled() {
        return prefs().getBoolean("PREF_KEY_ENABLED", false);
    }

    public static void setEnabled(boolean enabled) {
        prefs().putBoolean("PREF_KEY_ENABLED", enabled);
    }

    private static PreferenceStore prefs() {
        return PreferenceStore.open(AppContextHolder.getContext(), "optimizer_message_security");
    }

    /** Changes of the kept-private app list are announced here. */
    public static Uri getAppListUri(Context context) {
        return getAuthorityUri(context);
    }

    public static Uri getMessageUri(Context context) {
        return getContentUri(context);
    }

    /** Whether the guide put this app among the kept-private ones. */
    public static boolean isKeptPrivate(String packageName) {
        Context context = AppContextHolder.getContext();
        Bundle result = context.getContentResolver().call(getAuthorityUri(context), "METHOD_GET_KEEP_MESSAGE_PRIVATE_APP_LIST", null, null);
        return result != null && result.getStringArrayList("EXTRA_APP_PACKAGE_NAME_LIST").contains(packageName);
    }

    /** The kept messages, newest first. */
    public static List<NotificationInfo> getNotifications() {
        List<NotificationInfo> messages = new ArrayList<>();
        Context context = AppContextHolder.getContext();
        try (Cursor cursor = context.getContentResolver().query(getContentUri(context), null, null, null, "post_time DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                NotificationInfo info = new NotificationInfo();
                info.id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
                info.packageName = cursor.getString(cursor.getColumnIndexOrThrow("package_name"));
                info.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                info.text = cursor.getString(cursor.getColumnIndexOrThrow("content"));
                info.postTime = cursor.getLong(cursor.getColumnIndexOrThrow("post_time"));
                messages.add(info);
            }
        }
        return messages;
    }

    public static void markAllAsRead() {
        markRead(null, null);
    }

    public static void markAppMessagesRead(String packageName) {
        markRead("package_name=?", new String[]{packageName});
    }

    private static void markRead(String selection, String[] selectionArgs) {
        ContentValues values = new ContentValues();
        values.put("read", 1);
        Context context = AppContextHolder.getContext();
        context.getContentResolver().update(getContentUri(context), values, selection, selectionArgs);
    }

    public static void clearNewMessageCount() {
        prefs().putInt("PREF_KEY_NEW_MESSAGE_COUNT", 0);
    }

    /** The detail page's first-visit guide shows until it is dismissed once. */
    public static boolean shouldShowGuide() {
        return !prefs().getBoolean("PREF_KEY_GUIDE_SHOWN", false);
    }

    public static void setGuideShown() {
        prefs().putBoolean("PREF_KEY_GUIDE_SHOWN", true);
    }

    /** Whether the detail page asks for the app lock. */
    public static boolean isLockEnabled() {
        return prefs().getBoolean("PREF_KEY_LOCK_ENABLED", false);
    }

    public static void enableLock() {
        prefs().putBoolean("PREF_KEY_LOCK_ENABLED", true);
    }

    @Override
    public boolean onCreate() {
        dbHelper = new SQLiteOpenHelper(getContext(), "message_security.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE private_apps (package_name TEXT PRIMARY KEY)");
                db.execSQL("CREATE TABLE messages (id INTEGER PRIMARY KEY AUTOINCREMENT, package_name TEXT, title TEXT, content TEXT, post_time INTEGER, read INTEGER DEFAULT 0)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String packageName = extras == null ? null : extras.getString("EXTRA_APP_PACKAGE_NAME");
        switch (method) {
            case "METHOD_ADD_APP_TO_MESSAGE_PRIVATE_APP_LIST":
                if (packageName != null) {
                    ContentValues values = new ContentValues();
                    values.put("package_name", packageName);
                    db.insertWithOnConflict("private_apps", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                }
                return null;
            case "METHOD_REMOVE_APP_FROM_MESSAGE_PRIVATE_APP_LIST":
                if (packageName != null) {
                    db.delete("private_apps", "package_name=?", new String[]{packageName});
                }
                return null;
            case "METHOD_GET_KEEP_MESSAGE_PRIVATE_APP_LIST":
                ArrayList<String> packageNames = new ArrayList<>();
                try (Cursor cursor = db.query("private_apps", new String[]{"package_name"}, null, null, null, null, null)) {
                    while (cursor.moveToNext()) {
                        packageNames.add(cursor.getString(0));
                    }
                }
                Bundle result = new Bundle();
                result.putStringArrayList("EXTRA_APP_PACKAGE_NAME_LIST", packageNames);
                return result;
            default:
                return null;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return dbHelper.getReadableDatabase().query("messages", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = dbHelper.getWritableDatabase().insert("messages", null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = dbHelper.getWritableDatabase().delete("messages", selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return dbHelper.getWritableDatabase().update("messages", values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
