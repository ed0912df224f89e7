package com.ralrilin.privacy;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Top row of one kind of kept junk (system, residual, app, ad); a click shows or hides its
 * JunkCategoryItem rows.
 */
public final class JunkGroup extends AbstractItem implements ExpandableItem {
    final String category;
    final List<JunkCategoryItem> children = new ArrayList<>();
    private boolean expanded;

    public JunkGroup(String category) {
        this.category = category;
    }

    public void addChild(JunkCategoryItem item) {
        children.add(item);
    }

    public void removeChild(JunkCategoryItem item) {
        children.remove(item);
    }

    public int getChildCount() {
        return children.size();
    }

    @Override
    public List<JunkCategoryItem> getChildren() {
        return children;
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
        return R.layout.junk_group;
    }

    @Override
    public int getViewType() {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new BaseChildViewHolder(inflater.inflate(R.layout.junk_group, parent, false), adapter);
    }

    @Override
    public void bindViewHolder(ItemAdapter adapter, RecyclerView.ViewHolder holder, int position) {
        View row = holder.itemView;
        ((TextView) row.findViewById(R.id.zb)).setText(CategoryChangeListener.titleOf(row, category));
        ((TextView) row.findViewById(R.id.zo)).setText(String.valueOf(children.size()));
    }
}
