package com.bridazo.test.module.callassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CallAssistantProviderTest {

    /** The manifest's provider serves SpamCallInfo: a second insert of a number replaces its row; other paths get nothing. */
    @Test
    public void spamCallInfoReplacesByNumber() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = Uri.parse("content://com.ralrilin.privacy.callassistant/SpamCallInfo");
        ContentValues values = new ContentValues();
        values.put("number", "5551234");
        values.put("mark_count", 1);
        resolver.insert(uri, values);
        values.put("mark_count", 3);
        resolver.insert(uri, values);
        Cursor cursor = resolver.query(uri, new String[]{"mark_count"}, "number=?", new String[]{"5551234"}, null);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals(3, cursor.getInt(0));
        cursor.close();
        assertNull(resolver.query(Uri.parse("content://com.ralrilin.privacy.callassistant/Other"), null, null, null, null));
        assertEquals(1, resolver.delete(uri, "number=?", new String[]{"5551234"}));
    }
}
