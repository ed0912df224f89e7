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

import java.util.ArrayList;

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
        return PreferenceStore.open(AppContextHolder.getContext(), "optimizer_message_security").getBoolean("PREF_KEY_ENABLED", false);
    }

    public static void setEnabled(boolean enabled) {
        PreferenceStore.open(AppContextHolder.getContext(), "optimizer_message_security").putBoolean("PREF_KEY_ENABLED", enabled);
    }

    @Override
    public boolean onCreate() {
        dbHelper = new SQLiteOpenHelper(getContext(), "message_security.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE private_apps (package_name TEXT PRIMARY KEY)");
                db.execSQL("CREATE TABLE messages (id INTEGER PRIMARY KEY AUTOINCREMENT, package_name TEXT, title TEXT, content TEXT, post_time INTEGER)");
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
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
