/*
 * Handles taps on the real-time protection card body and action button. It enables real-time
 * protection in IgnoreListStore between the callback's before and after hooks, then logs a click
 * event.
 */
package com.ralrilin.privacy;

import android.view.View;

final class RealTimeIgnoreClickListener implements View.OnClickListener {
    final RealTimeProtectionDangerCard card;
    final Card.ItemViewCallback callback;

    RealTimeIgnoreClickListener(RealTimeProtectionDangerCard card, Card.ItemViewCallback callback) {
        this.card = card;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        if (this.callback != null) {
            this.callback.onBeforeAction();
        }
        // This call runs on the calling thread before onAfterAction. Once protection is enabled,
        // the danger module's shouldShow returns false.
        IgnoreListStore.setRealTimeEnabled(AppContext.getContext(), true);
        if (this.callback != null) {
            this.callback.onAfterAction();
        }
        Analytics2.logEventWithParams("Security_PageIssuesDetail_DangerCards_Clicked",
                new String[]{"Content", "Real-time protection"});
    }
}
