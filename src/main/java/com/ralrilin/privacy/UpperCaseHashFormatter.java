/*
 * Hashes the input with Md5Util.hashString and upper-cases any non-empty result using Locale.US,
 * so the device locale cannot alter the letters.
 */
package com.ralrilin.privacy;

import android.text.TextUtils;

import java.util.Locale;

public final class UpperCaseHashFormatter implements HashFormatter {
    @Override
    public final String format(final String raw) {
        final String input = raw;
        String hash = Md5Util.hashString(input);
        if (!TextUtils.isEmpty(hash)) {
            hash = hash.toUpperCase(Locale.US);
        }
        return hash;
    }
}
