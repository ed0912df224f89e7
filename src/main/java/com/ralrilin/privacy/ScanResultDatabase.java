/*
 * One process-wide SQLiteOpenHelper for the scan_result database. It builds one instance of every
 * class in DbTable's list and forwards the create, upgrade and downgrade callbacks to each in list
 * order. Each table decides for itself what a version change means, so the helper holds no schema
 * of its own.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ScanResultDatabase extends SQLiteOpenHelper {
    private static ScanResultDatabase sInstance = null;

    // Database 结构版本号
    static final int DATABASE_VERSION = 15;
    private static final String DATABASE_NAME = "scan_result";

    // definition of database table
    public final List tables = new ArrayList();

    /**
     * Synchronized so that concurrent first callers share one instance; the context passed on the
     * first call is the one kept.
     */
    public static synchronized ScanResultDatabase getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ScanResultDatabase(context);
        }
        return sInstance;
    }

    private ScanResultDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        loadTables();
    }

    /**
     * Each class needs a public no-argument constructor, because getConstructor() finds only
     * public ones; any reflection failure aborts construction with an unchecked exception.
     */
    private void loadTables() {

        Iterator i = DbTable.getTableClasses().iterator();
        while (i.hasNext()) {
            Class c = (Class)i.next();
            try {
                DbTable table = (DbTable)c.getConstructor().newInstance();
                tables.add(table);
            } catch (NoSuchMethodException e) {
                throw new IllegalArgumentException("class '" + c.getName() + "'" +
                        "doesn't contain constructor with context!", e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException("failure to create instance for class '" + c.getName(), e);
            } catch (InstantiationException e) {
                throw new RuntimeException("failure to create instance for class '" + c.getName(), e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException("failure to create instance for class '" + c.getName(), e);
            }
        }
    }

    @Override
    public final void onCreate(SQLiteDatabase sqLiteDatabase) {
        Iterator i = tables.iterator();
        while (i.hasNext()) {
            DbTable table = (DbTable)i.next();
            table.createTable(sqLiteDatabase);
        }
    }

    @Override
    public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Iterator i = tables.iterator();
        while (i.hasNext()) {
            DbTable table = (DbTable)i.next();
            table.downgrade(db, oldVersion, newVersion);
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        Iterator i = tables.iterator();
        while (i.hasNext()) {
            DbTable table = (DbTable)i.next();
            table.upgrade(db, oldVersion, newVersion);
        }
    }
}
