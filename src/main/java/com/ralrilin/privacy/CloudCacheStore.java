/*
 * Persists cloud scan results in the cloud_cache table of a ProviderClient, keyed by the fast_hash
 * column, which holds ScanOutput.filePath. find and loadAll turn rows into ScanOutput objects
 * through fromCursor, save upserts a row by that key, and trim removes rows older than the newest
 * keepCount entries. For MD5 verdicts, save calls find before writing. The state column stores a
 * ScanResult ordinal, and fromCursor turns it back into the enum.
 */
package com.ralrilin.privacy;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.HashMap;

public final class CloudCacheStore implements CacheStore {
    private final ProviderClient database;
    /**
     * Number of newest rows trim keeps; it starts at 0, in which case trim keeps only the rows
     * that share the newest modify_time.
     */
    public int keepCount;

    private CloudCacheStore(Context context) {
        database = new ProviderClient(context);
    }

    /**
     * Package-level constructor used by CloudCacheHolder; the byte argument is ignored and
     * construction goes to the private constructor.
     */
    CloudCacheStore(Context context, byte ignored) {
        this(context);
    }

    /**
     * Reads the cursor's current row by column name, so the caller must already be positioned on a
     * row; find and loadAll pass a null projection, which returns every column.
     */
    private static ScanOutput fromCursor(Cursor cursor) {
        ScanOutput record = new ScanOutput();
        record.packageName = cursor.getString(cursor.getColumnIndex("path"));
        record.signature = cursor.getString(cursor.getColumnIndex("pkg"));
        record.putExtra("md5", cursor.getString(cursor.getColumnIndex("hash")));
        record.filePath = cursor.getString(cursor.getColumnIndex("fast_hash"));
        record.virusName = cursor.getString(cursor.getColumnIndex("virus_name"));
        record.putExtra("certMd5", cursor.getString(cursor.getColumnIndex("cert_hash")));
        String language = AvlContext.getInstance().getResources().getConfiguration().locale.getLanguage();
        String localeLanguage = cursor.getString(cursor.getColumnIndex("language"));
        // The cached app name is restored only when the row was saved under the current locale
        // language, e.g. a row saved as "en" gives no appName while the device uses "de".
        if (language != null && language.equals(localeLanguage)) {
            record.putExtra("appName", cursor.getString(cursor.getColumnIndex("app_name")));
        }

        record.riskLevel = cursor.getInt(cursor.getColumnIndex("danger_level"));
        record.putExtra("category", String.valueOf(cursor.getInt(cursor.getColumnIndex("category"))));
        record.putExtra("modifyTime", String.valueOf(cursor.getLong(cursor.getColumnIndex("modify_time"))));
        // state holds the ordinal written by save, so reordering the ScanResult constants would
        // change what stored rows decode to.
        record.verdict = ScanResult.values()[cursor.getInt(cursor.getColumnIndex("state"))];
        return record;
    }

    @Override
    public final ScanOutput find(ScanTarget target) {
        Cursor cursor = null;
        ScanOutput item = null;
        String query = target.filePath;
        // A null or empty filePath skips the query and returns null.
        if (!TextUtils.isEmpty(query)) {
            String whereClause = "fast_hash=?";
            String[] whereArgs = new String[]{query};
            try {
                // Only the first matching row is used; any exception during the query or the
                // conversion is swallowed and leaves the result null.
                cursor = database.query("cloud_cache", null, whereClause, whereArgs, null);
                if (cursor != null && cursor.moveToNext()) {
                    item = fromCursor(cursor);
                }
            } catch (Exception ignored) {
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
            cursor = database.query("cloud_cache", null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ScanOutput record = fromCursor(cursor);
                    // Rows that share a fast_hash collapse to the last one read; an exception ends
                    // the loop, and the rows read so far are still returned.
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
        // Only BLACK, WHITE, GREY, UNKNOWN and MD5 verdicts are stored; any other verdict returns
        // without touching the table.
        if (data.verdict == ScanResult.BLACK || data.verdict == ScanResult.WHITE || data.verdict == ScanResult.GREY || data.verdict == ScanResult.UNKNOWN || data.verdict == ScanResult.MD5) {
            // An MD5 verdict never overwrites an existing row for the same fast_hash; it is
            // inserted only when find returns nothing.
            if (data.verdict == ScanResult.MD5) {
                ScanTarget request = new ScanTarget();
                request.filePath = data.filePath;
                if (find(request) != null) {
                    return;
                }
            }
            String hash = data.filePath;
            String whereClause = "fast_hash = ?";
            String[] argArray = new String[]{hash};
            ContentValues values = new ContentValues();
            values.put("path", data.packageName);
            values.put("pkg", data.signature);
            values.put("hash", data.getExtra("md5"));
            values.put("fast_hash", data.filePath);
            values.put("virus_name", data.virusName);
            values.put("danger_level", data.riskLevel);
            values.put("app_name", data.getExtra("appName"));
            values.put("cert_hash", data.getExtra("certMd5"));
            values.put("language", AvlContext.getInstance().getResources().getConfiguration().locale.getLanguage());
            values.put("category", ScanOutput.toInt(data.getExtra("category")));
            // modify_time records when the row was saved, and trim ranks rows by it.
            values.put("modify_time", System.currentTimeMillis());
            values.put("state", data.verdict.ordinal());
            // Updates the rows that match fast_hash first and inserts only when none changed;
            // synchronized keeps two saves on this instance from both inserting.
            if (database.update("cloud_cache", values, whereClause, argArray) <= 0) {
                database.insert("cloud_cache", values);
            }
        }
    }

    @Override
    public final void trim() {
        // Rows are read newest first; unlike find and loadAll, this method catches no exceptions.
        Cursor cursor = database.query("cloud_cache", new String[]{"modify_time"}, null, null, "modify_time DESC");
        if (cursor != null) {
            // Nothing is deleted while the row count is at most keepCount.
            if (cursor.getCount() <= keepCount) {
                cursor.close();
            } else if (!cursor.moveToPosition(keepCount)) {
                cursor.close();
            } else {
                // Position keepCount is the first row past the kept ones, and rows strictly older
                // than its time are deleted. With keepCount 2 and times 50, 40, 30 and 20, the
                // threshold is 30, so only 20 goes and any rows tied at 30 stay.
                long modifyTimeThreshold = cursor.getLong(cursor.getColumnIndex("modify_time"));
                cursor.close();
                String whereClause = "modify_time < ?";
                String[] whereArgs = new String[]{String.valueOf(modifyTimeThreshold)};
                database.delete("cloud_cache", whereClause, whereArgs);
            }
        }
    }
}
