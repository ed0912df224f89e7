package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;

import com.tormerio.commons.preference.PreferenceProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {

    private final List<Uri> changes = new ArrayList<>();

    private ContentObserver observer() {
        return new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                changes.add(uri);
            }
        };
    }

    /** A value written by a screen is seen by every store of the file, and its observers hear of it. */
    @Test
    public void writeIsReadBackAndAnnounced() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceStore.registerObserver(observer(), "optimizer_setting_language", "PREF_KEY_LANGUAGE_COUNTRY");
        PreferenceStore.getInstance(context, "optimizer_setting_language").putString("PREF_KEY_LANGUAGE_COUNTRY", "BR");
        ShadowLooper.idleMainLooper();
        assertEquals("BR", PreferenceStore.open(context, "optimizer_setting_language").getString("PREF_KEY_LANGUAGE_COUNTRY", ""));
        assertEquals("BR", LocaleUtils.getCountry());
        assertEquals(1, changes.size());
        assertTrue(changes.get(0).toString().endsWith("/optimizer_setting_language/PREF_KEY_LANGUAGE_COUNTRY"));
    }

    /** Another process reads and writes the same files through the preference provider. */
    @Test
    public void providerServesTheSameFiles() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceStore.registerObserver(observer(), "optimizer_session", "PREF_KEY_SESSION_ID");
        Bundle put = new Bundle();
        put.putString("EXTRA_FILE_NAME", "optimizer_session");
        put.putString("EXTRA_KEY", "PREF_KEY_SESSION_ID");
        put.putInt("EXTRA_VALUE", 42);
        context.getContentResolver().call(PreferenceProvider.getContentUri(context), "METHOD_PUT_INT", null, put);
        ShadowLooper.idleMainLooper();
        assertEquals(42, PreferenceStore.get(context, "optimizer_session").getInt("PREF_KEY_SESSION_ID", -1));
        assertEquals(1, changes.size());

        PreferenceStore.of(context, "optimizer_main").putBoolean("PREF_KEY_FLAG", true);
        Bundle get = new Bundle();
        get.putString("EXTRA_FILE_NAME", "optimizer_main");
        get.putString("EXTRA_KEY", "PREF_KEY_FLAG");
        Bundle result = context.getContentResolver().call(PreferenceProvider.getContentUri(context), "METHOD_GET_BOOLEAN", null, get);
        assertTrue(result.getBoolean("EXTRA_VALUE"));
    }

    /** A key that another process removes, or a file that it clears, through the provider is announced too. */
    @Test
    public void providerRemoveAndClearAreAnnounced() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceStore.registerObserver(observer(), "optimizer_session", "PREF_KEY_SESSION_ID");
        Bundle extras = new Bundle();
        extras.putString("EXTRA_FILE_NAME", "optimizer_session");
        extras.putString("EXTRA_KEY", "PREF_KEY_SESSION_ID");
        for (String method : new String[]{"METHOD_REMOVE", "METHOD_CLEAR"}) {
            PreferenceStore.get(context, "optimizer_session").putInt("PREF_KEY_SESSION_ID", 42);
            context.getContentResolver().call(PreferenceProvider.getContentUri(context), method, null, extras);
        }
        ShadowLooper.idleMainLooper();
        assertEquals(4, changes.size());
        assertEquals(-1, PreferenceStore.get(context, "optimizer_session").getInt("PREF_KEY_SESSION_ID", -1));
    }
}
