package com.ralrilin.privacy;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

/** The select-all row over the private messages, with their count. */
public final class PrivacyCountCheckItem extends AbstractItem {
    private final Context context;
    public int count;
    public boolean checked;
    public CompoundButton.OnCheckedChangeListener checkChangeListener;

    public PrivacyCountCheckItem(Context context, int count, boolean checked) {
        this.context = context;
        this.count = count;
        this.checked = checked;
    }

    @Override
    public int getLayoutId() {
        return R.layout.privacy_count_check_item;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new BaseViewHolder(inflater.inflate(R.layout.privacy_count_check_item, parent, false), adapter);
    }

    @Override
    public void bindViewHolder(ItemAdapter adapter, RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView.findViewById(R.id.ea)).setText(context.getString(R.string.privacy_private_message_count, count));
        CheckBox checkBox = holder.itemView.findViewById(R.id.jd);
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(checked);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checked = isChecked;
                if (checkChangeListener != null) {
                    checkChangeListener.onCheckedChanged(buttonView, isChecked);
                }
            }
        });
    }
}
