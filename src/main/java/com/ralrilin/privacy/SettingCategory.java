package com.ralrilin.privacy;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A section header of a settings list ("CATEGORY_DATE": the switches, "CATEGORY_BLACKLIST": the
 * listed numbers); its rows show below it while it is expanded, and a tap on it folds them.
 */
public final class SettingCategory extends AbstractItem implements ExpandableItem {
    public final String id;
    public final List<SettingItem> items = new ArrayList<>();
    private boolean expanded = true;

    public SettingCategory(String id) {
        this.id = id;
    }

    public void addItem(SettingItem item) {
        items.add(item);
    }

    @Override
    public List<SettingItem> getChildren() {
        return items;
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
    public int getLayoutId() {
        return R.layout.call_assistant_category;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new BaseChildViewHolder(inflater.inflate(R.layout.call_assistant_category, parent, false), adapter);
    }

    @Override
    public void bindViewHolder(ItemAdapter adapter, RecyclerView.ViewHolder holder, int position) {
        TextView title = (TextView) holder.itemView;
        title.setText("CATEGORY_BLACKLIST".equals(id)
                ? title.getContext().getString(R.string.privacy_call_assistant_blacklist, items.size())
                : title.getContext().getString(R.string.privacy_settings));
    }
}
