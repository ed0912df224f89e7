/*
 * Click handler for the browsing-history card's more button. Each click builds a new ConfirmDialog
 * anchored on that button, with IgnoreCallback and FixCallback reading the callback stored here.
 */
package com.ralrilin.privacy;

import android.view.View;

final class OpenFixPopupListener implements View.OnClickListener {
    final BrowsingHistoryDangerCard card;
    final BaseActivity2 activity;
    final CardViewHolder viewHolder;
    final Card.ItemViewCallback callback;

    OpenFixPopupListener(BrowsingHistoryDangerCard card, BaseActivity2 activity, CardViewHolder viewHolder,
                         Card.ItemViewCallback callback) {
        this.card = card;
        this.activity = activity;
        this.viewHolder = viewHolder;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        // Because each click creates a fresh ConfirmDialog, that dialog's popupWindow check never
        // sees an earlier popup from this listener.
        new ConfirmDialog(activity).showPopup(viewHolder.moreButton, new IgnoreCallback(this), new FixCallback(this));
    }
}
