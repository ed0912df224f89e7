/*
 * Supplies the real-time protection safe card under the key "RealTimeProtection". It is visible
 * only while protection is enabled in IgnoreListStore.
 */
package com.ralrilin.privacy;

public final class RealTimeProtectionSafeCardProvider implements SafeCardProvider {
    @Override
    public final boolean isVisible() {
        return IgnoreListStore.isRealTimeEnabled(AppContext.getContext());
    }

    @Override
    public final ExtraItem createCard() {
        return new RealTimeProtectionSafeCardView();
    }

    @Override
    public final String getKey() {
        return "RealTimeProtection";
    }
}
