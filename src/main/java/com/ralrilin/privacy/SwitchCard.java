/*
 * Builds a settings row whose switch shows and changes the automatic scan setting in ScanUtils.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class SwitchCard implements CardFactory {

    @Override
    public final RecyclerView.ViewHolder createViewHolder(Context context) {
        return new FrequencyViewHolder(FrequencyViewHolder.createView(context));
    }

    @Override
    public final void bindViewHolder(final Context context, final CardAdapter adapter, RecyclerView.ViewHolder holder) {
        if (holder instanceof FrequencyViewHolder) {
            final FrequencyViewHolder frequencyHolder = (FrequencyViewHolder)holder;

            frequencyHolder.titleView.setText(context.getResources().getString(R.string.a6w));
            frequencyHolder.summaryView.setText(context.getString(R.string.a6x));

            // Read on each bind, so a reused holder shows the stored value.
            final boolean enabled = ScanUtils.isAutoScan(context);
            frequencyHolder.switchView.setChecked(enabled);

            frequencyHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new value comes from flipping the displayed switch, not from rereading
                    // the stored setting, and is then saved.
                    frequencyHolder.switchView.setChecked(!frequencyHolder.switchView.isChecked());
                    ScanUtils.setAutoScan(frequencyHolder.switchView.isChecked());
                }
            });
        }
    }

    @Override
    public final boolean isEnabled() {
        return true;
    }

    @Override
    public final int getViewType() {
        // Shares its layout, and so its view type, with NotificationSwitchCard.
        return FrequencyViewHolder.getLayoutId();
    }

    @Override
    public final void recycle() {
    }
}
