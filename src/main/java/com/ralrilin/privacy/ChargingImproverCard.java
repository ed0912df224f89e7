/*
 * A card that asks the user to turn on the charging improver. Tapping the card or its action
 * button enables the switch between the callback's before and after hooks. The more button opens a
 * confirm popup whose two actions report ignore or fix, and the fix action also marks the issue
 * type never to show again. applyFix enables the switch directly and reports success.
 */
package com.ralrilin.privacy;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

public final class ChargingImproverCard implements Card {
    @Override
    public final String getKey() {
        return "ChargingImprover";
    }

    @Override
    public final int getViewType() {
        return 3;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.md;
    }

    @Override
    public final boolean isFixable() {
        return true;
    }

    @Override
    public final boolean shouldShow() {
        // Returns true only once the switch is on, which is the opposite state from what
        // ChargingImproverCardProvider.shouldShow requires.
        return ChargingImproverSettings.isSwitchEnabled();
    }

    @Override
    public final void onShown() {
        // NOP
    }

    @Override
    public final void onHidden() {
        // NOP
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(BaseActivity2 activity) {
        // The layout is inflated with no parent, so layout params from the root of md are not
        // applied.
        return new CardViewHolder(LayoutInflater.from(activity).inflate(R.layout.md, null));
    }

    @Override
    public final void bindViewHolder(final BaseActivity2 activity, RecyclerView.ViewHolder viewHolder, final ItemViewCallback callback) {
        // Holders of any other type are left unbound.
        if (viewHolder instanceof CardViewHolder) {
            final CardViewHolder holder = (CardViewHolder) viewHolder;
            holder.icon.setImageResource(R.drawable.d1);
            holder.subtitle.setText(R.string.h3);
            holder.title.setText(R.string.a56);
            holder.subtitle.setVisibility(View.VISIBLE);
            holder.detail.setText(R.string.charging_improver_summary);
            holder.actionButton.setText(R.string.wh);

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback may be null; each hook is then skipped, but the switch is still
                    // enabled.
                    if (null != callback) {
                        callback.onBeforeAction();
                    }

                    ChargingImproverSettings.setSwitchEnabled(true);

                    if (null != callback) {
                        callback.onAfterAction();
                    }
                }
            };

            holder.itemView.setOnClickListener(listener);
            holder.actionButton.setOnClickListener(listener);
            holder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConfirmDialog popup = new ConfirmDialog(activity);
                    // The first Runnable reports ignore. The second reports fix and then marks
                    // SECURITY_ISSUE_TYPE_CHARGING_IMPROVER, the same key
                    // ChargingImproverCardProvider passes to SecurityUtil.shouldShow.
                    popup.showPopup(holder.moreButton, new Runnable() {
                        @Override
                        public void run() {
                            if (null != callback) {
                                callback.onIgnore();
                            }
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            if (null != callback) {
                                callback.onFix();
                            }

                            SecurityUtil.markNeverShow("SECURITY_ISSUE_TYPE_CHARGING_IMPROVER");
                        }
                    });

                }
            });
        }
    }

    @Override
    public final void applyFix(BaseActivity2 activity, ItemResolveCallback resultCallback) {
        // Always reports true. resultCallback has no null check, so callers must pass one.
        ChargingImproverSettings.setSwitchEnabled(true);
        resultCallback.onResult(true);
    }
}
