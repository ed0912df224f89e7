package com.bridazo.test.module.clipboardmanager.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The clipboard manager's database: one table of clipboard texts with their times.
 */
public class ClipboardDbHelper extends SQLiteOpenHelper {
    public ClipboardDbHelper(Context context) {
        super(context, "clipboard_manager.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE ClipboardContents (id INTEGER PRIMARY KEY AUTOINCREMENT, text TEXT, create_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String orderBy, String limit) {
        return getReadableDatabase().query(table, columns, selection, selectionArgs, null, null, orderBy, limit);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return getWritableDatabase().delete(table, whereClause, whereArgs);
    }
}
