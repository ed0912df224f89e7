/*
 * Holder for danger cards that looks up its icon, badge, title, subtitle, detail, action and more
 * views once, at construction, so binding can set them directly.
 */
package com.ralrilin.privacy;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class CardViewHolder extends RecyclerView.ViewHolder {
    public TextView actionButton;
    public TextView detail;
    public ImageView icon;
    public ImageView iconBadge;
    public View moreButton;
    public TextView subtitle;
    public TextView title;

    public CardViewHolder(View view) {
        // findViewById returns null for an id that is absent from the inflated view, and each cast
        // assumes the view found has the declared type.
        super(view);
        this.icon = (ImageView) view.findViewById(R.id.yf);
        this.iconBadge = (ImageView) view.findViewById(R.id.m_);
        this.title = (TextView) view.findViewById(R.id.yh);
        this.subtitle = (TextView) view.findViewById(R.id.yg);
        this.detail = (TextView) view.findViewById(R.id.ye);
        this.actionButton = (TextView) view.findViewById(R.id.abj);
        this.moreButton = view.findViewById(R.id.ag_);
    }
}
