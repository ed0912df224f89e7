package com.bridazo.test.module.safebox;

/**
 * Safe box manager of the work process; the application creates it once at start.
 */
public class SafeBoxManager {
    private SafeBoxManager() {
    }

    public static class Holder {
        private static final SafeBoxManager INSTANCE = new SafeBoxManager();

        public static SafeBoxManager getInstance() {
            return INSTANCE;
        }
    }
}
