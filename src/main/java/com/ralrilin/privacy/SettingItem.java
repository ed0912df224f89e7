/*
 * A settings row whose viewType picks both the layout and how the row is bound. Type 0 is an icon
 * row that reports selection, types 1 to 3 show a switch that reports its new state, and type 4 is
 * a plain clickable row. The holder looks up a different set of views per type, so fields that a
 * type does not use stay null. All callbacks go through the optional ItemListener; with no
 * listener, clicks do nothing.
 */
package com.ralrilin.privacy;

import android.animation.Animator;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public final class SettingItem extends AbstractItem {
    public SettingCategory actionHandler;
    public boolean checked;
    public String iconPath;
    public ItemListener listener;
    public String summary;
    public String title;
    /**
     * Read both when the holder is built and at each bind, so it must not change once a holder
     * exists: a type-0 holder has no toggle.
     */
    int viewType;

    public SettingItem(int i) {
        this.viewType = i;
    }

    @Override
    public final int getLayoutId() {
        // Only type 0 uses layout dm; every other value, including ones no bind case handles, gets
        // dg.
        if (this.viewType == 0) {
            return R.layout.dm;
        }
        return R.layout.dg;
    }

    @Override
    public final boolean equals(Object obj) {
        // Identity equality: two rows with the same title and state are still different items.
        return this == obj;
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(ItemAdapter itemAdapter, LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return new ItemViewHolder(layoutInflater.inflate(getLayoutId(), viewGroup, false), itemAdapter);
    }

    @Override
    public final void bindViewHolder(ItemAdapter itemAdapter, RecyclerView.ViewHolder viewHolder, int position) {
        ItemViewHolder holder = (ItemViewHolder)viewHolder;
        switch(this.viewType) {
            case 0:
                holder.itemView.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        if(listener != null) {
                            listener.onItemSelected(SettingItem.this);
                        }

                    }
                });
                // GONE, so the arrow takes no space in the icon row.
                holder.arrowView.setVisibility(View.GONE);
                holder.titleView.setText(this.title);
                holder.summaryView.setText(this.summary);
                // iconPath is passed as is; this row has no toggle, so checked is not shown.
                com.bridazo.test.module.callassistant.CallAssistantUtils.loadAvatar(holder.iconView, this.iconPath);
                break;
            case 1:
            case 2:
            case 3:
                holder.titleView.setText(this.title);
                holder.summaryView.setText(this.summary);
                holder.toggle.setChecked(this.checked);
                holder.toggle.setVisibility(View.VISIBLE);
                // The row itself takes no clicks here; only the switch reports.
                holder.itemView.setOnClickListener(null);
                holder.toggle.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        if(listener != null) {
                            // By the time onClick runs, the switch has already flipped, so
                            // isChecked() gives the new state.
                            // Kept on the row too, so a rebind (a header collapsed and expanded) shows it.
                            checked = ((SwitchCompat)view).isChecked();
                            listener.onCheckedChanged(((SwitchCompat)view).isChecked());
                        }

                    }
                });
                break;
            case 4:
                holder.titleView.setText(this.title);
                holder.summaryView.setText(this.summary);
                // The switch is hidden and the whole row becomes the click target.
                holder.toggle.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        if(listener != null) {
                            listener.onClicked();
                        }

                    }
                });
            // Type 4 falls through to here, which only breaks; other unknown types bind nothing
            // and leave the holder's old texts.
            default:
                break;
        }

    }

    public final String getSummaryText() {
        // Never returns null: a missing summary becomes the empty string.
        return this.summary == null?"":this.summary;
    }

    final class ItemViewHolder extends BaseChildViewHolder {
        AppCompatImageView arrowView;
        LinearLayout container;
        AppCompatImageView iconView;
        TextView summaryView;
        TextView titleView;
        SwitchCompat toggle;
        TextView valueView;

        public ItemViewHolder(View view, ItemAdapter adapter) {
            super(view, adapter);
            // Type-0 rows look up the icon, arrow, value and container views but never the toggle;
            // other types find only the title, summary and toggle.
            if(SettingItem.this.viewType == 0) {
                this.iconView = (AppCompatImageView)view.findViewById(R.id.a2v);
                this.arrowView = (AppCompatImageView)view.findViewById(R.id.i0);
                this.titleView = (TextView)view.findViewById(R.id.a1p);
                this.valueView = (TextView)view.findViewById(R.id.aip);
                this.container = (LinearLayout)view.findViewById(R.id.ajv);
                this.summaryView = (TextView)view.findViewById(R.id.ajw);
                // Zero margins replace whatever spacing the icon layout gave the summary.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, 0);
                this.summaryView.setLayoutParams(params);
                // Two more parts of the icon layout are hidden and take no space.
                view.findViewById(R.id.ajt).setVisibility(View.GONE);
                view.findViewById(R.id.a5f).setVisibility(View.GONE);
            } else {
                this.titleView = (TextView)view.findViewById(R.id.gm);
                this.summaryView = (TextView)view.findViewById(R.id.gn);
                this.toggle = (SwitchCompat)view.findViewById(R.id.gp);
            }

        }

        @Override
        public final void addAnimators(List<Animator> animators) {
        }

        public final float getSwipeThreshold() {
            // 4 dp converted to pixels for the current screen density.
            return AppUtils.dpToPx(4);
        }

        @Override
        protected final void onItemCollapsed(int position) {
            super.onItemCollapsed(position);
            // Same rule as the date header: rebind with a true payload when the adapter still
            // reports the position as expanded after a collapse, or as not expanded after an
            // expand.
            if(this.adapter.isExpanded(position)) {
                this.adapter.notifyItemChanged(position, Boolean.valueOf(true));
            }

        }

        @Override
        protected final void onItemExpanded(int position) {
            super.onItemExpanded(position);
            if(!this.adapter.isExpanded(position)) {
                this.adapter.notifyItemChanged(position, Boolean.valueOf(true));
            }

        }

        @Override
        public final void onClick(View view) {
            super.onClick(view);
        }
    }

    /**
     * Callbacks for the three row kinds: onItemSelected from type 0, onCheckedChanged from the
     * switch of types 1 to 3, and onClicked from type 4.
     */
    public interface ItemListener {
        void onCheckedChanged(boolean checked);

        void onClicked();

        void onItemSelected(SettingItem item);
    }
}
