package com.bridazo.test.module.memoryboost.powerboost.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ralrilin.privacy.R;

import java.util.ArrayList;
import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.viewholders.ExpandableViewHolder;

/**
 * The power boost details list's one group: its row shows how many of its apps are checked, and
 * its apps show below it.
 */
public class PowerBoostGroupItem extends AbstractFlexibleItem<PowerBoostGroupItem.ViewHolder>
        implements IExpandable<PowerBoostGroupItem.ViewHolder, PowerBoostChildItem>, IHeader<PowerBoostGroupItem.ViewHolder> {
    private final Context context;
    private final List<PowerBoostChildItem> subItems = new ArrayList<>();
    private boolean expanded = true;

    public PowerBoostGroupItem(Context context) {
        this.context = context;
    }

    public void addSubItem(PowerBoostChildItem item) {
        subItems.add(item);
    }

    @Override
    public List<PowerBoostChildItem> getSubItems() {
        return subItems;
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.power_boost_group_item;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List<Object> payloads) {
        int checked = 0;
        for (PowerBoostChildItem item : subItems) {
            if (item.isChecked) {
                checked++;
            }
        }
        holder.title.setText(context.getString(R.string.power_boost_group_checked, checked, subItems.size()));
    }

    static class ViewHolder extends ExpandableViewHolder {
        final TextView title;

        ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            title = (TextView) view.findViewById(R.id.power_boost_group_title);
        }
    }
}
