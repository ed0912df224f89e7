/*
 * Shows the app-lock safe card only when no check is pending, no unsafe items remain and at least
 * one app is locked.
 */
package com.ralrilin.privacy;

public final class AppLockSafeCardProvider implements SafeCardProvider {
    @Override
    public final String getKey() {
        return "AppLock";
    }

    @Override
    public final boolean isVisible() {
        return !SecurityUtil.needsCheck() && !SecurityUtil.hasUnsafeItems() && AppLockManager.getLockedAppCount() > 0;
    }

    @Override
    public final ExtraItem createCard() {
        return new AppLockSafeCard();
    }
}
