/*
 * Persists engine scan results in the scan_cache table, keyed by fast_hash (ScanOutput.filePath)
 * and stamped with the engine and signature library versions. find returns a row only when its
 * hash, scan hash and both versions all match the request. save upserts by fast_hash alone, and
 * trim deletes rows whose versions differ from the engineVer and libVer fields. Unlike the cloud
 * store, rows carry no verdict or danger level.
 */
package com.ralrilin.privacy;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.HashMap;

public final class ScanCacheStore implements CacheStore {
    /**
     * engineVer and libVer are the current versions that trim keeps; set both before calling trim.
     */
    public String engineVer;
    public String libVer;
    public final ProviderClient database;

    private ScanCacheStore(Context context) {
        database = new ProviderClient(context);
    }

    /**
     * Package-level constructor used by ScanCacheHolder; the byte argument is ignored.
     */
    ScanCacheStore(Context context, byte ignored) {
        this(context);
    }

    /**
     * Restores the fields and the md5, siglibVer, engineVer, scanHash and certMd5 extras from the
     * current row.
     */
    private static ScanOutput fromCursor(Cursor cursor) {
        ScanOutput record = new ScanOutput();
        record.signature = cursor.getString(cursor.getColumnIndex("pkg"));
        record.packageName = cursor.getString(cursor.getColumnIndex("path"));
        record.filePath = cursor.getString(cursor.getColumnIndex("fast_hash"));
        record.putExtra("md5", cursor.getString(cursor.getColumnIndex("hash")));
        record.putExtra("siglibVer", cursor.getString(cursor.getColumnIndex("lib_ver")));
        record.putExtra("engineVer", cursor.getString(cursor.getColumnIndex("engine_ver")));
        record.virusName = cursor.getString(cursor.getColumnIndex("virus_name"));
        record.putExtra("scanHash", cursor.getString(cursor.getColumnIndex("scan_hash")));
        record.putExtra("certMd5", cursor.getString(cursor.getColumnIndex("cert_hash")));
        String language = AvlContext.getInstance().getResources().getConfiguration().locale.getLanguage();
        String localeLanguage = cursor.getString(cursor.getColumnIndex("language"));
        // appName is added only when the stored language equals the current locale language.
        if (language != null && language.equals(localeLanguage)) {
            record.putExtra("appName", cursor.getString(cursor.getColumnIndex("app_name")));
        }
        return record;
    }

    @Override
    public final ScanOutput find(ScanTarget target) {
        Cursor cursor = null;
        ScanOutput item = null;
        String hash = target.filePath;
        String scanHash = target.getExtra("scanHash");
        String engineVersion = target.getExtra("engineVer");
        String libVersion = target.getExtra("siglibVer");
        // All four keys must be non-empty, or null is returned without a query; a result cached
        // under a different engine or library version counts as a miss.
        if (!TextUtils.isEmpty(hash) && !TextUtils.isEmpty(scanHash) && !TextUtils.isEmpty(engineVersion) && !TextUtils.isEmpty(libVersion)) {
            String whereClause = "fast_hash = ? AND scan_hash = ? AND engine_ver = ? AND lib_ver = ?";
            String[] whereArgs = new String[]{hash, scanHash, engineVersion, libVersion};
            try {
                cursor = database.query("scan_cache", null, whereClause, whereArgs, null);
                // Only the first matching row is used; exceptions are swallowed and leave the
                // result null.
                if (cursor != null && cursor.moveToNext()) {
                    item = fromCursor(cursor);
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return item;
    }

    @Override
    public final HashMap loadAll() {
        Cursor cursor = null;
        HashMap map = new HashMap();
        try {
            cursor = database.query("scan_cache", null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ScanOutput record = fromCursor(cursor);
                    // Rows that share a fast_hash collapse to the last one read; an exception ends
                    // the loop, and the partial map is still returned.
                    map.put(record.filePath, record);
                }
            }
        } catch (Exception exception) {
            exception.getMessage();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return map;
    }

    @Override
    public final synchronized void save(ScanOutput data) {
        // Keyed by fast_hash only, so rescanning a file under new versions replaces its row rather
        // than adding a second one.
        String hash = data.filePath;
        String whereClause = "fast_hash = ?";
        String[] whereArgs = new String[]{hash};
        ContentValues values = new ContentValues();
        values.put("pkg", data.signature);
        values.put("path", data.packageName);
        values.put("fast_hash", data.filePath);
        values.put("hash", data.getExtra("md5"));
        values.put("lib_ver", data.getExtra("siglibVer"));
        values.put("engine_ver", data.getExtra("engineVer"));
        values.put("virus_name", data.virusName);
        values.put("scan_hash", data.getExtra("scanHash"));
        values.put("app_name", data.getExtra("appName"));
        values.put("cert_hash", data.getExtra("certMd5"));
        // The current locale language is stored so that fromCursor can drop appName if the
        // language later changes.
        values.put("language", AvlContext.getInstance().getResources().getConfiguration().locale.getLanguage());
        // Updates first and inserts only when no row matched; synchronized keeps two saves on this
        // instance from both inserting.
        if (database.update("scan_cache", values, whereClause, whereArgs) <= 0) {
            database.insert("scan_cache", values);
        }
    }

    @Override
    public final void trim() {
        // Removes every row whose lib_ver or engine_ver differs from the current fields, e.g. with
        // libVer "2", a row stamped "1" goes even if its engine_ver matches.
        String whereClause = "lib_ver <> ? OR engine_ver <> ?";
        String[] whereArgs = new String[]{libVer, engineVer};
        database.delete("scan_cache", whereClause, whereArgs);
    }
}
