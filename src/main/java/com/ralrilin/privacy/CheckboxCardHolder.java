package com.ralrilin.privacy;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

/**
 * A settings row with a title and a check box; a click anywhere on the row is the row's.
 */
public final class CheckboxCardHolder extends RecyclerView.ViewHolder {
    final View rootView;
    final TextView titleView;
    final CheckBox checkBox;

    public CheckboxCardHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        titleView = (TextView) itemView.findViewById(R.id.card_checkbox_title);
        checkBox = (CheckBox) itemView.findViewById(R.id.card_checkbox);
    }

    public static int getLayoutId() {
        return R.layout.card_checkbox;
    }

    public static View createView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.card_checkbox, null);
    }
}
