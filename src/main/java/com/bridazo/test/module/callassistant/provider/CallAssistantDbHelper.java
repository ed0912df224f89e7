package com.bridazo.test.module.callassistant.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The call assistant's database: the SpamCallInfo table, one row per phone number with how often
 * it was marked as spam; the unique number lets the provider's replace() overwrite a row.
 */
public class CallAssistantDbHelper extends SQLiteOpenHelper {
    public CallAssistantDbHelper(Context context) {
        super(context, "call_assistant.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE SpamCallInfo (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT UNIQUE, mark_count INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
