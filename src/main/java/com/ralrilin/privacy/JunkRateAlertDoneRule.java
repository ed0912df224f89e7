/*
 * Done-page rate alert after a junk clean, offered when the remote flag rate_alert_done_or_main is
 * true. canShow also needs all of these: the JunkClean placement, a non-zero clean-count setting
 * that has been reached, no earlier showing, RateAlertPrefs approval, a completed scan, and at
 * least 20 MB of junk. show marks the alert as shown, then opens the content page with the junk
 * size in its title.
 */
package com.ralrilin.privacy;

public final class JunkRateAlertDoneRule implements DonePageAlertContent
{
	@Override
	public void show(final DialogActivity dialog)
	{
		RateAlertPrefs.markJunkCleanRateAlertShown();
		RateAlertPrefs.recordRateAlertShown();

		final String title = dialog.getString(R.string.junk_rate_alert_title, new FileSize(CleanTimeStore.getJunkSize()).display);
		dialog.getString(R.string.zp, dialog.getString(R.string.a7y));
		PromoLauncher.showContentPage(dialog, title, "Junk");
	}

	@Override
	public boolean canShow(final String placement)
	{
		// 20 * 1024 * 1024 is 20,971,520 bytes. The Clean setting, default 2, acts both as an
		// on/off switch (zero disables) and as the minimum clean count.
		return "JunkClean".equals(placement) && RemoteConfig2.getBoolean("topic-1521011087185-41", "rate_alert_done_or_main", false)
				&& RemoteConfig.getInt(2, new String[]{"Application", "Modules", "RateAlert", "Clean"}) != 0
				&& !RateAlertPrefs.isJunkCleanRateAlertShown()
				&& RateAlertPrefs.shouldShowRateAlert()
				&& CleanTimeStore.isScanComplete()
				&& CleanTimeStore.getCleanTimes() >= RemoteConfig.getInt(2, new String[]{"Application", "Modules", "RateAlert", "Clean"})
				&& CleanTimeStore.getJunkSize() >= 20 * 1024 * 1024;
	}

	@Override
	public String getKey()
	{
		return "JunkRateAlert";
	}
}
