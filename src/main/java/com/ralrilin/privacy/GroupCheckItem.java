/*
 * Represents the header row of an expandable group. Its three-state checkbox summarizes the
 * group's ChildCheckItem children and can set them all at once. A tap on the header pushes its
 * state down to every child. A tap on a child calls updateCheckState, which derives the header
 * state back from the children. Both paths tell a SelectionListener whether nothing is selected,
 * and both lead to a full adapter refresh.
 */
package com.ralrilin.privacy;

import android.animation.Animator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridazo.test.view.ThreeStatesCheckBox;

import java.util.ArrayList;
import java.util.List;

public final class GroupCheckItem extends AbstractItem implements ExpandableItem, ExpandableChild {
    /**
     * 0 when no child is checked, 1 for some, 2 for all, as computed by updateCheckState.
     */
    int checkState;
    List<ChildCheckItem> children = new ArrayList<>();
    SelectionListener listener;
    private boolean selectable = true;
    private boolean expanded;

    /**
     * Starts fully checked and expanded, matching children that default to checked; the inherited
     * selection and dragging are switched off.
     */
    public GroupCheckItem(SelectionListener listener) {
        checkState = 2;
        expanded = true;
        disableSelection();
        disableDragging();
        this.listener = listener;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.g_;
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(ItemAdapter adapter, LayoutInflater inflater,
                                           ViewGroup parent) {
        return new GroupViewHolder(inflater.inflate(R.layout.g_, parent, false), adapter);
    }

    public final void addChild(ChildCheckItem sub) {
        children.add(sub);
    }

    @Override
    public final void bindViewHolder(final ItemAdapter adapter, RecyclerView.ViewHolder vh, final int position) {
        GroupViewHolder holder = (GroupViewHolder) vh;

        holder.checkBox.setTag(this);
        holder.checkBox.setCheckedState(checkState);
        holder.checkBox.setOnCheckBoxClickListener(new ThreeStatesCheckBox.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(ThreeStatesCheckBox checkBox, int checkState) {
                GroupCheckItem gp = (GroupCheckItem) checkBox.getTag();
                // The header stores whatever state the box reports, while children only tell 2
                // apart from anything else.
                gp.checkState = checkState;
                boolean checked = 2 == checkState;
                for (ChildCheckItem c : gp.children) {
                    c.checked = checked;
                }
                // The listener receives true when the header was set to 0, meaning nothing is
                // selected.
                listener.onSelectionChanged(checkState == 0);
                adapter.notifyDataSetChanged();
            }
        });
        holder.divider.setVisibility(View.GONE);
    }

    public final void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * Starts from 2, drops to 1 at the first unchecked child, and becomes 0 if no child is
     * checked. For children checked and unchecked the result is 1 and the listener gets false.
     * With both unchecked it is 0 and the listener gets true. An empty group also ends at 0.
     */
    public final void updateCheckState() {
        checkState = 2;
        boolean checked = false;
        for (ChildCheckItem sub : children) {
            if (sub.checked) {
                checked = true;
            } else {
                checkState = 1;
            }
        }
        if (!checked) {
            checkState = 0;
        }
        listener.onSelectionChanged(!checked);
    }

    @Override
    public final List<ChildCheckItem> getChildren() {
        return children;
    }

    @Override
    public final boolean equals(Object o) {
        return this == o || (o instanceof GroupCheckItem && true);
    }

    public final int getLevel() {
        return 0;
    }

    @Override
    public final boolean isExpanded() {
        return expanded;
    }

    @Override
    public final void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public final boolean isSelectable() {
        return selectable;
    }

    public interface SelectionListener {
        void onSelectionChanged(boolean z);
    }

    public final class GroupViewHolder extends BaseChildViewHolder {
        View divider;
        ThreeStatesCheckBox checkBox;
        TextView titleText;

        public GroupViewHolder(View itemView, ItemAdapter adapter) {
            super(itemView, adapter);
            this.divider = itemView.findViewById(R.id.u5);
            this.titleText = (TextView) itemView.findViewById(R.id.vm);
            this.checkBox = (ThreeStatesCheckBox) itemView.findViewById(R.id.vi);
        }

        @Override
        public final void addAnimators(List<Animator> animators) {
            AnimationHelper.addSlideAnimator(animators, itemView, adapter.getRecyclerView(), 0.2f);
        }
    }
}
