/*
 * Thin wrapper over the private SharedPreferences file "avl_conf" for long, string and boolean
 * values. Reads take a default (always 0 for longs). Writes either commit synchronously and return
 * whether that worked, or apply asynchronously and return true, because apply reports nothing.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsStore {
    public final SharedPreferences prefs;

    public PrefsStore(Context context) {
        this.prefs = context.getSharedPreferences("avl_conf", Context.MODE_PRIVATE);
    }

    public final long getLong(String key) {
        return this.prefs.getLong(key, 0);
    }

    public final String getString(String key, String defValue) {
        return this.prefs.getString(key, defValue);
    }


    /**
     * Always commits, so the call blocks until the write finishes.
     */
    public final boolean putLong(String key, long value) {
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putLong(key, value);
        return edit.commit();
    }

    public final boolean putString(String key, String value, boolean useApply) {
        SharedPreferences.Editor put = this.prefs.edit();
        put.putString(key, value);
        boolean result = true;
        // With useApply the result stays true even if the later background write fails.
        if (useApply) {
            put.apply();
        } else {
            result = put.commit();
        }
        return result;
    }

    public final boolean getBoolean(String key, boolean defValue) {
        return this.prefs.getBoolean(key, defValue);
    }

    public final boolean putBoolean(String key, boolean value, boolean useApply) {
        SharedPreferences.Editor put = this.prefs.edit();
        put.putBoolean(key, value);
        boolean result = true;
        if (useApply) {
            put.apply();
        } else {
            result = put.commit();
        }
        return result;
    }

}
