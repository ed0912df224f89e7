/*
 * Lazily created singleton exposing a public AsyncContentHolder queue, to which
 * PackageChangeMonitor hands the names of removed packages.
 */
package com.ralrilin.privacy;

public class ResidualJunkHub {
    private static volatile ResidualJunkHub instance;
    public AsyncContentHolder<ActionContent> queue = new AsyncContentHolder<>();

    public static ResidualJunkHub getInstance() {
        // Checked again under the class lock, so concurrent first calls build only one hub.
        if (instance == null) {
            synchronized (ResidualJunkHub.class) {
                if (instance == null) {
                    instance = new ResidualJunkHub();
                }
            }
        }
        return instance;
    }

    private ResidualJunkHub() {
    }
}
