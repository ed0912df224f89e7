/*
 * Click handler for the real-time card's more button. Each click opens a new ConfirmDialog
 * anchored on that button, wired to RealTimeIgnoreCallback and RealTimeFixCallback, which read the
 * callback field held here.
 */
package com.ralrilin.privacy;

import android.view.View;

final class RealTimeOpenFixPopupListener implements View.OnClickListener {
    final RealTimeProtectionDangerCard card;
    final BaseActivity2 activity;
    final CardViewHolder viewHolder;
    final Card.ItemViewCallback callback;

    RealTimeOpenFixPopupListener(RealTimeProtectionDangerCard card, BaseActivity2 activity, CardViewHolder viewHolder,
                                 Card.ItemViewCallback callback) {
        this.card = card;
        this.activity = activity;
        this.viewHolder = viewHolder;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        new ConfirmDialog(activity).showPopup(viewHolder.moreButton, new RealTimeIgnoreCallback(this), new RealTimeFixCallback(this));
    }
}
