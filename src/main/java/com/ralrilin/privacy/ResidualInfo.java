/*
 * Pair of two strings that is never changed after construction, with null-tolerant equality and a
 * lazily cached hash.
 */
package com.ralrilin.privacy;

import android.text.TextUtils;

public final class ResidualInfo {
    private String firstPart;
    private String secondPart;

    private volatile int hashCache;

    public ResidualInfo(String firstPart, String secondPart) {
        this.firstPart = firstPart;
        this.secondPart = secondPart;
    }

    public final String getFirstPart() {
        // A null part comes back as the text "null" rather than null.
        return firstPart + "";
    }

    public final String getSecondPart() {
        return secondPart + "";
    }

    @Override
    public final boolean equals(Object obj) {
        boolean ret;
        if (obj == this) {
            ret = true;
        } else if (!(obj instanceof ResidualInfo)) {
            ret = false;
        } else {
            ResidualInfo reg = (ResidualInfo) obj;
            ret = (TextUtils.equals(firstPart, reg.firstPart) && TextUtils.equals(secondPart, reg.secondPart));
        }
        return ret;
    }

    @Override
    public final int hashCode() {
        // A zero cache means not yet computed; volatile makes a stored hash visible to other
        // threads, and racing threads compute the same value.
        int h = hashCache;
        if (h == 0) {
            h = 17;
            // A null part hashes as 0, matching equals, which tolerates nulls.
            h = h * 31 + (firstPart == null ? 0 : firstPart.hashCode());
            h = h * 31 + (secondPart == null ? 0 : secondPart.hashCode());
            hashCache = h;
        }
        return h;
    }

    @Override
    public final String toString() {
        // Joins the raw fields without a separator, so a null part prints as "null".
        return firstPart + secondPart;
    }
}
