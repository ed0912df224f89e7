/*
 * Supplies a single link card to a RecyclerView adapter. Tapping the card opens
 * ProtectedAppsActivity. The card's subtitle comes from a string resource and its title is set to
 * empty text.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class ContentCardFactory implements CardFactory {
    @Override
    public RecyclerView.ViewHolder createViewHolder(Context context) {
        return new LinkCardHolder(LinkCardHolder.createItemView(context));
    }

    @Override
    public void bindViewHolder(Context context, CardAdapter adapter, RecyclerView.ViewHolder holder) {
        // Holders of any other type are left untouched.
        if (holder instanceof LinkCardHolder) {
            LinkCardHolder linkHolder = (LinkCardHolder) holder;
            linkHolder.subtitleView.setText(context.getResources().getString(R.string.ov));
            linkHolder.titleView.setText("");
            linkHolder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the context passed to bind, which must be able to start activities.
                    context.startActivity(new Intent(context, ProtectedAppsActivity.class));
                }
            });
        }
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public int getViewType() {
        // The view type comes from LinkCardHolder, so it matches the holder that createViewHolder
        // builds.
        return LinkCardHolder.getItemType();
    }

    @Override
    public void release() {
    }
}
