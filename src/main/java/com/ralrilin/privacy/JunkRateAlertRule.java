/*
 * Rate alert offered on the main path instead of the done page, used when rate_alert_done_or_main
 * is false, the opposite of JunkRateAlertDoneRule. The gating is the same except for the minimum
 * clean count. Here it comes from clean_popup_time and is compared as a double.
 */
package com.ralrilin.privacy;

public final class JunkRateAlertRule implements ContentCreator
{
	@Override
	public boolean accepts(final String placement)
	{
		boolean accepted = false;
		if ("JunkClean".equals(placement) && !RemoteConfig2.getBoolean("topic-1521011087185-41", "rate_alert_done_or_main", false)
				&& RemoteConfig.getInt(2, new String[]{"Application", "Modules", "RateAlert", "Clean"}) != 0
				&& !RateAlertPrefs.isJunkCleanRateAlertShown()
				&& RateAlertPrefs.shouldShowRateAlert()
				&& CleanTimeStore.isScanComplete()) {
			// only offered when at least 20 MB of junk was found
			final boolean isLargeJunk = (CleanTimeStore.getJunkSize() >= 20 * 1024 * 1024);
			// Default 2.0; an int count of 2 widens to 2.0 and passes the >= check.
			final double threshold = RemoteConfig2.getDouble("topic-1522478725200-121", "clean_popup_time", 2.0);
			if (CleanTimeStore.getCleanTimes() >= threshold && isLargeJunk) {
				accepted = true;
			}
		}
		return accepted;
	}

	@Override
	public void show(final DialogActivity dialog)
	{
		// Marked as shown before it is displayed, so accepts returns false from then on.
		RateAlertPrefs.markJunkCleanRateAlertShown();
		RateAlertPrefs.recordRateAlertShown();

		final String title = dialog.getString(R.string.junk_rate_alert_title, new FileSize(CleanTimeStore.getJunkSize()).display);
		dialog.getString(R.string.zp, dialog.getString(R.string.a7y));
		PromoLauncher.showContentPage(dialog, title, "Junk");
	}

	@Override
	public String getKey()
	{
		return "JunkRateAlert";
	}
}
