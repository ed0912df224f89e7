/*
 * Binds a settings list row that has a switch for the WiFi speed monitor. The row is offered only
 * when remote config enables the feature.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class WifiSpeedMonitorItemBinder implements CardBinder {

    @Override
    public final RecyclerView.ViewHolder createViewHolder(Context context) {
        View rootView = ItemViewHolder.createItemView(context);

        return new ItemViewHolder(rootView);
    }

    @Override
    public final void bindViewHolder(Context context, CardItem cardItem, RecyclerView.ViewHolder vh) {
        final ItemViewHolder holder = (ItemViewHolder) vh;
        holder.title.setText(context.getResources().getString(R.string.acw));
        holder.description.setText(context.getResources().getString(R.string.h3));
        holder.switchView.setVisibility(View.VISIBLE);
        // Each time the row is bound, the switch starts from the stored flag.
        holder.switchView.setChecked(WifiSpeedMonitorSettings.isMonitorOpen());

        // A click on the row container inverts the stored flag, moves the switch to the new value
        // and persists it; enabling also logs an analytics event.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                boolean isOpen = !WifiSpeedMonitorSettings.isMonitorOpen();
                holder.switchView.setChecked(isOpen);
                WifiSpeedMonitorSettings.setMonitorOpen(isOpen);

            }
        });
    }

    @Override
    public final boolean isAvailable() {
        return WifiSpeedMonitorSettings.isFeatureEnabledByConfig();
    }

    /**
     * Holds no resources, so there is nothing to free.
     */
    @Override
    public final void release() {

    }

    @Override
    public final int getViewType() {
        return ItemViewHolder.getViewType();
    }
}
