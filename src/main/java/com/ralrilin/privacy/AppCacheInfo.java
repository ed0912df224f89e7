/*
 * Pairs a key and a value string with a growing list of non-empty path strings; equals and
 * hashCode use only the key and value, so two instances whose path lists differ still compare
 * equal.
 */
package com.ralrilin.privacy;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public final class AppCacheInfo {
    private String key;
    public List<String> getKey = new ArrayList();

    private String value;

    private volatile int hashCache;

    public AppCacheInfo(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public final String getKeyText() {
        // Concatenating with an empty string turns a null key into the text "null", so this never
        // returns null.
        return key + "";
    }

    public final void add(String path) {
        // Null and empty paths are dropped.
        if (!TextUtils.isEmpty(path)) {
            getKey.add(path);
        }
    }


    public final String getValue() {
        return value + "";
    }

    public final List<String> getItems() {
        // Returns a copy, so later add calls do not show up in a list already handed out.
        return new ArrayList<>(getKey);
    }

    @Override
    public final boolean equals(Object obj) {
        boolean ret;
        if (obj == this) {
            ret = true;
        } else if (!(obj instanceof AppCacheInfo)) {
            ret = false;
        } else {
            AppCacheInfo info = (AppCacheInfo) obj;
            ret = (TextUtils.equals(key, info.key) && TextUtils.equals(value, info.value));
        }
        return ret;
    }

    @Override
    public final int hashCode() {
        int h = hashCache;
        // Zero marks the hash as not yet computed; the volatile field lets other threads see the
        // cached value.
        if (h == 0) {
            h = 17;
            // A null key or value contributes 0, matching equals, which accepts nulls.
            h = h * 31 + (key == null ? 0 : key.hashCode());
            h = h * 31 + (value == null ? 0 : value.hashCode());
            hashCache = h;
        }
        return h;
    }

    @Override
    public final String toString() {
        return key + value;
    }
}
