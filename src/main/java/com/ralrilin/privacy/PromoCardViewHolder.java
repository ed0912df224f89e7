/*
 * Holder that looks up a container, a label and a thumbnail in the given view once, at
 * construction, so later binding can use them directly.
 */
package com.ralrilin.privacy;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class PromoCardViewHolder extends RecyclerView.ViewHolder {
    public View container;
    public TextView label;
    public ImageView thumbnail;

    public PromoCardViewHolder(View view) {
        super(view);
        this.container = view.findViewById(R.id.qj);
        this.label = (TextView) view.findViewById(R.id.vr);
        this.thumbnail = (ImageView) view.findViewById(R.id.vq);
    }
}
