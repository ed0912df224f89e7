/*
 * Supplies the usage-access card to content slots, with a fresh UsageAccessCard for both
 * getPrivacyInfo and getContentView. isValid repeats UsageAccessPromo's rule over the same keys
 * and store, so promotions or clicks counted by either path count against both.
 */
package com.ralrilin.privacy;

public final class UsageAccessPromoProvider implements ContentRuleProvider, ExternalContentViewProvider {

	@Override
	public final String getContentName() {
		return "UsageAccess";
	}

	@Override
	public final FastBoostContent getPrivacyInfo() {
		return new UsageAccessCard();
	}

	@Override
	public final boolean isValid() {
		if(RemoteConfig.getBoolean(false, "Application", "ContentRecommendRule", "Content", "UsageAccess", "Enable")) {
			PreferenceStore preferenceStore = PreferenceStore.get(AppContext.getContext(), "optimizer_usage_access_content");

			int promotedCount = preferenceStore.getInt("USAGE_ACCESS_HAS_PROMOTED_COUNT", 0);
			int countLimit = RemoteConfig.getInt(0, "Application", "ContentRecommendRule", "Content", "UsageAccess", "DisplayCountLimit");

			// Counts start at 0 and only grow, so if DisplayCountLimit resolves to 0 this test
			// never passes and the card is never eligible.
			if (promotedCount < countLimit) {
				long lastPromoteTime = preferenceStore.getLong("USAGE_ACCESS_LAST_PROMOTED_TIME");
				long timeIntervalInMillis = (long) (RemoteConfig.getFloat(8, "Application", "ContentRecommendRule", "Content", "UsageAccess", "TimeIntervalInHour") * 60 * 60 * 1000);

				// Elapsed time is now minus the stored promotion time; with TimeIntervalInHour at
				// 8 the card needs a gap of 28,800,000 ms.
				if ((System.currentTimeMillis() - lastPromoteTime >= timeIntervalInMillis)
						&& (preferenceStore.getInt("USAGE_ACCESS_CLICKED_COUNT", 0) < RemoteConfig.getInt(2, "Application", "ContentRecommendRule", "Content", "UsageAccess", "ClickCountLimit"))
						&& !PermissionUtils.hasUsageStatsPermission()) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public final ExternalContentView getContentView() {
		return new UsageAccessCard();
	}
}
