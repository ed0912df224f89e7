package com.bridazo.test.module.security.scanresult.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The cards and guides of the scan result screen, added by the application in the main process.
 */
public class ScanResultDataSource {
    public final List<Object> items = new ArrayList<>();

    public void addItem(Object item) {
        items.add(item);
    }

    public static class Holder {
        private static final ScanResultDataSource INSTANCE = new ScanResultDataSource();

        public static ScanResultDataSource getInstance() {
            return INSTANCE;
        }
    }
}
