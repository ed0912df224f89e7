/*
 * Lenient string parsers: null or empty input and unparsable text fall back to a default instead
 * of throwing.
 */
package com.ralrilin.privacy;

import android.text.TextUtils;

final class ParseUtil {
    public static int parseIntOrDefault(String str, int defaultValue) {
        int value = defaultValue;
        if (!TextUtils.isEmpty(str)) {
            try {
                value = Integer.parseInt(str);
            } catch (NumberFormatException ignored) {
                // Plain decimal is tried first, so "010" gives 10; only text that parseInt
                // rejects, such as "0x1F" (31) or "#FF" (255), reaches decode.
                try {
                    value = Integer.decode(str);
                } catch (NumberFormatException exception) {
                    exception.getMessage();
                }
            }
        }
        return value;
    }

    public static long parseLongOrDefault(String str, long defaultValue) {
        long value = defaultValue;
        if (!TextUtils.isEmpty(str)) {
            try {
                value = Long.parseLong(str);
            } catch (NumberFormatException exception) {
                exception.getMessage();
            }
        }
        return value;
    }

    public static boolean parseBoolean(String str) {
        // Null or empty counts as true; otherwise only "true", in any case, does, so "yes" gives
        // false.
        return TextUtils.isEmpty(str) || Boolean.parseBoolean(str);
    }
}
