/*
 * Wraps another ConfReader and exposes its values as strings. An empty key returns null without
 * asking the delegate, and a non-String value fails the cast. getLongValue returns -1 when the
 * value is missing or empty.
 */
package com.ralrilin.privacy;

import android.text.TextUtils;

public final class ValueAdapter implements ConfReader {

    private final ConfReader delegate;

    public ValueAdapter(ConfReader delegate) {
        this.delegate = delegate;
    }

    @Override
    public Object get(String key) {
        return getStringValue(key);
    }

    public String getStringValue(String key) {
        return TextUtils.isEmpty(key) ? null : (String) delegate.get(key);
    }

    final long getLongValue(String key) {
        String value = getStringValue(key);
        // Long.parseLong throws NumberFormatException for non-numeric text.
        return TextUtils.isEmpty(value) ? -1 : Long.parseLong(value);
    }

}
