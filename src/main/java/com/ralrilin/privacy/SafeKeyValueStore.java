/*
 * A ConfReader wrapper that forwards lookups only for non-empty keys and a non-null delegate,
 * returning null otherwise. It also provides static parsers that fall back to a default instead of
 * throwing on bad text.
 */
package com.ralrilin.privacy;

import android.text.TextUtils;

public final class SafeKeyValueStore implements ConfReader {
    private final ConfReader delegate;

    SafeKeyValueStore(ConfReader reader) {
        this.delegate = reader;
    }

    /**
     * For example, "42" gives 42, while "4x", an empty or null string, or a value outside int
     * range gives defaultValue.
     */
    static int parseIntOr(String value, int defaultValue) {
        int result = defaultValue;
        if (!TextUtils.isEmpty(value)) {
            try {
                result = Integer.parseInt(value);
            } catch (NumberFormatException ignored) {

            }
        }

        return result;
    }

    /**
     * Returns a boxed Long that is never null, because the default is boxed when the text is empty
     * or invalid.
     */
    static Long parseLongOr(String value, long defaultValue) {
        Long result = defaultValue;
        if (!TextUtils.isEmpty(value)) {
            try {
                result = Long.parseLong(value);
            } catch (NumberFormatException ignored) {

            }
        }

        return result;
    }

    @Override
    public final Object get(String key) {
        return !TextUtils.isEmpty(key) && this.delegate != null ? this.delegate.get(key) : null;
    }
}
