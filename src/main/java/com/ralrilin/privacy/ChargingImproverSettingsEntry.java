/*
 * A list entry that opens ChargingImproverSettingsActivity when its row is tapped. It shows the
 * improver title and summary with the badge hidden.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class ChargingImproverSettingsEntry implements CardFactory {

    public final int getViewType() {
        return FrequencyViewHolder.getViewType();
    }

    public final void onDetached() { /*NOP*/ }

    public final boolean isVisible() {
        // The entry is hidden only when the type is the old version and the switch is off. For
        // example, an old-version user who already enabled the improver still sees the entry and
        // can reach the toggle.
        return ChargingImproverSettings.getImproverType() != ChargingImproverSettings.TYPE_OLD_VERSION || ChargingImproverSettings.isSwitchEnabled();
    }

    @Override
    public final void bindViewHolder(final Context context, CardAdapter cardAdapter, final RecyclerView.ViewHolder holder) {
        // The cast assumes the adapter paired this factory with the holder from createViewHolder.
        FrequencyViewHolder viewHolder = (FrequencyViewHolder) holder;
        viewHolder.badge.setVisibility(View.GONE);
        viewHolder.titleView.setText(context.getResources().getString(R.string.a56));
        viewHolder.subtitleView.setText(context.getResources().getString(R.string.charging_improver_summary));

        viewHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, ChargingImproverSettingsActivity.class));
            }
        });
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(Context context) {
        return new FrequencyViewHolder(FrequencyViewHolder.inflate(context));
    }
}
