/*
 * String helpers that treat null and empty alike through TextUtils.isEmpty. They lower-case text,
 * take a path's last segment, compare dotted version strings and normalize null-like values.
 */
package com.ralrilin.privacy;

import android.text.TextUtils;

import java.util.Locale;

/**
 * String related utilities
 */
public final class StringUtils {

    /**
     * Turn a string to lower case in safe.
     *
     * @param value the string value
     * @return the normalized string
     */
    public static String toLowerSafe(String value) {
        return TextUtils.isEmpty(value) ? "" : value.toLowerCase(Locale.US);
    }

    public static String lastPathSegment(String path, String segment) {
        if (!TextUtils.isEmpty(path)) {
            // The -1 limit keeps trailing empty parts, so "a/b/" ends in "" and yields the
            // fallback, while "a/b" yields "b".
            String[] names = path.split("/", -1);
            String last = names[names.length - 1];
            if (!TextUtils.isEmpty(last)) {
                return last;
            }
        }
        return segment;
    }

    public static int compareVersions(final String v1, final String v2) {
        if (TextUtils.isEmpty(v1) && TextUtils.isEmpty(v2)) {
            return 0;
        }
        if (TextUtils.isEmpty(v1)) {
            return -1;
        }
        if (TextUtils.isEmpty(v2)) {
            return 1;
        }

        // Splitting on runs of non-alphanumerics turns "1.2-beta" into 1, 2 and beta.
        final String[] vals1 = v1.split("[^a-zA-Z0-9]+");
        final String[] vals2 = v2.split("[^a-zA-Z0-9]+");

        final int length = Math.min(vals1.length, vals2.length);
        // The extra pass at i == length settles ties by part count: "1.2" against "1.2.1" returns
        // -1.
        for (int i = 0; i <= length; ++i) {
            if (i == vals1.length) {
                return (i == vals2.length) ? 0 : -1;
            } else if (i == vals2.length) {
                return 1;
            }

            // A part that is not a number keeps Integer.MAX_VALUE, so words sort after numbers.
            // Two words fall through to the string comparison below.
            int num1 = Integer.MAX_VALUE;
            try {
                num1 = Integer.parseInt(vals1[i]);
            } catch (final Exception ignored) {

            }

            int num2 = Integer.MAX_VALUE;
            try {
                num2 = Integer.parseInt(vals2[i]);
            } catch (final Exception ignored) {

            }

            // The result is the numeric difference, not just its sign: "1.10" against "1.9"
            // returns 1, and "1.3" against "1.9" returns -6.
            final int delta = (num1 - num2);
            if (delta != 0) {
                return delta;
            }

            final int stringComp = vals1[i].compareTo(vals2[i]);
            if (stringComp != 0) {
                return stringComp;
            }
        }

        return 0;
    }

    public static String nullToEmpty(final String src) {
        // The literal text "null" is also turned into "".
        return (TextUtils.isEmpty(src) || TextUtils.equals("null", src)) ?
                "" : src;
    }

}
