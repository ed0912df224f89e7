/*
 * A list header that shows one short-format date and holds the toggle cards listed under it. Level
 * 0 and the expanded flag let the adapter collapse or expand the header's sub-items. The holder's
 * collapse and expand hooks refresh the row when the adapter's state disagrees with the change.
 * Equality rests on the formatted date text alone.
 */
package com.ralrilin.privacy;

import android.animation.Animator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class DateHeaderItem extends AbstractItem implements ExpandableItem, ItemParent {
    public String dateText;
    public List<ToggleCardItem> items;
    private boolean visible;
    public long timestamp;

    public DateHeaderItem(long timestamp) {
        this.items = new ArrayList<>();
        this.visible = true;
        this.timestamp = timestamp;
        // Style 3 is DateFormat.SHORT in the default locale; two timestamps on the same day give
        // the same text, and so give equal headers.
        this.dateText = DateFormat.getDateInstance(3).format(new Date(timestamp));
    }

    public final void addItem(ToggleCardItem item) {
        this.items.add(item);
    }

    @Override
    public final void bindViewHolder(ItemAdapter itemAdapter, RecyclerView.ViewHolder viewHolder, int position) {
        DateHeaderHolder holder = (DateHeaderHolder) viewHolder;
        holder.dateView.setText(this.dateText);
        holder.divider.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent event) {
                // Returning true consumes every touch on the divider, so it never passes taps on
                // to views beneath it.
                return true;
            }
        });
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(ItemAdapter itemAdapter, LayoutInflater inflater, ViewGroup parent) {
        return new DateHeaderHolder(inflater.inflate(R.layout.gw, parent, false), itemAdapter);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.gw;
    }

    @Override
    public final int getLevel() {
        return 0;
    }

    @Override
    public final List<ToggleCardItem> getSubItems() {
        return this.items;
    }

    @Override
    public final int hashCode() {
        return this.dateText.hashCode();
    }

    @Override
    public final boolean equals(Object obj) {
        // Timestamp and items are ignored: a header for 09:00 and one for 17:00 on the same day
        // compare equal, so a set keeps only one of them.
        return obj instanceof DateHeaderItem && this.dateText.equals(((DateHeaderItem) obj).dateText);
    }

    @Override
    public final boolean isExpanded() {
        return this.visible;
    }

    @Override
    public final void setExpanded(boolean expanded) {
        this.visible = expanded;
    }

    final class DateHeaderHolder extends BaseChildViewHolder {
        View divider;
        TextView dateView;

        public DateHeaderHolder(View view, ItemAdapter adapter) {
            super(view, adapter, true);
            this.divider = view.findViewById(R.id.anb);
            this.dateView = (TextView) view.findViewById(R.id.a2u);
        }

        @Override
        public final void addAnimators(List<Animator> animators) {
        }

        @Override
        protected final void onCollapsed(int position) {
            super.onCollapsed(position);
            // If the adapter still reports this position as expanded after collapsing, the row is
            // rebound with a true payload so it reflects the adapter's state.
            if (this.adapter.isExpanded(position)) {
                this.adapter.notifyItemChanged(position, Boolean.valueOf(true));
            }

        }

        @Override
        protected final void onExpanded(int position) {
            super.onExpanded(position);
            // Mirror of onCollapsed: a rebind is requested when the adapter does not report the
            // position as expanded.
            if (!this.adapter.isExpanded(position)) {
                this.adapter.notifyItemChanged(position, Boolean.valueOf(true));
            }

        }
    }
}
