/*
 * Models one collapsible header row in a recycler list of apps grouped by battery use. It holds
 * the group's child BatteryAppItem rows and a tri-state summary of their checkboxes. The group
 * checkbox pushes its state down to every child. Each child's checkbox writes the recomputed
 * summary back into checkState, so the two classes share that field and the items list. The
 * enabled flag doubles as the expanded flag, which the adapter reads through isExpanded and sets
 * through setExpanded.
 */
package com.ralrilin.privacy;

import android.animation.Animator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.view.ThreeStatesCheckBox;

import java.util.ArrayList;
import java.util.List;

public final class BatteryAppGroup extends AbstractItem implements ExpandableGroup, ExpandableChild {
    /**
     * Children in insertion order; getSubItems returns this same list, so the adapter and the
     * group checkbox both work on it.
     */
    List<BatteryAppItem> items = new ArrayList<>();
    private int type;
    private boolean enabled = false;

    BatteryDetailActivity host;
    // 2 = all items checked, 1 = some items checked, 0 = no item checked
    int checkState;

    public BatteryAppGroup(BatteryDetailActivity host, int type, boolean enabled) {
        this.host = host;
        this.type = type;
        // A type 1 group starts fully checked, which matches its type 1 children, since those
        // start checked; every other type starts with none checked.
        checkState = (type == 1) ? 2 : 0;
        init();
        this.enabled = enabled;
    }

    @Override
    public int getLayoutId() {
        return R.layout.battery_app_group_row;
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(final ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new GroupViewHolder(inflater.inflate(R.layout.battery_app_group_row, parent, false), adapter);
    }

    @Override
    public final int getViewType() {
        return 0;
    }

    @Override
    public final void bindViewHolder(final ItemAdapter adapter, RecyclerView.ViewHolder holder, int position) {
        final GroupViewHolder groupViewHolder = (GroupViewHolder) holder;
        // Only types 1 and 2 set a title and type icon; any other type leaves these two views as
        // they were.
        switch (type) {
            case 1:
                groupViewHolder.titleView.setText(host.getResources().getString(R.string.aag));
                groupViewHolder.typeIcon.setImageResource(R.drawable.b9);
                break;
            case 2:
                groupViewHolder.titleView.setText(host.getResources().getString(R.string.q9));
                groupViewHolder.typeIcon.setImageResource(R.drawable.b_);
                break;
            default:
                break;
        }
        // The icon follows the expanded state.
        groupViewHolder.iconView.setImageResource(enabled ? R.drawable.gi : R.drawable.gj);
        // The tag ties the recycled checkbox to the group bound now, and the listener reads the
        // group back from the tag rather than from this.
        groupViewHolder.checkBox.setTag(this);
        groupViewHolder.checkBox.setCheckedState(checkState);
        groupViewHolder.checkBox.setOnCheckBoxClickListener(new ThreeStatesCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ThreeStatesCheckBox checkBox, int checkedState) {
                BatteryAppGroup group = (BatteryAppGroup) checkBox.getTag();
                group.checkState = checkedState;
                // Only the full state 2 checks the children; any other state, 0 or 1, unchecks
                // them all.
                boolean itemsCheckedState = checkedState == 2;
                for (BatteryAppItem item : group.items) {
                    item.checked = itemsCheckedState;
                }
                // The children changed in bulk, so the optimize button and every visible row,
                // including the child checkboxes, must be redrawn.
                host.updateOptimizeButton();
                adapter.notifyDataSetChanged();

                EventTracker.logEvent("Battery_DetailPage_Checkbox_Clicked");
            }
        });
        // Exactly one app gets the singular text; any other count, such as 0 or 5, is formatted
        // into the plural string.
        groupViewHolder.countView.setText(getCount() == 1 ? host.getString(R.string.vz) : host.getString(R.string.d0, getCount()));
        // The divider shows only while the group is collapsed.
        groupViewHolder.divider.setVisibility(enabled ? View.GONE : View.VISIBLE);
    }

    /**
     * Two groups are equal when their types match, whatever their items or state, so any two type
     * 2 groups compare equal.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj instanceof BatteryAppGroup) {
            BatteryAppGroup group = (BatteryAppGroup) obj;
            return group.type == type;
        }

        return false;
    }

    @Override
    public final void setExpanded(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean isExpanded() {
        return enabled;
    }

    public int getCount() {
        // Null guard, so a null items list counts as 0.
        return items == null ? 0 : items.size();
    }

    @Override
    public List<BatteryAppItem> getSubItems() {
        return items;
    }

    public void addItem(BatteryAppItem item) {
        items.add(item);
    }

    public final class GroupViewHolder extends BaseGroupViewHolder {
        TextView titleView;
        ImageView iconView;
        ThreeStatesCheckBox checkBox;
        TextView countView;
        View divider;
        ImageView typeIcon;

        public GroupViewHolder(View itemView, ItemAdapter adapter) {
            super(itemView, adapter);
            titleView = (TextView) itemView.findViewById(R.id.vm);
            iconView = (ImageView) itemView.findViewById(R.id.jz);
            checkBox = (ThreeStatesCheckBox) itemView.findViewById(R.id.vi);
            countView = (TextView) itemView.findViewById(R.id.ajp);
            divider = itemView.findViewById(R.id.h3);
            typeIcon = (ImageView) itemView.findViewById(R.id.ajq);
        }

        @Override
        protected void onItemCollapsed(int position) {
            super.onItemCollapsed(position);
            // After the base class handles the collapse, the row is refreshed with a payload only
            // if the adapter reports it collapsed, which rebinds the icon and divider.
            if (!adapter.isExpanded(position)) {
                adapter.notifyItemChanged(position, true);
            }
        }

        @Override
        protected void onItemExpanded(int position) {
            super.onItemExpanded(position);
            // Same as for collapse: the payload refresh runs only once the adapter reports the row
            // expanded.
            if (adapter.isExpanded(position)) {
                adapter.notifyItemChanged(position, true);
            }
        }

        @Override
        public void addAnimators(List<Animator> animatorList) {
            // Both row types use the same slide animation with the 0.2f factor.
            AnimationHelper.addSlideAnimator(animatorList, itemView, adapter.getRecyclerView(), 0.2f);
        }
    }
}
