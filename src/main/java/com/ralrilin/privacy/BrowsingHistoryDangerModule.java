/*
 * Provides the browsing-history danger card under the key "BrowsingHistory". It is shown only
 * while the stored count is positive and SecurityUtil still allows that issue type.
 */
package com.ralrilin.privacy;

public final class BrowsingHistoryDangerModule implements CardProvider {
    @Override
    public final String getKey() {
        return "BrowsingHistory";
    }

    @Override
    public final Card createCard() {
        return new BrowsingHistoryDangerCard();
    }

    @Override
    public final boolean shouldShow() {
        return IgnoreListStore.getIgnoredCount(AppContext.getContext()) > 0 && SecurityUtil.shouldShow("SECURITY_ISSUE_TYPE_BROWSING_HISTORY");
    }
}
