/*
 * Card row with a checkbox bound to the notification toggle switch kept by DeviceUtils. Binding
 * sets the title and reflects the stored state; a tap anywhere on the row flips the box, saves the
 * new state and logs Toggle_On or Toggle_Off.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class ToggleCardItem2 implements CardBinder {


    @Override
    public boolean isEnabled() {
        return true;
    }



    @Override
    public int getViewType() {
        // The checkbox layout id doubles as the view type, so rows sharing that layout share
        // holders.
        return CheckboxCardHolder.getLayoutId();
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(Context context) {
        return new CheckboxCardHolder(CheckboxCardHolder.createView(context));
    }

    @Override
    public void bindViewHolder(final Context context, CardItem item, RecyclerView.ViewHolder viewHolder) {
        final CheckboxCardHolder holder = (CheckboxCardHolder) viewHolder;
        holder.titleView.setText(context.getResources().getString(R.string.a6b));
        holder.checkBox.setChecked(DeviceUtils.isNotificationToggleSwitchOn(context));
        holder.rootView.setAlpha(1.0f);
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box is flipped first, so the stored value and the logged event both read the
                // new state.
                holder.checkBox.setChecked(!holder.checkBox.isChecked());
                DeviceUtils.setNotificationToggleSwitch(context, holder.checkBox.isChecked());
                if (holder.checkBox.isChecked()) {
                    Analytics2.logEvent("Toggle_On");
                } else {
                    Analytics2.logEvent("Toggle_Off");
                }
            }
        });
    }

    @Override
    public void onViewRecycled() {

    }

}
