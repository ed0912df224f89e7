package com.ralrilin.privacy;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Safe card shown when the scan found no virus app.
 */
public final class VirusAppSafeCard implements ExtraItem {
    @Override
    public RecyclerView.ViewHolder createViewHolder(BaseActivity2 context) {
        return new SafeCardViewHolder(LayoutInflater.from(context).inflate(R.layout.me, null));
    }

    @Override
    public void bindViewHolder(BaseActivity2 context, RecyclerView.ViewHolder viewHolder) {
        SafeCardViewHolder holder = (SafeCardViewHolder) viewHolder;
        holder.icon.setImageResource(R.drawable.wl);
        holder.iconBadge.setVisibility(View.VISIBLE);
        holder.title.setText(R.string.security_no_virus_title);
        holder.subtitle.setText(R.string.security_no_virus_detail);
    }

    @Override
    public String getKey() {
        return "VirusApp";
    }
}
