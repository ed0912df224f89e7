/*
 * Defines the scan_cache table, one autoincrement row per scanned item with its hashes,
 * certificate hash, names and versions. The table is rebuilt empty when the schema crosses into
 * ScanResultDatabase.DATABASE_VERSION or is downgraded.
 */
package com.ralrilin.privacy;

import android.database.sqlite.SQLiteDatabase;

public class ScanCacheTable extends DbTable {

    @Override
    public final void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < ScanResultDatabase.DATABASE_VERSION &&
                newVersion >= ScanResultDatabase.DATABASE_VERSION) {
            db.execSQL("drop table if exists scan_cache");
            db.execSQL(getCreateSql());
        }
    }

    @Override
    protected final String getCreateSql() {
        String sql = new StringBuilder(119).
                append("CREATE TABLE scan_cache ( _id INTEGER primary key autoincrement , ").
                append("sd_flag INTEGER, pkg TEXT, path TEXT, fast_hash TEXT, hash TEXT, ").
                append("cert_hash TEXT, app_name TEXT, language TEXT, lib_ver TEXT, ").
                append("engine_ver TEXT, scan_hash TEXT, virus_name TEXT);").toString();
        return sql;
    }

    @Override
    public final void downgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.downgrade(db, oldVersion, newVersion);
        // SQLiteOpenHelper calls onDowngrade only with oldVersion above newVersion, so this check
        // holds for every downgrade forwarded here, and the table always comes back empty.
        if (oldVersion > newVersion) {
            db.execSQL("drop table if exists scan_cache");
            db.execSQL(getCreateSql());
        }
    }

    @Override
    public final String getTableName() {
        return "scan_cache";
    }
}
