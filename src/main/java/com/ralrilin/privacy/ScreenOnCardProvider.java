/*
 * Supplies the settings card that shows and toggles the smart charging switch. The card is offered
 * only while isAvailable holds. A click on the row flips the switch view, stores the new state and
 * refreshes the whole adapter.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class ScreenOnCardProvider implements CardFactory {
    @Override
    public final void release() {
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(Context context) {
        return new CardViewHolder(CardViewHolder.createView(context));
    }

    @Override
    public final void bindViewHolder(final Context context, final CardAdapter adapter, RecyclerView.ViewHolder viewHolder) {
        // Holders of any other type are left unbound.
        if (viewHolder instanceof CardViewHolder) {
            final CardViewHolder cardHolder = (CardViewHolder) viewHolder;
            cardHolder.titleView.setText(context.getResources().getString(R.string.a58));
            cardHolder.switchView.setChecked(PrivacySettingsProvider.isSmartChargingSwitchOn(context));
            cardHolder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The switch view is flipped first, and its new state is the value that gets
                    // saved, so the stored setting follows what the user sees.
                    cardHolder.switchView.setChecked(!cardHolder.switchView.isChecked());
                    PrivacySettingsProvider.setSmartChargingSwitch(context, cardHolder.switchView.isChecked(), 3);
                    // Every card in the adapter is rebound after the change, not only this one.
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public final boolean isAvailable() {
        // The card is offered if the locker is forced open, was upgraded from the old locker, or
        // either feature was switched on at some earlier time.
        return SmartLockState.isForcedOpen()
                || SmartLockState.isUpgradedFromOldLocker()
                || PrivacySettingsProvider.wasSmartChargingOpenedBefore(AppContext.getContext())
                || PrivacySettingsProvider.wasSmartLockerOpenedBefore(AppContext.getContext());
    }

    @Override
    public final int getViewType() {
        return CardViewHolder.getViewType();
    }
}
