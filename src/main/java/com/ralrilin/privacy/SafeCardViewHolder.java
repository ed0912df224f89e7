/*
 * Holder for safe cards that finds the icon, badge, title and subtitle once, at construction. It
 * has no detail view or buttons, so binding can attach nothing beyond the item tap.
 */
package com.ralrilin.privacy;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class SafeCardViewHolder extends RecyclerView.ViewHolder {
    public ImageView icon;
    public ImageView iconBadge;
    public TextView subtitle;
    public TextView title;

    public SafeCardViewHolder(View view) {
        super(view);
        this.icon = (ImageView) view.findViewById(R.id.ac0);
        this.iconBadge = (ImageView) view.findViewById(R.id.ac4);
        this.title = (TextView) view.findViewById(R.id.ac5);
        this.subtitle = (TextView) view.findViewById(R.id.ac2);
    }
}
