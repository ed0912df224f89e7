package com.bridazo.test.module.notificationorganizer.item;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ralrilin.privacy.R;

import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

/** The organizer page's first row: how many notifications are held back, and select-all. */
public class HeaderItem extends AbstractFlexibleItem<HeaderItem.ViewHolder> {
    public int count;
    public boolean allChecked;
    public CompoundButton.OnCheckedChangeListener selectAllListener;

    public HeaderItem(int count, boolean allChecked) {
        this.count = count;
        this.allChecked = allChecked;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.organizer_header_item;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List<Object> payloads) {
        holder.countView.setText(holder.itemView.getResources().getQuantityString(R.plurals.organizer_blocked_count, count, count));
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(allChecked);
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                allChecked = checked;
                if (selectAllListener != null) {
                    selectAllListener.onCheckedChanged(button, checked);
                }
            }
        });
    }

    static class ViewHolder extends FlexibleViewHolder {
        final TextView countView;
        final CheckBox checkBox;

        ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            countView = view.findViewById(R.id.organizer_header_count);
            checkBox = view.findViewById(R.id.organizer_header_check);
        }
    }
}
