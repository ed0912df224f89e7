/*
 * Stores clipboard entries in a SQLite table behind a ContentProvider and gives static helpers
 * that reach it through the ContentResolver and the application context. The helpers build
 * selections and ContentValues, and the provider's overrides pass them to the ClipboardDbHelper
 * and then notify observers of the fixed table URI. Inserts run in a transaction that also trims
 * the table to its newest rows. Each helper and override catches IllegalArgumentException and
 * returns a fallback value instead: -1, false, null or an empty list.
 */
package com.bridazo.test.module.clipboardmanager.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.tormerio.app.framework.HSApplication;

import java.util.ArrayList;
import java.util.List;

public class ClipboardManagerProvider extends ContentProvider {

    private static final String CLIPBOARD_MANAGER_TABLE = "clipboard_manager_table";
    private static final int COMPLETE_DATA_URI = 1;
    private ClipboardDbHelper dbHelper;
    private static final String TABLE_NAME = "ClipboardContents";
    private UriMatcher uriMatcher;

    /**
     * All helpers use this fixed authority and path; the URI an override is given is not used to
     * pick a table.
     */
    private static Uri getUri() {
        return Uri.parse( "content://com.ralrilin.privacy.clipboard_manager/" + CLIPBOARD_MANAGER_TABLE );
    }

    /**
     * Builds one OR selection with a placeholder per id, e.g. ids [4, 9] give "id=? or id=?" with
     * args {"4", "9"}. A null or empty list returns -1 without querying; otherwise the resolver's
     * deleted-row count is returned.
     */
    public static int deleteByIds( List<Long> ids ) {
        try {
            Context context = HSApplication.getContext();
            if ( ids != null && ids.size() > 0 ) {
                StringBuilder builder = new StringBuilder();
                int size = ids.size();
                String[] args = new String[size];
                for ( int i = 0; i < size; i++ ) {
                    builder.append( "id=?" );
                    args[i] = String.valueOf( ids.get( i ) );
                    if ( i < size - 1 ) {
                        builder.append( " or " );
                    }
                }
                // Ids are passed as selection arguments, not joined into the SQL text.
                return context.getContentResolver().delete( getUri(), builder.toString(), args );
            }
        } catch (IllegalArgumentException ignored) {
        }
        return -1;
    }

    /**
     * Despite the long return type, the result is the number of rows the resolver deleted, not the
     * removed id.
     */
    public static long deleteLatest() {
        long id = 0;
        try {
            Context context = HSApplication.getContext();
            Cursor cursor = context.getContentResolver().query( getUri(),
                    new String[]{ "id" }, null, null, "id desc" );
            // A null cursor returns 0 without deleting anything.
            if ( cursor == null ) {
                return 0;
            }
            try {
                // When the table is empty, id stays 0 and the delete below runs with "id=0".
                if ( cursor.moveToFirst() ) {
                    id = cursor.getLong( 0 );
                }
            } finally {
                cursor.close();
            }
            return context.getContentResolver().delete( getUri(),
                    "id=?", new String[]{ String.valueOf( id ) } );
        } catch (IllegalArgumentException ignored) {
        }
        return -1;
    }

    public static int deleteAll() {
        try {
            Context context = HSApplication.getContext();
            return context.getContentResolver().delete( getUri(), null, null );
        } catch (IllegalArgumentException ignored) {
        }
        return -1;
    }

    /**
     * Reads every row, newest create_time first, into entries flagged saved. A failure while
     * reading rows is printed and the entries read so far are still returned; on a failure before
     * the query returns, the list comes back empty.
     */
    public static List<ClipboardEntry> queryAll() {
        List<ClipboardEntry> entries = new ArrayList<>();
        try {
            Context context = HSApplication.getContext();
            Cursor cursor = context.getContentResolver().query( getUri(), null, null, null,
                    "create_time desc" );
            if ( cursor != null ) {
                try {
                    while ( cursor.moveToNext() ) {
                        ClipboardEntry entry = new ClipboardEntry();
                        entry.id = cursor.getLong( cursor.getColumnIndex( "id" ) );
                        entry.text = cursor.getString( cursor.getColumnIndex( "text" ) );
                        entry.createTime = cursor.getLong( cursor.getColumnIndex( "create_time" ) );
                        entry.saved = true;
                        entries.add( entry );
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                } finally {
                    cursor.close();
                }
            }
        } catch (IllegalArgumentException ignored) {
        }

        return entries;
    }


    /**
     * Entries that are null or have empty text are skipped and return false. Only text and
     * create_time are written; the entry's own id and saved fields are not stored.
     */
    public static boolean insertEntry( ClipboardEntry entry ) {
        try {
            if ( entry != null && !TextUtils.isEmpty( entry.text ) ) {
                Context context = HSApplication.getContext();
                ContentValues values = new ContentValues();
                values.put( "text", entry.text );
                values.put( "create_time", entry.createTime );
                Uri uri = context.getContentResolver().insert( getUri(), values );
                if ( uri != null ) {
                    return true;
                }
            }
        } catch (IllegalArgumentException ignored) {
        }
        return false;
    }

    // inserts the row, then keeps only the newest 100 rows by create_time
    private long insertAndTrim( ContentValues values ) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // A successful insert's row id is what insert returns to build the new row's URI.
            long id = dbHelper.getReadableDatabase()
                    .insert( TextUtils.isEmpty( TABLE_NAME ) ? "" : TABLE_NAME, null, values );

            // With "100,1" as the limit, SQLite skips the 100 newest rows by create_time and
            // returns the next one, so the cursor is empty until the table holds more than 100
            // rows.
            Cursor cursor = dbHelper.query( TABLE_NAME, new String[]{ "create_time" }, null, null,
                    "create_time desc", "100" + "," + 1 );
            if ( cursor != null ) {
                long minId = 0;
                try {
                    if ( cursor.moveToFirst() ) {
                        // Despite its name, this holds a create_time value, the 101st newest one.
                        minId = cursor.getLong( 0 );
                    }
                } finally {
                    cursor.close();
                }

                // Every row with a create_time at or below that value is removed, so rows sharing
                // that timestamp with it go too. With 101 rows, the oldest is deleted.
                if ( minId > 0 ) {
                    dbHelper.delete( TABLE_NAME, "create_time <= ?",
                            new String[]{ String.valueOf( minId ) } );
                }
                db.setTransactionSuccessful();
            }
            return id;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public int delete( Uri uri, String selection, String[] selectionArgs ) {
        try {
            // The URI is not consulted; the selection applies to the whole table.
            int count = dbHelper.delete( TABLE_NAME, selection, selectionArgs );
            // Observers of the table URI are notified after every delete, even one that removed no
            // rows.
            getContext().getContentResolver().notifyChange( getUri(), null );
            return count;
        } catch (IllegalArgumentException ignored) {
        }
        return -1;
    }

    @Override
    public String getType( Uri uri ) {
        return null;
    }

    @Override
    public Uri insert( Uri uri, ContentValues values ) {
        Uri viewUri;
        try {
            long id = insertAndTrim( values );
            getContext().getContentResolver().notifyChange( getUri(), null );
            // SQLiteDatabase.insert returns -1 on failure, which becomes a null URI; otherwise the
            // id is appended to the URI the caller passed in.
            viewUri = id == -1 ? null : ContentUris.withAppendedId( uri, id );
        } catch (IllegalArgumentException ignored) {
            // A failed insert returns null rather than a URI.
            viewUri = null;
        }

        return viewUri;
    }

    @Override
    public boolean onCreate() {
        // Registers the table path under an authority built from the app's package name, mapped to
        // COMPLETE_DATA_URI.
        uriMatcher = new UriMatcher( UriMatcher.NO_MATCH );
        uriMatcher.addURI( getContext().getPackageName() + ".clipboard_manager", CLIPBOARD_MANAGER_TABLE,
                COMPLETE_DATA_URI );
        dbHelper = new ClipboardDbHelper( getContext() );
        return true;
    }

    @Override
    public Cursor query( Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder ) {
        try {
            // Projection, selection and sort order are passed through, with no row limit.
            return dbHelper.query( TABLE_NAME, projection, selection, selectionArgs, sortOrder, null );
        } catch (IllegalArgumentException ignored) {
        }
        return null;
    }

    @Override
    public int update( Uri uri, ContentValues values, String selection, String[] selectionArgs ) {
        return 0;
    }

    @Override
    public Bundle call( String method, String arg, Bundle extras ) {
        return null;
    }
}
