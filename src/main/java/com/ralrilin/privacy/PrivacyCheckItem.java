package com.ralrilin.privacy;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.bridazo.test.module.notificationorganizer.data.NotificationInfo;

/** The guide row at the top of the private messages: it tells what the list keeps, and can be cleaned like a message. */
public final class PrivacyCheckItem extends AbstractItem {
    public final NotificationInfo item;
    public boolean checked;
    public CompoundButton.OnCheckedChangeListener checkChangeListener;

    public PrivacyCheckItem(Context context, boolean checked, NotificationInfo item) {
        this.item = item;
        this.checked = checked;
    }

    @Override
    public int getLayoutId() {
        return R.layout.privacy_check_item;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new BaseViewHolder(inflater.inflate(R.layout.privacy_check_item, parent, false), adapter);
    }

    @Override
    public void bindViewHolder(ItemAdapter adapter, RecyclerView.ViewHolder holder, int position) {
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
