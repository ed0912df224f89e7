package com.ralrilin.privacy;

import android.view.View;

/**
 * Closes the banner without any tracking; owner is held but not used.
 */
final class BannerDismissListener implements View.OnClickListener {
	final ExternalSpecificJunkContent owner;

	BannerDismissListener(ExternalSpecificJunkContent externalSpecificJunkContent) {
		owner = externalSpecificJunkContent;
	}

	@Override // android.view.View.OnClickListener
	public final void onClick(View view) {
		BannerManager.getInstance().dismiss();
	}
}
