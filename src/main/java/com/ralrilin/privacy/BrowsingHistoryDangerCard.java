/*
 * Danger card that offers to clear browser history. Binding shows the count read from
 * IgnoreListStore. Tapping the card or its action button starts the clear through
 * ClearHistoryClickListener, and the more button opens the ignore/fix popup through
 * OpenFixPopupListener. applyFix runs the same clear on a background thread and then resets the
 * stored count to 0, so the module's positive-count test stops showing the card.
 */
package com.ralrilin.privacy;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

public final class BrowsingHistoryDangerCard implements Card {
    @Override
    public final int getViewType() {
        return 2;
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(final BaseActivity2 context) {
        return new CardViewHolder(LayoutInflater.from(context).inflate(R.layout.md, null));
    }

    @Override
    public final void bindViewHolder(final BaseActivity2 context, RecyclerView.ViewHolder viewHolder, final ItemViewCallback callback) {
        // Holders of any other type are left untouched, since bindViewHolder receives a plain
        // RecyclerView.ViewHolder.
        if ((viewHolder instanceof CardViewHolder)) {
            final CardViewHolder cardViewHolder = (CardViewHolder) viewHolder;
            // The count is read on each bind, so the detail text shows the value at bind time; for
            // example, a count of 3 is formatted into the detail string as 3.
            int ignoreCount = IgnoreListStore.getIgnoredCount(AppContext.getContext());
            cardViewHolder.icon.setImageResource(R.drawable.wu);
            cardViewHolder.iconBadge.setVisibility(View.VISIBLE);
            cardViewHolder.title.setText(context.getString(R.string.a3w));
            cardViewHolder.subtitle.setVisibility(View.GONE);
            cardViewHolder.detail.setText(context.getString(R.string.a3v, new Object[] {Integer.valueOf(ignoreCount)}));
            cardViewHolder.actionButton.setText(context.getString(R.string.ga));
            // One listener instance serves both itemView and actionButton, so tapping either one
            // does the same clear.
            View.OnClickListener clearHistoryClickListener = new ClearHistoryClickListener(this, callback);
            cardViewHolder.itemView.setOnClickListener(clearHistoryClickListener);
            cardViewHolder.actionButton.setOnClickListener(clearHistoryClickListener);
            cardViewHolder.moreButton.setOnClickListener(new OpenFixPopupListener(this, context, cardViewHolder, callback));
        }
    }

    @Override
    public final void applyFix(final BaseActivity2 context, Card.ItemResolveCallback callback) {
        // Clearing runs off the calling thread, and the count reset follows the clear inside the
        // same runnable.
        new Thread(new Runnable() {
            @Override
            public final void run() {
                SecurityUtil.clearChromeHistory();
                IgnoreListStore.setIgnoreCount(AppContext.getContext(), 0);
            }
        }).start();
        // onResult(true) is called right after the thread starts, before the clear has finished.
        callback.onResult(true);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.md;
    }

    @Override
    public final String getKey() {
        return "BrowsingHistory";
    }

    @Override
    public final boolean shouldShow() {
        // Returns true only while the stored count is zero or negative.
        return IgnoreListStore.getIgnoredCount(AppContext.getContext()) <= 0;
    }

    @Override
    public final boolean isFixable() {
        return true;
    }

    @Override
    public final void onShown() {}

    @Override
    public final void onHidden() {}
}
