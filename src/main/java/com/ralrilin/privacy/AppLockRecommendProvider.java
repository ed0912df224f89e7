/*
 * Offers app-lock content to several placements and decides whether it may be shown.
 * shouldShowContent combines remote configuration with the promotion and click history that
 * AppLockHelper records. loadContent and isValid report that decision, and each factory method
 * returns a new AppLockContent.
 */
package com.ralrilin.privacy;

public final class AppLockRecommendProvider implements DonePageContentProvider, ContentRuleProvider, ExternalContentViewProvider, ContentCardFactory2 {
    @Override
    public final String getContentName() {
        return "AppLock";
    }

    private static boolean shouldShowContent() {
        boolean shouldShow = false;
        // With the remote enable flag off, which is its default, the content is never shown.
        if (RemoteConfig.getBoolean(false, "Application", "ContentRecommendRule", "Content", "AppLock", "Enable")) {
            final PreferenceStore preferenceStore = PreferenceStore.get(AppContext.get(), AppLockHelper.APP_LOCK_CONTENT_PREF_NAME);
            int hasPromotedCount = preferenceStore.getInt(AppLockHelper.APP_LOCK_HAS_PROMOTED_COUNT, 0);
            int displayCountLimit = RemoteConfig.getInt(0, "Application", "ContentRecommendRule", "Content", "AppLock", "DisplayCountLimit");

            // The display-count limit defaults to 0, so without a configured value no promotion
            // passes this check.
            if (hasPromotedCount < displayCountLimit) {
                long lastTimeMillis = preferenceStore.getLong(AppLockHelper.APP_LOCK_LAST_PROMOTED_TIME);
                float contentRecommendTimeInterval = RemoteConfig.getFloat(8.0F, "Application", "ContentRecommendRule", "Content", "AppLock", "TimeIntervalInHour");
                // Hours are converted to milliseconds; the default of 8 hours gives 28,800,000 ms.
                long intervalMillis = (long) (contentRecommendTimeInterval * 60 * 60 * 1000);
                long currentTimeMillis = System.currentTimeMillis();

                // The last promotion must be at least one full interval old.
                if (currentTimeMillis - lastTimeMillis >= intervalMillis) {
                    int userHasClickedCount = preferenceStore.getInt(AppLockHelper.APP_LOCK_CLICKED_COUNT, 0);
                    int userHasClickedCountLimit = RemoteConfig.getInt(2, "Application", "ContentRecommendRule", "Content", "AppLock", "ClickCountLimit");

                    // With the default limit of 2, the content stops after the user has clicked it
                    // twice.
                    if (userHasClickedCount < userHasClickedCountLimit) {
                        // The content is shown only when every earlier check passes and the
                        // app-lock feature is not disabled in its settings.
                        if (!AppLockSettings.isDisabled()) {
                            shouldShow = true;
                        }
                    }
                }
            }
        }
        return shouldShow;
    }

    @Override
    public final void loadContent(ContentSource.Callback placementInfoHost) {
        placementInfoHost.onResult(shouldShowContent());
    }

    @Override
    public final DonePageContentView getDonePageContentView() {
        return new AppLockContent();
    }

    @Override
    public final ContentCard createCard(String placementId) {
        return new AppLockContent();
    }

    @Override
    public final boolean isValid() {
        return shouldShowContent();
    }

    @Override
    public final FastBoostContent getPrivacyInfo() {
        return new AppLockContent();
    }

    @Override
    public final ExternalContentView getContentView() {
        return new AppLockContent();
    }
}
