/*
 * Provides the real-time protection danger card under the key "RealTimeProtection". It is shown
 * only while protection is disabled and SecurityUtil still allows that issue type.
 */
package com.ralrilin.privacy;

public final class RealTimeProtectionDangerModule implements CardProvider {
    @Override
    public final String getKey() {
        return "RealTimeProtection";
    }

    @Override
    public final Card createCard() {
        return new RealTimeProtectionDangerCard();
    }

    @Override
    public final boolean shouldShow() {
        return !IgnoreListStore.isRealTimeEnabled(AppContext.getContext()) && SecurityUtil.shouldShow("SECURITY_ISSUE_TYPE_REAL_TIME_PROTECTION");
    }
}
