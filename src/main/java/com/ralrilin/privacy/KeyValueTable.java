/*
 * Defines the key_value table of named text values with an update time. Its upgrade does nothing,
 * so unlike the cache tables its rows survive a schema upgrade.
 */
package com.ralrilin.privacy;

import android.database.sqlite.SQLiteDatabase;

public class KeyValueTable extends DbTable {
    @Override
    public final void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    protected final String getCreateSql() {
        StringBuilder builder = new StringBuilder(66);
        builder.append("CREATE TABLE key_value( name TEXT PRIMARY KEY NOT NULL,value TEXT NOT NULL,")
                .append("update_time FLOAT );");
        return builder.toString();
    }

    @Override
    public final String getTableName() {
        return "key_value";
    }
}
