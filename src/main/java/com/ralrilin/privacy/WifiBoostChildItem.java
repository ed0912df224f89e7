/*
 * Represents one app row in the boost list, holding its data, a checked flag that starts true, and
 * a back reference to the group. Binding loads the icon, name and formatted size and wires the
 * tri-state checkbox. A click updates this child's flag and recomputes the group's checkState from
 * all siblings. It then tells the group listener whether no child is checked and redraws the whole
 * list.
 */
package com.ralrilin.privacy;

import android.animation.Animator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.module.wifi.wifiboost.detail.WifiBoostItemData;
import com.bridazo.test.view.ThreeStatesCheckBox;

import java.util.List;

public final class WifiBoostChildItem extends AbstractItem implements
        ExpandableChildItem {

    WifiBoostGroupItem parent;

    WifiBoostItemData itemData;
    boolean checked;

    public WifiBoostChildItem(WifiBoostItemData itemData) {
        checked = true;
        this.itemData = itemData;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.n9;
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new ChildViewHolder(inflater.inflate(R.layout.n9, parent, false), adapter);
    }

    @Override
    public final void bindViewHolder(final ItemAdapter adapter, RecyclerView.ViewHolder viewHolder, int position) {
        ChildViewHolder holder = (ChildViewHolder) viewHolder;
        ImageLoader.with(AppContext.getContext()).load(itemData.appMemory.getPackageName()).dontAnimate().into(holder.appIcon);

        holder.appName.setText(itemData.appMemory.getAppName());
        // The size line is hidden when the size is zero or negative.
        if (itemData.memorySize <= 0L) {
            holder.appSize.setVisibility(View.GONE);
        } else {
            holder.appSize.setVisibility(View.VISIBLE);
            NetworkSpeedFormatter sizeFormatter = new NetworkSpeedFormatter(itemData.memorySize);
            holder.appSize.setText(AppContext.getContext().getString(R.string.acf, sizeFormatter.displayText));
        }

        // The tag carries this item, so the click handler reads the item bound to that view.
        holder.checkBox.setTag(this);
        // Children map only to state 2 (checked) or 0 (unchecked), never to the partial state 1.
        holder.checkBox.setCheckedState(checked ? 2 : 0);

        holder.checkBox.setOnCheckBoxClickListener(new ThreeStatesCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ThreeStatesCheckBox view, int state) {
                final WifiBoostChildItem wifiBoostChildItem = (WifiBoostChildItem) view.getTag();
                wifiBoostChildItem.checked = state == 2;

                WifiBoostGroupItem header = wifiBoostChildItem.parent;
                // Starts at 2, drops to 1 at any unchecked child, then to 0 if none is checked.
                // E.g. 3 children with one unchecked gives 1; all three unchecked gives 0.
                header.checkState = 2;

                boolean hasChecked = false;
                for (WifiBoostChildItem child : header.childItems) {
                    if (child.checked) {
                        hasChecked = true;
                    } else {
                        header.checkState = 1;
                    }
                }
                if (!hasChecked) {
                    header.checkState = 0;
                }

                // allUncheck is true only when no child is checked, which makes the boost button
                // unclickable.
                header.checkListener.onCheckedChange(!hasChecked);

                // A full refresh is needed so the group row's checkbox shows the new state too.
                adapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public final void setHeader(ExpandableChild header) {
        parent = (WifiBoostGroupItem) header;
    }

    @Override
    public final ExpandableChild getHeader() {
        return parent;
    }

    @Override
    public final boolean equals(Object o) {
        return this == o;
    }

    public final class ChildViewHolder extends BaseViewHolder {

        private ThreeStatesCheckBox checkBox;
        private ImageView appIcon;
        private TextView appName;
        private TextView appSize;

        public ChildViewHolder(View view, ItemAdapter flexibleAdapter) {
            super(view, flexibleAdapter);

            checkBox = (ThreeStatesCheckBox) view.findViewById(R.id.aqy);
            appIcon = (ImageView) view.findViewById(R.id.aqz);
            appName = (TextView) view.findViewById(R.id.aqx);
            appSize = (TextView) view.findViewById(R.id.ar0);
        }

        @Override
        public final void addAnimators(List<Animator> animators) {

            AnimationHelper.addSlideInAnimator(animators, itemView, adapter.getRecyclerView(), 0.2f);
        }
    }

}
