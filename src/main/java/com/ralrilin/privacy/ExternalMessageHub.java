/*
 * Process-wide holder for an AsyncContentHolder of ActionContent items, created lazily on the
 * first getInstance call.
 */
package com.ralrilin.privacy;

public class ExternalMessageHub {
    private static volatile ExternalMessageHub instance;
    AsyncContentHolder<ActionContent> listeners = new AsyncContentHolder<>();

    public static ExternalMessageHub getInstance() {
        // Double-checked locking: instance is volatile, so a second thread sees a fully built hub.
        if (instance == null) {
            synchronized (ExternalMessageHub.class) {
                if (instance == null) {
                    instance = new ExternalMessageHub();
                }
            }
        }
        return instance;
    }

    private ExternalMessageHub() {
    }
}
