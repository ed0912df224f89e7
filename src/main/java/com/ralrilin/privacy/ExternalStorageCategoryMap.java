package com.ralrilin.privacy;

import java.util.HashMap;

/**
 * Maps app id to category: 0 and 1 pick the storage directory, and ids not listed here are not
 * handled.
 */
final class ExternalStorageCategoryMap extends HashMap<Integer, Integer> {

    ExternalStorageCategoryMap() {
        put(0, 0);
        put(1, 0);
        put(9, 0);
        put(5, 0);
        put(6, 0);
        put(8, 1);
        put(2, 1);
        put(10, 1);
        put(11, 1);
    }
}
