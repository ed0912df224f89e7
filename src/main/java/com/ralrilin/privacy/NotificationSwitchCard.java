/*
 * Builds the settings row that turns the security report notification on or off, backed by
 * SecurityReportSettings.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class NotificationSwitchCard implements CardFactory {

    @Override
    public final RecyclerView.ViewHolder createViewHolder(Context context) {
        return new FrequencyViewHolder(FrequencyViewHolder.createView(context));
    }

    @Override
    public final void bindViewHolder(final Context context, final CardAdapter adapter, RecyclerView.ViewHolder holder) {
        if (holder instanceof FrequencyViewHolder) {
            final FrequencyViewHolder frequencyHolder = (FrequencyViewHolder)holder;

            frequencyHolder.titleView.setText(context.getResources().getString(R.string.a2u));

            String desc;
            // When external ads are off for SecurityReport, a second string is appended after a
            // space; otherwise only the first string is shown.
            if (ExternalAdsUtils.isExternalAdsEnabled("SecurityReport")) {
                desc = context.getResources().getString(R.string.a7a);
            } else {
                desc = context.getResources().getString(R.string.a7a) + " " + context.getResources().getString(R.string.h4);
            }
            frequencyHolder.summaryView.setText(desc);

            final boolean enabled = SecurityReportSettings.isNotificationEnabled();
            frequencyHolder.switchView.setChecked(enabled);

            frequencyHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the stored value afresh and inverts it, so the switch follows the
                    // saved setting even if it changed elsewhere since this row was bound.
                    boolean enabled = !SecurityReportSettings.isNotificationEnabled();
                    frequencyHolder.switchView.setChecked(enabled);
                    SecurityReportSettings.setNotificationEnabled(enabled);

                    // Only turning the notification off is logged.
                    if (!enabled) {
                        EventTracker.logEventWithParams("Setting_CallAss_TurnOff", new String[]{"SwitchType", "SecurityReport"});
                    }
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
        // Shares FrequencyViewHolder's layout, and so its view type, with SwitchCard.
        return FrequencyViewHolder.getLayoutId();
    }

    @Override
    public final void recycle() {
    }
}
