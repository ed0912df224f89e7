/*
 * Base class for the tables of ScanResultDatabase. The static list fixes which table classes exist
 * and in what order. Each subclass supplies its CREATE statement and name, while upgrade and
 * downgrade do nothing unless overridden.
 */
package com.ralrilin.privacy;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.List;

public abstract class DbTable implements BaseColumns {
    private static final List tableClasses = new ArrayList();

    static {
        tableClasses.add(ScanCacheTable.class);
        tableClasses.add(KeyValueTable.class);
        tableClasses.add(CloudCacheTable.class);
    }

    public DbTable() {

    }

    public static List getTableClasses() {
        return tableClasses;
    }

    protected abstract String getCreateSql();

    public abstract String getTableName();

    public final void createTable(SQLiteDatabase db) {
        db.execSQL(getCreateSql());
    }

    public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void downgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
