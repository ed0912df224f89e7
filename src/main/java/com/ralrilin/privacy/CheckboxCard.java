/*
 * Builds a settings row whose checkbox shows and changes the enabled state kept by ScanUtils.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class CheckboxCard implements CardFactory {

    @Override
    public final RecyclerView.ViewHolder createViewHolder(Context context) {
        return new CardViewHolder(CardViewHolder.createView(context));
    }

    @Override
    public final void bindViewHolder(final Context context, final CardAdapter adapter, RecyclerView.ViewHolder holder) {
        if (holder instanceof CardViewHolder) {
            final CardViewHolder cardViewHolder = (CardViewHolder)holder;

            cardViewHolder.titleView.setText(context.getResources().getString(R.string.a79));

            // Read from storage on every bind, so a reused holder shows the current value.
            final boolean enabled = ScanUtils.isEnabled(context);
            cardViewHolder.checkBox.setChecked(enabled);
            cardViewHolder.rootView.setAlpha(1f);

            cardViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new state comes from flipping the displayed checkbox, not from rereading
                    // ScanUtils, and is then written back.
                    cardViewHolder.checkBox.setChecked(!cardViewHolder.checkBox.isChecked());

                    ScanUtils.setEnabled(context, cardViewHolder.checkBox.isChecked());
                }
            });
        }
    }

    @Override
    public final boolean isEnabled() {
        return true;
    }

    /**
     * The layout id serves as the view type, so cards that share a holder layout also share a
     * type.
     */
    @Override
    public final int getViewType() {
        return CardViewHolder.getLayoutId();
    }

    @Override
    public final void recycle() {
    }
}
