/*
 * Safe card for real-time protection: it creates a SafeCardViewHolder and binds a fixed icon,
 * badge, title and subtitle, and a tap only logs an analytics event.
 */
package com.ralrilin.privacy;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

public final class RealTimeProtectionSafeCardView implements ExtraItem {
    @Override
    public final RecyclerView.ViewHolder createViewHolder(BaseActivity2 context) {
        return new SafeCardViewHolder(LayoutInflater.from(context).inflate(R.layout.me, null));
    }

    @Override
    public final void bindViewHolder(BaseActivity2 bar, RecyclerView.ViewHolder viewHolder) {
        // This cast is unchecked, so a holder of any other type throws ClassCastException here.
        SafeCardViewHolder cardViewHolder = (SafeCardViewHolder) viewHolder;
        cardViewHolder.icon.setImageResource(R.drawable.x2);
        cardViewHolder.iconBadge.setVisibility(View.VISIBLE);
        cardViewHolder.title.setText(R.string.a4k);
        cardViewHolder.subtitle.setText(R.string.a4j);
        cardViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Params are a flat key/value array, with Content set to "Real-time protection".
                Analytics2.logEventWithParams("Security_PageIssuesDetail_SafeCards_Clicked",
                        new String[]{"Content", "Real-time protection"});
            }
        });
    }

    @Override
    public final String getKey() {
        return "RealTimeProtection";
    }
}
