/*
 * Represents one checkable row under a GroupCheckItem in an expandable list, with an icon loaded
 * from iconUrl, a title and a three-state checkbox. Binding copies the item's checked flag into
 * the checkbox. A tap writes the flag back, asks the parent group to recompute its state, and
 * refreshes the whole adapter. The parent link is set through setHeader, which has to run before
 * the first tap.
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

import java.util.List;

public final class ChildCheckItem extends AbstractItem implements ExpandableChildItem {
    public String iconUrl;
    public String title;
    /**
     * Starts checked, matching the group's initial all-checked state.
     */
    public boolean checked = true;
    /**
     * The parent whose three-state value is recomputed after every tap on this child.
     */
    GroupCheckItem group;

    public ChildCheckItem(String url, String title) {
        this.iconUrl = url;
        this.title = title;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.ga;
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new ChildViewHolder(inflater.inflate(R.layout.ga, parent, false), adapter);
    }

    @Override
    public final void bindViewHolder(final ItemAdapter adapter, RecyclerView.ViewHolder vh, int position) {
        ChildViewHolder holder = (ChildViewHolder) vh;

        ImageLoader.buildIconRequest(AppContext.getContext())
                .load(iconUrl)
                .dontAnimate()
                .into(holder.icon);

        holder.titleText.setText(title);
        // The listener reads its item back from this tag, so a recycled holder acts on whichever
        // item was bound to it last.
        holder.checkBox.setTag(this);
        // Rows use only the two end states, 2 when checked and 0 when not; the middle state 1 is
        // left to the group.
        holder.checkBox.setCheckedState(checked ? 2 : 0);

        holder.checkBox.setOnCheckBoxClickListener(new ThreeStatesCheckBox.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(ThreeStatesCheckBox checkBox, int checkState) {
                ChildCheckItem childItem = (ChildCheckItem) checkBox.getTag();
                // Any state other than 2 counts as unchecked.
                childItem.checked = checkState == 2;
                childItem.group.updateCheckState();
                // A full refresh is needed because the group row's checkbox may change too, not
                // only this row's.
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public final void setHeader(ExpandableChild item) {
        group = (GroupCheckItem) item;
    }

    @Override
    public final ExpandableChild getHeader() {
        return group;
    }

    /**
     * A ChildCheckItem compares equal only to itself.
     */
    @Override
    public final boolean equals(Object o) {
        return this == o;
    }

    public final class ChildViewHolder extends BaseViewHolder {
        ImageView icon;
        TextView titleText;
        ThreeStatesCheckBox checkBox;

        public ChildViewHolder(View itemView, ItemAdapter adapter) {
            super(itemView, adapter);
            icon = (ImageView) itemView.findViewById(R.id.cx);
            titleText = (TextView) itemView.findViewById(R.id.e9);
            checkBox = (ThreeStatesCheckBox) itemView.findViewById(R.id.aju);
        }

        @Override
        public final void addAnimators(List<Animator> animators) {
            AnimationHelper.addSlideAnimator(animators, itemView, adapter.getRecyclerView(), 0.2f);
        }
    }
}
