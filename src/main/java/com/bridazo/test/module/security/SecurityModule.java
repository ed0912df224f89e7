package com.bridazo.test.module.security;

/**
 * Security module of the main process; the application creates it once at start.
 */
public class SecurityModule {
    private SecurityModule() {
    }

    public static class Holder {
        private static final SecurityModule INSTANCE = new SecurityModule();

        public static SecurityModule getInstance() {
            return INSTANCE;
        }
    }
}
