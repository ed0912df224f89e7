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

/**
 * Leaf row of a GroupCheckItem. setParent must be called before its checkbox is tapped, or the
 * callback dereferences a null group.
 */
public final class ChildCheckItem extends ele implements ChildItem {
    public String iconUrl;
    public String title;
    public boolean checked = true;
    GroupCheckItem group;

    public ChildCheckItem(String url, String title) {
        this.iconUrl = url;
        this.title = title;
    }

    @Override
    public final int a() {
        return R.layout.ga;
    }

    @Override
    public final RecyclerView.ViewHolder a(ekt adapter, LayoutInflater inflater, ViewGroup parent) {
        return new ChildViewHolder(inflater.inflate(R.layout.ga, parent, false), adapter);
    }

    @Override
    public final void a(final ekt adapter, RecyclerView.ViewHolder vh, int position) {
        ChildViewHolder holder = (ChildViewHolder) vh;

        AppIconRequest.buildIconRequest(AppContext.getContext())
                .a(iconUrl)
                .d()
                .a(holder.icon);

        holder.titleText.setText(title);
        holder.checkBox.setTag(this);
        // Only states 0 and 2 are shown; a child never displays the partial state.
        holder.checkBox.setCheckedState(checked ? 2 : 0);

        holder.checkBox.setOnCheckBoxClickListener(new ThreeStatesCheckBox.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(ThreeStatesCheckBox checkBox, int checkState) {
                ChildCheckItem childItem = (ChildCheckItem) checkBox.getTag();
                // The group is recomputed before the full refresh, so the header state is current
                // when rebinding.
                childItem.checked = checkState == 2;
                childItem.group.updateCheckState();
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public final void setParent(ItemParent item) {
        group = (GroupCheckItem) item;
    }

    @Override
    public final ItemParent getParent() {
        return group;
    }

    /**
     * Every object compares equal to a ChildCheckItem, including null and unrelated types.
     */
    @Override
    public final boolean equals(Object o) {
        return true;
    }

    public final class ChildViewHolder extends eln {
        ImageView icon;
        TextView titleText;
        ThreeStatesCheckBox checkBox;

        public ChildViewHolder(View itemView, ekt adapter) {
            super(itemView, adapter);
            icon = (ImageView) itemView.findViewById(R.id.cx);
            titleText = (TextView) itemView.findViewById(R.id.e9);
            checkBox = (ThreeStatesCheckBox) itemView.findViewById(R.id.aju);
        }

        @Override
        public final void a(List<Animator> animators) {
            AnimationHelper.addItemAnimator(animators, itemView, l.o(), 0.2f);
        }
    }
}
