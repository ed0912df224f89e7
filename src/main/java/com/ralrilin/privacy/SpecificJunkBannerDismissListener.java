/*
 * Closes the specific-junk banner through BannerManager when the banner's dismiss control is
 * tapped.
 */
package com.ralrilin.privacy;

import android.view.View;

final class SpecificJunkBannerDismissListener implements View.OnClickListener {
	final ExternalSpecificJunkContent owner;

	SpecificJunkBannerDismissListener(ExternalSpecificJunkContent externalSpecificJunkContent) {
		owner = externalSpecificJunkContent;
	}

	@Override // android.view.View.OnClickListener
	public final void onClick(View view) {
		BannerManager.getInstance().dismiss();
	}
}
