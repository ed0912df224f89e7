/*
 * Handles a tap on the specific-junk banner. It dismisses the banner, opens MainActivity on its
 * junk function with the placement as the external-push origin, then records and logs the click.
 */
package com.ralrilin.privacy;

import android.content.Intent;
import android.view.View;

import com.bridazo.test.main.MainActivity;

final class SpecificJunkBannerClickListener implements View.OnClickListener {
	final ExternalSpecificJunkContent owner;
	final String placement;

	SpecificJunkBannerClickListener(ExternalSpecificJunkContent externalSpecificJunkContent, String str) {
		owner = externalSpecificJunkContent;
		placement = str;
	}

	@Override // android.view.View.OnClickListener
	public final void onClick(View view) {
		BannerManager.getInstance().dismiss();
		Intent intent = new Intent(AppContext.get(), MainActivity.class);
		intent.addFlags(872480768);
		intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_JUNK");
		intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
		// The origin name uses the same placement-plus-content-key form that
		// ExternalSpecificJunkContent logs for views.
		intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placement + "_JunkExternalSpecificJunkFound");
		AppContext.get().startActivity(intent);
		// Passes 3, the same value that selects the banner in showByDisplayType.
		ExternalControl.recordClick(3);
		EventTracker.logEventWithParams("External_Content_Clicked", true, "Placement_Content", placement
				+ "_JunkExternalSpecificJunkFound", "Placement_Content_Controller", placement + "_JunkExternalSpecificJunkFound_Banner");
		TopicEventLogger.logTopicEvent("topic-1516003531231-87", "banner_click");
	}
}
