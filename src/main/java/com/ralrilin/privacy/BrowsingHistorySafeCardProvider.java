/*
 * Supplies the browsing-history safe card under the key "BrowsingHistory". It is visible only
 * while the stored count is zero or below, the reverse of the danger module's count test.
 */
package com.ralrilin.privacy;

public final class BrowsingHistorySafeCardProvider implements SafeCardProvider {
    @Override
    public final boolean isVisible() {
        return IgnoreListStore.getIgnoredCount(AppContext.getContext()) <= 0;
    }

    @Override
    public final ExtraItem createCard() {
        return new BrowsingHistorySafeCardView();
    }

    @Override
    public final String getKey() {
        return "BrowsingHistory";
    }
}
