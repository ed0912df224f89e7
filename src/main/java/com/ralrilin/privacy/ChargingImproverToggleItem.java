/*
 * A checkbox row bound to the improver switch. Binding copies the stored switch state into the
 * checkbox, and tapping the row flips the checkbox and writes the new state back.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class ChargingImproverToggleItem implements CardFactory {

    @Override
    public final int getViewType() {
        // The layout id doubles as the view type, so it must differ from every other view type in
        // the same adapter.
        return CheckboxCardHolder.getLayoutId();
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(Context context) {
        return new CheckboxCardHolder(CheckboxCardHolder.createView(context));
    }

    @Override
    public final void dismissDialog() {
        // NOP
    }

    @Override
    public final boolean isVisible() {
        return true;
    }

    @Override
    public final void bindViewHolder(final Context context, CardAdapter cardAdapter, final RecyclerView.ViewHolder holder) {
        // Assumes the adapter gave a CheckboxCardHolder; any other holder type throws
        // ClassCastException.
        final CheckboxCardHolder viewHolder = (CheckboxCardHolder) holder;

        viewHolder.checkBox.setChecked(ChargingImproverSettings.isSwitchEnabled());
        viewHolder.titleView.setText(context.getResources().getString(R.string.a56));

        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox is flipped first and then read back, so the stored value always
                // matches what is shown. Only turning the switch off is logged.
                viewHolder.checkBox.setChecked(!viewHolder.checkBox.isChecked());

                ChargingImproverSettings.setSwitchEnabled(viewHolder.checkBox.isChecked());
                if (!viewHolder.checkBox.isChecked()) {
                    EventTracker.logEvent("ChargeImprover_Turn_Off");
                }
            }
        });
    }
}
