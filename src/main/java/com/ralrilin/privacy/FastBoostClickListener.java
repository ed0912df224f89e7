/*
 * Starts the usage-access grant flow from a fast-boost card click and logs it under the listener's
 * placement name. The listener is also passed as the StringConsumer, so it receives
 * accept("UsageAccess") after settings open.
 */
package com.ralrilin.privacy;

import android.view.View;

final class FastBoostClickListener implements View.OnClickListener {
	final UsageAccessCard usageAccessCard;

	final FastBoostContentListener listener;

	FastBoostClickListener(UsageAccessCard usageAccessCard, FastBoostContentListener listener) {
		this.usageAccessCard = usageAccessCard;
		this.listener = listener;
	}

	@Override
	public final void onClick(View v) {
		UsageAccessHelper.launchUsageAccessGrant(listener, "FastBoost");
		EventTracker.logEventWithParams("Content_Clicked", "Placement_Content", listener.getPlacementName() + "_UsageAccess");
	}
}
