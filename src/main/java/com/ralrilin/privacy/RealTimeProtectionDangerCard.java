/*
 * Danger card asking the user to turn on real-time protection. It binds fixed texts and wires the
 * card body and action button to RealTimeIgnoreClickListener, which enables protection. The more
 * button opens the ignore/fix popup. applyFix enables protection directly and reports success.
 */
package com.ralrilin.privacy;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

public final class RealTimeProtectionDangerCard implements Card {
    @Override
    public final int getViewType() {
        return 2;
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(final BaseActivity2 context) {
        return new CardViewHolder(LayoutInflater.from(context).inflate(R.layout.md, null));
    }

    @Override
    public final void bindViewHolder(final BaseActivity2 context, RecyclerView.ViewHolder viewHolder, Card.ItemViewCallback callback) {
        // Holders of any other type are skipped, because bindViewHolder takes a plain ViewHolder.
        if ((viewHolder instanceof CardViewHolder)) {
            final CardViewHolder cardViewHolder = (CardViewHolder) viewHolder;
            cardViewHolder.icon.setImageResource(R.drawable.x1);
            cardViewHolder.iconBadge.setVisibility(View.VISIBLE);
            cardViewHolder.title.setText(R.string.a48);
            cardViewHolder.subtitle.setVisibility(View.GONE);
            cardViewHolder.detail.setText(R.string.a47);
            cardViewHolder.actionButton.setText(R.string.km);
            // One listener instance is shared by itemView and actionButton, so tapping either one
            // enables protection.
            View.OnClickListener realTimeIgnoreClickListener = new RealTimeIgnoreClickListener(this,callback);
            cardViewHolder.itemView.setOnClickListener(realTimeIgnoreClickListener);
            cardViewHolder.actionButton.setOnClickListener(realTimeIgnoreClickListener);
            cardViewHolder.moreButton.setOnClickListener(new RealTimeOpenFixPopupListener(this, context, cardViewHolder, callback));
        }
    }

    @Override
    public final void applyFix(final BaseActivity2 context, Card.ItemResolveCallback callback) {
        // Unlike the browsing-history card, the enable call runs on the calling thread and returns
        // before onResult(true) is called.
        IgnoreListStore.setRealTimeEnabled(AppContext.getContext(), true);
        callback.onResult(true);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.md;
    }

    @Override
    public final String getKey() {
        return "RealTimeProtection";
    }

    @Override
    public final boolean shouldShow() {
        // True only while real-time protection is enabled, the reverse of the module's test.
        return IgnoreListStore.isRealTimeEnabled(AppContext.getContext());
    }

    @Override
    public final boolean isFixable() {
        return true;
    }

    @Override
    public final void onShown() {
    }

    @Override
    public final void onHidden() {
    }
}
