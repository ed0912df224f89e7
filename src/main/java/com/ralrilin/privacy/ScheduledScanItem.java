/*
 * Builds a danger card that asks the user to turn scheduled scanning on. Tapping the card or its
 * action button stores mode 1 (every day) and logs events, wrapped in the callback's before and
 * after hooks. The more button opens a ConfirmDialog whose two choices report ignore, or fix plus
 * never-show for this issue type. applyFix makes the same mode change without the UI.
 */
package com.ralrilin.privacy;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

public final class ScheduledScanItem implements Card {
    @Override
    public final int getViewType() {
        // createViewHolder and getLayoutId both use layout md alongside this fixed view type.
        return 3;
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(BaseActivity2 dialogActivity) {
        return new CardViewHolder(LayoutInflater.from(dialogActivity).inflate(R.layout.md, null));
    }

    @Override
    public final int getLayoutId() {
        return R.layout.md;
    }

    /**
     * Uses the same key as ScheduledScanCardProvider.
     */
    @Override
    public final String getKey() {
        return "ScheduledScan";
    }

    @Override
    public final boolean isFixable() {
        return true;
    }

    @Override
    public final boolean shouldShow() {
        return ScheduledScanPrefs.getScanMode() != 0;
    }

    @Override
    public final void onShown() {
    }

    @Override
    public final void onHidden() {
    }

    /**
     * Sets mode 1 and reports success at once. Unlike a tap, it logs nothing and skips the
     * first-launch handling.
     */
    @Override
    public final void applyFix(BaseActivity2 dialogActivity, Card.ItemResolveCallback resultCallback) {
        ScheduledScanPrefs.setScanMode(1);
        resultCallback.onResult(true);
    }

    @Override
    public final void bindViewHolder(final BaseActivity2 dialogActivity, RecyclerView.ViewHolder viewHolder, final Card.ItemViewCallback actionCallback) {
        if (viewHolder instanceof CardViewHolder) {
            final CardViewHolder dangerCardViewHolder = (CardViewHolder) viewHolder;
            dangerCardViewHolder.icon.setImageResource(R.drawable.x3);
            dangerCardViewHolder.iconBadge.setImageResource(R.drawable.x4);
            // Views may be recycled from other cards, so the badge and subtitle are set visible
            // explicitly.
            dangerCardViewHolder.iconBadge.setVisibility(View.VISIBLE);
            dangerCardViewHolder.title.setText(R.string.a6t);
            dangerCardViewHolder.subtitle.setText(R.string.h3);
            dangerCardViewHolder.subtitle.setVisibility(View.VISIBLE);
            dangerCardViewHolder.detail.setText(R.string.a49);
            dangerCardViewHolder.actionButton.setText(R.string.wh);
            // Shared by the card body and the action button so both paths do the same work.
            // onBeforeAction runs before the mode changes and onAfterAction after it, each only
            // when a callback was given.
            View.OnClickListener enableListener = new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (actionCallback != null) {
                        actionCallback.onBeforeAction();
                    }
                    // Runs only while ScheduledScanPrefs reports a first launch, so
                    // ScheduledScan_Active is tied to that flag.
                    if (ScheduledScanPrefs.isFirstTimeLaunch()) {
                        ScheduledScanPrefs.markFirstTimeLaunchDone();
                        EventTracker.logEvent("ScheduledScan_Active");
                    }
                    ScheduledScanPrefs.setScanMode(1);
                    EventTracker.logEventWithParams("ScheduledScan_Frequency", new String[]{"Frequency", "Every day"});
                    if (actionCallback != null) {
                        actionCallback.onAfterAction();
                    }
                    EventTracker.logEventWithParams("Security_PageIssuesDetail_DangerCards_Clicked", new String[]{"Content", "Scheduled Scan"});
                    EventTracker.logEvent("Scheduled_Enabled");
                }
            };
            dangerCardViewHolder.itemView.setOnClickListener(enableListener);
            dangerCardViewHolder.actionButton.setOnClickListener(enableListener);
            dangerCardViewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // The first runnable reports ignore. The second reports fix and then marks
                    // SECURITY_ISSUE_TYPE_SCHEDULED_SCAN never to show; ScheduledScanCardProvider
                    // checks the same type with SecurityUtil.shouldShow.
                    new ConfirmDialog(dialogActivity).showPopup(dangerCardViewHolder.moreButton, new Runnable() {
                        @Override
                        public final void run() {
                            if (actionCallback != null) {
                                actionCallback.onIgnore();
                            }
                        }
                    }, new Runnable() {
                        @Override
                        public final void run() {
                            if (actionCallback != null) {
                                actionCallback.onFix();
                            }
                            SecurityUtil.markNeverShow("SECURITY_ISSUE_TYPE_SCHEDULED_SCAN");
                        }
                    });
                }
            });
        }
    }
}
