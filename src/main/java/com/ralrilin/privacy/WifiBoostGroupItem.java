/*
 * Serves as the single header item of the boost list, owning the child rows and a tri-state
 * checkState. A click on its checkbox sets every child checked or unchecked, reports to
 * CheckAllListener whether the result is none checked, and refreshes the list. Child clicks write
 * checkState back in the other direction. It reports itself expanded from creation and disables
 * selection and dragging in its constructor.
 */
package com.ralrilin.privacy;

import android.animation.Animator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bridazo.test.view.ThreeStatesCheckBox;

import java.util.ArrayList;
import java.util.List;

public final class WifiBoostGroupItem extends AbstractItem implements
        ExpandableGroup, ExpandableChild {

    /**
     * Filled by the activity; getSubItems returns this same list, so the boost click reads the
     * current flags.
     */
    List<WifiBoostChildItem> childItems;

    CheckAllListener checkListener;

    // 2 = all checked, 1 = partly checked, 0 = none checked
    int checkState;
    private boolean expandedFlag;

    /**
     * checkState starts at 2 to match children, which are created checked.
     */
    public WifiBoostGroupItem(CheckAllListener checkListener) {
        childItems = new ArrayList<>();
        checkState = 2;
        expandedFlag = true;

        this.disableSelection();
        this.disableDragging();

        this.checkListener = checkListener;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.n8;
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new GroupViewHolder(inflater.inflate(R.layout.n8, parent, false), adapter);
    }

    @Override
    public final void bindViewHolder(final ItemAdapter adapter, RecyclerView.ViewHolder viewHolder, int position) {
        GroupViewHolder holder = (GroupViewHolder) viewHolder;
        holder.checkBox.setTag(this);
        holder.checkBox.setCheckedState(checkState);

        holder.checkBox.setOnCheckBoxClickListener(new ThreeStatesCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ThreeStatesCheckBox view, int state) {
                WifiBoostGroupItem header = (WifiBoostGroupItem)view.getTag();
                // The clicked state is stored as is. Only state 2 checks all children; any other
                // value unchecks them all.
                header.checkState = state;

                boolean check = state == 2;
                for (WifiBoostChildItem childItem : header.childItems) {
                    childItem.checked = check;
                }

                // The listener receives true only for state 0, which makes the boost button
                // unclickable.
                checkListener.onCheckedChange(state == 0);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public final void setExpanded(boolean expanded) {
        expandedFlag = expanded;
    }

    @Override
    public final int getItemType() {
        return 0;
    }

    @Override
    public final List<WifiBoostChildItem> getSubItems() {
        return childItems;
    }

    @Override
    public final boolean equals(Object o) {
        return this == o || o instanceof WifiBoostGroupItem;
    }

    @Override
    public final boolean isExpanded() {
        return expandedFlag;
    }

    public interface CheckAllListener {
        void onCheckedChange(boolean allUncheck);
    }

    public final class GroupViewHolder extends BaseGroupViewHolder {

        private ThreeStatesCheckBox checkBox;

        public GroupViewHolder(View view, ItemAdapter flexibleAdapter) {
            super(view, flexibleAdapter);
            checkBox = (ThreeStatesCheckBox) view.findViewById(R.id.aqw);
        }

        @Override
        public final void addAnimators(List<Animator> animators) {

            // Uses the same slide-in animator and 0.2 factor as the child rows, so header and rows
            // enter alike.
            AnimationHelper.addSlideInAnimator(animators, itemView, adapter.getRecyclerView(), 0.2f);

        }

    }
}
