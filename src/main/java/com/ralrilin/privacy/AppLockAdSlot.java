/*
 * Validatable content that exposes the view holder for an app-lock ad slot.
 */
package com.ralrilin.privacy;

public interface AppLockAdSlot extends ValidatableContent {
    AppLockAdViewHolder getViewHolder();
}
