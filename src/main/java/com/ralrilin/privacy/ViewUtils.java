package com.ralrilin.privacy;

/**
 * Junk size levels: the scan screen turns its background and category icons by them.
 */
public final class ViewUtils {
    public static final int SIZE_LEVEL_LOW = 0;
    /** Above 10 MB. */
    public static final int SIZE_LEVEL_MEDIUM = 1;
    /** Above 70 MB. */
    public static final int SIZE_LEVEL_HIGH = 2;

    public static int getSizeLevel(long size) {
        if (size > 70L * 1024 * 1024) {
            return SIZE_LEVEL_HIGH;
        }
        return size > 10L * 1024 * 1024 ? SIZE_LEVEL_MEDIUM : SIZE_LEVEL_LOW;
    }
}
