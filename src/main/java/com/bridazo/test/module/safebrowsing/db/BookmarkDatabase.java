package com.bridazo.test.module.safebrowsing.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bridazo.test.module.safebrowsing.model.BookmarkEntry;
import com.ralrilin.privacy.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

/** The bookmarks of safe browsing: table "bookmarks" (id, title, website). */
public class BookmarkDatabase extends SQLiteOpenHelper {
    private static BookmarkDatabase instance;

    private BookmarkDatabase(Context context) {
        super(context, "safe_browsing_bookmarks.db", null, 1);
    }

    public static synchronized BookmarkDatabase getInstance() {
        if (instance == null) {
            instance = new BookmarkDatabase(AppContextHolder.getContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE bookmarks (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, website TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Adds the entry (its url, or else its website) and returns the new row id. */
    public long insert(BookmarkEntry entry) {
        ContentValues values = new ContentValues();
        values.put("title", entry.title);
        values.put("website", entry.url != null ? entry.url : entry.website);
        return getWritableDatabase().insert("bookmarks", null, values);
    }

    public BookmarkEntry getBookmark(int id) {
        try (Cursor cursor = getReadableDatabase().query("bookmarks", null, "id=?",
                new String[]{String.valueOf(id)}, null, null, null)) {
            return cursor.moveToFirst() ? read(cursor) : null;
        }
    }

    public List<BookmarkEntry> getAll() {
        List<BookmarkEntry> entries = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query("bookmarks", null, null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                entries.add(read(cursor));
            }
        }
        return entries;
    }

    private static BookmarkEntry read(Cursor cursor) {
        BookmarkEntry entry = new BookmarkEntry();
        entry.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
        entry.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
        entry.website = cursor.getString(cursor.getColumnIndexOrThrow("website"));
        entry.url = entry.website;
        return entry;
    }
}
