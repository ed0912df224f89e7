package com.ralrilin.privacy;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * A settings row with a title, a summary under it and a divider below.
 */
public final class FrequencyViewHolder extends RecyclerView.ViewHolder {
    final View root;
    final TextView title;
    final TextView summary;
    final View divider;

    public FrequencyViewHolder(View itemView) {
        super(itemView);
        root = itemView;
        title = (TextView) itemView.findViewById(R.id.card_item_title);
        summary = (TextView) itemView.findViewById(R.id.card_item_summary);
        divider = itemView.findViewById(R.id.card_item_divider);
    }

    public static int getViewType() {
        return R.layout.card_item;
    }

    public static View createItemView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.card_item, null);
    }
}
