/*
 * Starts the usage-access grant flow from the uninstall-alert card and logs the click; the
 * consumer receives accept("UsageAccess") once settings open, unless it is null.
 */
package com.ralrilin.privacy;

import android.view.View;

final class UsageAccessClickListener implements View.OnClickListener {
	final UsageAccessCard usageAccessCard;

	final StringConsumer consumer;

	UsageAccessClickListener(UsageAccessCard usageAccessCard, StringConsumer consumer) {
		this.usageAccessCard = usageAccessCard;
		this.consumer = consumer;
	}

	@Override
	public final void onClick(View v) {
		UsageAccessHelper.launchUsageAccessGrant(consumer, "UninstallAlert");
		EventTracker.logEventWithParams("Content_Clicked", "Placement_Content", "UninstallAlert_UsageAccess");
	}
}
