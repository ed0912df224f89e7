package com.bridazo.test.module.protection;

/**
 * Protection manager of the work process; the application creates it once at start.
 */
public class ProtectionManager {
    private static final ProtectionManager INSTANCE = new ProtectionManager();

    private ProtectionManager() {
    }

    public static ProtectionManager getInstance() {
        return INSTANCE;
    }
}
