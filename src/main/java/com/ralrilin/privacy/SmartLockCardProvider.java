/*
 * Supplies the settings card that shows and toggles the smart locker switch, using the same card
 * holder as the smart charging card. Unlike that card, a click does not refresh the adapter, and
 * turning the switch off is reported as a close made from settings.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class SmartLockCardProvider implements CardFactory {
    @Override
    public final void release() {

    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(Context context) {
        return new CardViewHolder(CardViewHolder.createView(context));
    }

    @Override
    public final void bindViewHolder(final Context context, CardAdapter adapter, RecyclerView.ViewHolder viewHolder) {
        // Holders of any other type are left unbound.
        if (viewHolder instanceof CardViewHolder) {
            final CardViewHolder cardHolder = (CardViewHolder) viewHolder;
            cardHolder.titleView.setText(context.getResources().getString(R.string.a7o));
            cardHolder.switchView.setChecked(PrivacySettingsProvider.isSmartLockerSwitchOn(context));
            cardHolder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The view is flipped first; the checked state read after that is the value
                    // both reported and stored.
                    cardHolder.switchView.setChecked(!cardHolder.switchView.isChecked());
                    if (!cardHolder.switchView.isChecked()) {
                        // Only turning the locker off is reported; turning it on logs nothing.
                        EventTracker.logEventWithParams("SmartLock_close", new String[]{"access", "settings"});
                    }
                    PrivacySettingsProvider.setSmartLockerSwitch(context, cardHolder.switchView.isChecked());
                }
            });
        }
    }

    @Override
    public final boolean isAvailable() {
        // This is the same availability rule as the smart charging card uses, so the two cards
        // appear or disappear together.
        return SmartLockState.isForcedOpen() || SmartLockState.isUpgradedFromOldLocker() || PrivacySettingsProvider.wasSmartChargingOpenedBefore(AppContext.getContext()) || PrivacySettingsProvider.wasSmartLockerOpenedBefore(AppContext.getContext());
    }

    @Override
    public final int getViewType() {
        return CardViewHolder.getViewType();
    }
}
