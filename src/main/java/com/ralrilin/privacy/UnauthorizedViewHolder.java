/*
 * Holds the title, description and action views of the unauthorized app-lock card, looked up once
 * when the holder is created. AppLockUnauthorizedCard attaches its grant, give-up and popup
 * handlers to these views.
 */
package com.ralrilin.privacy;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

public final class UnauthorizedViewHolder extends RecyclerView.ViewHolder {
    TextView descriptionView;
    View actionView;
    TextView titleView;

    UnauthorizedViewHolder(View itemView) {
        super(itemView);
        this.titleView = (TextView) itemView.findViewById(R.id.al8);
        this.descriptionView = (TextView) itemView.findViewById(R.id.al7);
        this.actionView = itemView.findViewById(R.id.ag_);
    }
}
