/*
 * Callbacks an entrance view fires: first when ready, then to show content.
 */
package com.ralrilin.privacy;

public abstract interface EntranceListener {
    public abstract void onEntranceReady();

    public abstract void onShowContent();
}
