/*
 * Builds a settings row that opens IgnoreListActivity when tapped.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class LinkCard implements CardFactory {

    @Override
    public final RecyclerView.ViewHolder createViewHolder(Context context) {
        return new LinkCardHolder(LinkCardHolder.createView(context));
    }

    @Override
    public final void bindViewHolder(final Context context, final CardAdapter adapter, RecyclerView.ViewHolder holder) {
        if (holder instanceof LinkCardHolder) {
            final LinkCardHolder linkHolder = (LinkCardHolder)holder;

            linkHolder.titleView.setText(context.getResources().getString(R.string.ov));
            // Cleared on each bind so the row never keeps summary text from a reused holder.
            linkHolder.summaryView.setText("");

            linkHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Started from the context passed to bind; the intent carries no flags or
                    // extras.
                    context.startActivity(new Intent(context, IgnoreListActivity.class));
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
        // Same view-type rule as the other cards: the holder's layout id.
        return LinkCardHolder.getLayoutId();
    }

    @Override
    public final void recycle() {
    }
}
