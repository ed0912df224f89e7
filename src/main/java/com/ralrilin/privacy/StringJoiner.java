package com.ralrilin.privacy;

/** Joins text pieces, such as the two halves of an error code ("1" + "0300"). */
public final class StringJoiner {

    public static String concat(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }
}
