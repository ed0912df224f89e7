/*
 * Builds the app-lock entry in the safe items list. Its subtitle reports how many apps are locked,
 * and a tap only logs an analytics event.
 */
package com.ralrilin.privacy;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

public final class AppLockSafeCard implements ExtraItem {
    @Override
    public final String getKey() {
        return "AppLock";
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(BaseActivity2 activity) {
        return new SafeCardViewHolder(LayoutInflater.from(activity).inflate(R.layout.me, null));
    }

    @Override
    public final void bindViewHolder(final BaseActivity2 activity, RecyclerView.ViewHolder holder) {
        // The count both picks the plural form and fills its format argument, e.g. 1 gives the
        // singular text with 1 in it.
        int count = AppLockManager.getLockedAppCount();
        // The holder is cast without a check, so it must come from createViewHolder.
        SafeCardViewHolder cardHolder = (SafeCardViewHolder) holder;
        cardHolder.icon.setImageResource(R.drawable.ws);
        cardHolder.iconBadge.setVisibility(View.VISIBLE);
        cardHolder.title.setText(R.string.a2x);
        cardHolder.subtitle.setText(activity.getResources().getQuantityString(R.plurals.a9, count, Integer.valueOf(count)));
        cardHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                EventTracker.logEventWithParams("Security_PageIssuesDetail_SafeCards_Clicked", new String[]{"Content", "App Locker"});
            }
        });
    }
}
