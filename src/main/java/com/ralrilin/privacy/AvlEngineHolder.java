/*
 * Holds one AVLA instance, created at class load and returned by getEngine.
 */
package com.ralrilin.privacy;

import com.avl.engine.security.AVLA;

public final class AvlEngineHolder {
    private static final AVLA engine = new AVLA();

    public static AVLA getEngine() {
        return engine;
    }
}
