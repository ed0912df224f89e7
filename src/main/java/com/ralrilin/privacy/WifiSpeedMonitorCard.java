/*
 * List card that offers to turn on the WiFi speed monitor. bindViewHolder fills a CardViewHolder
 * and wires its clicks. The item and its action button enable the monitor between the callback's
 * before and after hooks, and the more button opens a ConfirmDialog whose two actions report
 * ignore or fix. applyFix enables the monitor without any UI.
 */
package com.ralrilin.privacy;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

public final class WifiSpeedMonitorCard implements Card {

    @Override
    public final int getViewType() {
        return 2;
    }

    @Override
    public final String getKey() {
        return "WiFiSpeedMonitor";
    }

    @Override
    public final int getLayoutId() {
        return R.layout.md;
    }

    @Override
    public final void onShown() {
    }

    @Override
    public final void onHidden() {

    }

    @Override
    public final boolean shouldShow() {
        return WifiSpeedMonitorSettings.isMonitorOpen();
    }

    @Override
    public final boolean isFixable() {
        return true;
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(final BaseActivity2 activity) {
        // Inflates the same layout that getLayoutId returns, without a parent, so its root layout_
        // attributes are not applied.
        return new CardViewHolder(LayoutInflater.from(activity).inflate(R.layout.md, null));
    }

    @Override
    public final void bindViewHolder(final BaseActivity2 activity, final RecyclerView.ViewHolder viewHolder, final ItemViewCallback callback) {
        // Holders of any other type are left untouched.
        if (viewHolder instanceof CardViewHolder) {
            final CardViewHolder holder = (CardViewHolder) viewHolder;
            holder.icon.setImageResource(R.drawable.x6);
            holder.iconBadge.setVisibility(View.VISIBLE);
            holder.title.setText(R.string.acw);
            holder.subtitle.setVisibility(View.VISIBLE);
            holder.detail.setText(R.string.acs);
            holder.actionButton.setText(R.string.wh);
            // One listener serves both the whole item and the action button, so either one enables
            // the monitor. The callback may be null and is then skipped.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if (callback != null) {
                        callback.onBeforeAction();
                    }

                    WifiSpeedMonitorSettings.setMonitorOpen(true);
                    if (callback != null) {
                        callback.onAfterAction();
                    }

                }
            };
            holder.itemView.setOnClickListener(onClickListener);
            holder.actionButton.setOnClickListener(onClickListener);
            holder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    ConfirmDialog confirmDialog = new ConfirmDialog(activity);
                    // The first Runnable reports onIgnore. The second reports onFix and records
                    // the issue type with markNeverShow; this is the same string
                    // WifiSpeedMonitorCardProvider passes to SecurityUtil.shouldShow.
                    confirmDialog.showPopup(holder.moreButton, new Runnable() {
                        @Override
                        public final void run() {
                            if (callback != null) {
                                callback.onIgnore();
                            }

                        }
                    }, new Runnable() {
                        @Override
                        public final void run() {
                            if (callback != null) {
                                callback.onFix();
                            }

                            SecurityUtil.markNeverShow("SECURITY_ISSUE_TYPE_WIFI_SPEED_MONITOR");
                        }
                    });
                }
            });
        }
    }

    @Override
    public final void applyFix(BaseActivity2 activity, ItemResolveCallback callback) {
        WifiSpeedMonitorSettings.setMonitorOpen(true);
        // The reported result is always true once the flag is stored.
        callback.onResult(true);
    }

}
