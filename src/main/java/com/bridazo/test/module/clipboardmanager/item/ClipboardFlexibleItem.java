package com.bridazo.test.module.clipboardmanager.item;

import android.view.View;
import android.widget.TextView;

import com.bridazo.test.module.clipboardmanager.ClipboardManagerActivity;
import com.bridazo.test.module.clipboardmanager.data.ClipboardEntry;
import com.bridazo.test.module.clipboardmanager.util.ClipboardHelper;
import com.bridazo.test.view.ThreeStatesCheckBox;
import com.ralrilin.privacy.R;

import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

/** A row of the clipboard list: the text, its time and a check box that marks it for deletion. */
public class ClipboardFlexibleItem extends AbstractFlexibleItem<ClipboardFlexibleItem.ViewHolder> {
    private final ClipboardManagerActivity activity;
    private final ClipboardEntry entry;

    public ClipboardFlexibleItem(ClipboardManagerActivity activity, ClipboardEntry entry) {
        this.activity = activity;
        this.entry = entry;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.clipboard_item;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List<Object> payloads) {
        holder.textView.setText(entry.text);
        holder.timeView.setText(ClipboardHelper.formatTime(activity, entry.createTime));
        holder.checkBox.setCheckedState(entry.checked ? 2 : 0);
        holder.checkBox.setOnCheckBoxClickListener(new ThreeStatesCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ThreeStatesCheckBox checkBox, int state) {
                entry.checked = state == 2;
                activity.updateSelectState();
            }
        });
    }

    static class ViewHolder extends FlexibleViewHolder {
        final TextView textView;
        final TextView timeView;
        final ThreeStatesCheckBox checkBox;

        ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            textView = view.findViewById(R.id.clipboard_item_text);
            timeView = view.findViewById(R.id.clipboard_item_time);
            checkBox = view.findViewById(R.id.o7);
        }
    }
}
