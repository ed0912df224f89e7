/*
 * Decides whether the app-lock danger card appears and which kind it is. shouldShow computes a
 * type that createCard reads later, so shouldShow must run before createCard; createCard returns
 * the unauthorized card for any type other than 1.
 */
package com.ralrilin.privacy;

public final class AppLockCardProvider implements CardProvider {
    // 0 = nothing to show, 1 = recommend card, 2 = unauthorized card
    private int type = 0;

    @Override
    public final String getKey() {
        return "AppLock";
    }

    @Override
    public final Card createCard() {
        return this.type == 1 ? new AppLockRecommendCard() : new AppLockUnauthorizedCard();
    }

    @Override
    public final boolean shouldShow() {
        boolean shouldShow = true;

        if (!RemoteConfig2.getBoolean("topic-1527841156493-291", "with_applock", true)) {
            return false;
        } else {
            // The type is reset on each call so a result from an earlier check does not carry
            // over. The recommend branch is taken only while a check is pending; otherwise the
            // unauthorized branch is tried.
            this.type = 0;
            if (SecurityUtil.needsCheck()) {
                if (!GoogleAccountHelper.getRecommendPackages().isEmpty() && SecurityUtil.shouldShow("SECURITY_ISSUE_TYPE_APP_LOCK_RECOMMEND")) {
                    this.type = 1;
                }
            } else if (SecurityUtil.hasUnsafeItems() && SecurityUtil.shouldShow("SECURITY_ISSUE_TYPE_APP_LOCK_UNAUTHORIZED")) {
                this.type = 2;
            }
            if (this.type == 0) {
                shouldShow = false;
            }
            return shouldShow;
        }
    }
}
