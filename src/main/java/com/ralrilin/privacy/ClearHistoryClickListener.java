/*
 * Click handler for the browsing-history card. It wraps a background history clear between the
 * callback's before and after hooks, then logs a click event.
 */
package com.ralrilin.privacy;

import android.view.View;

final class ClearHistoryClickListener implements View.OnClickListener {
    final BrowsingHistoryDangerCard card;
    final Card.ItemViewCallback callback;

    ClearHistoryClickListener(BrowsingHistoryDangerCard card, Card.ItemViewCallback callback) {
        this.card = card;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        // callback may be null, and each hook is skipped in that case.
        if (this.callback != null) {
            this.callback.onBeforeAction();
        }
        // The clear runs on a new thread, so onAfterAction fires without waiting for it to finish.
        new Thread(new ClearHistoryTask(this)).start();
        if (this.callback != null) {
            this.callback.onAfterAction();
        }
        Analytics2.logEventWithParams("Security_PageIssuesDetail_DangerCards_Clicked",
                new String[]{"Content", "Browsing history"});
    }
}
