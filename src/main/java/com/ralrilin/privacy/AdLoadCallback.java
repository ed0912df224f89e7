package com.ralrilin.privacy;

final class AdLoadCallback implements AdBase.AdEventListener {
    final OrganizerPromoteActivity activity;

    AdLoadCallback(OrganizerPromoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdLoaded() {
        // The flag must be set before calling expandPanel, which checks it.
        activity.adLoaded = true;
        activity.expandPanel();
    }

    @Override
    public final void onAdFailed(AdError2 error) {
    }
}
