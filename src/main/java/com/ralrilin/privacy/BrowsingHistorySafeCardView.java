/*
 * Safe card for browsing history: it creates a SafeCardViewHolder and binds a fixed icon, badge,
 * title and subtitle, and a tap only logs an analytics event.
 */
package com.ralrilin.privacy;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

public final class BrowsingHistorySafeCardView implements ExtraItem {
    @Override
    public final RecyclerView.ViewHolder createViewHolder(BaseActivity2 context) {
        return new SafeCardViewHolder(LayoutInflater.from(context).inflate(R.layout.me, null));
    }

    @Override
    public final void bindViewHolder(BaseActivity2 baseActivity2, RecyclerView.ViewHolder viewHolder) {
        // This cast is unchecked, so binding any other holder type throws ClassCastException,
        // whereas the danger cards check the type with instanceof.
        SafeCardViewHolder cardViewHolder = (SafeCardViewHolder) viewHolder;
        cardViewHolder.icon.setImageResource(R.drawable.wv);
        cardViewHolder.iconBadge.setVisibility(View.VISIBLE);
        cardViewHolder.title.setText(R.string.a3j);
        cardViewHolder.subtitle.setText(R.string.a3i);
        cardViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Params go as a flat key/value array, here mapping Content to "Browsing history".
                Analytics2.logEventWithParams("Security_PageIssuesDetail_SafeCards_Clicked",
                        new String[]{"Content", "Browsing history"});
            }
        });
    }

    @Override
    public final String getKey() {
        return "BrowsingHistory";
    }
}
