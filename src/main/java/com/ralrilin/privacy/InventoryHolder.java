/*
 * Shares one flag that marks an inventory query as in progress; InventoryQueryListener clears it.
 */
package com.ralrilin.privacy;

import java.util.concurrent.atomic.AtomicBoolean;

public final class InventoryHolder {
    public AtomicBoolean querying = new AtomicBoolean(false);
}
