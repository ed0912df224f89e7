/*
 * Defines the cloud_cache SQLite table, keyed by fast_hash, and rebuilds it empty whenever the
 * schema crosses into ScanResultDatabase.DATABASE_VERSION or moves to an older version.
 */
package com.ralrilin.privacy;

import android.database.sqlite.SQLiteDatabase;

public class CloudCacheTable extends DbTable {
    @Override
    public final void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only an upgrade that starts below DATABASE_VERSION and ends at or above it drops the
        // table; for example, going from 14 to 15 rebuilds it and loses every cached row.
        if (oldVersion < ScanResultDatabase.DATABASE_VERSION &&
                newVersion >= ScanResultDatabase.DATABASE_VERSION) {
            db.execSQL("drop table if exists cloud_cache");
            db.execSQL(getCreateSql());
        }
    }

    @Override
    protected final String getCreateSql() {
        StringBuilder builder = new StringBuilder(100);
        builder.append("CREATE TABLE cloud_cache ( fast_hash TEXT PRIMARY KEY,")
                .append("path TEXT,pkg TEXT,hash TEXT,cert_hash TEXT,app_name TEXT,")
                .append("language TEXT,virus_name TEXT,danger_level INT,category INT,state INT,modify_time FLOAT );");
        return builder.toString();
    }

    @Override
    public final void downgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.downgrade(db, oldVersion, newVersion);
        if (oldVersion > newVersion) {
            db.execSQL("drop table if exists cloud_cache");
            db.execSQL(getCreateSql());
        }
    }

    @Override
    public final String getTableName() {
        return "cloud_cache";
    }
}
