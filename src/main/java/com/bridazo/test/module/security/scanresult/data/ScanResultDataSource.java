package com.bridazo.test.module.security.scanresult.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The result entries that other modules add at start for the security result page, in the order
 * added.
 */
public class ScanResultDataSource {
    private final List<Object> items = new ArrayList<>();

    public static class Holder {
        private static final ScanResultDataSource INSTANCE = new ScanResultDataSource();

        public static ScanResultDataSource getInstance() {
            return INSTANCE;
        }
    }

    public synchronized void addItem(Object item) {
        if (!items.contains(item)) {
            items.add(item);
        }
    }
}
