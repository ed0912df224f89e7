/*
 * On a successful ad load, sets the promote screen's adLoaded flag and calls expandPanel, which
 * also needs the delay flag set; failed loads are ignored.
 */
package com.ralrilin.privacy;

import net.vallara.ads.expressad.ExpressAdView;

final class AdLoadCallback implements ExpressAdView.AdEventListener {
    final OrganizerPromoteActivity activity;

    AdLoadCallback(OrganizerPromoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdLoaded() {
        activity.adLoaded = true;
        activity.expandPanel();
    }

    @Override
    public final void onAdFailed(AdError2 error) {
    }
}
