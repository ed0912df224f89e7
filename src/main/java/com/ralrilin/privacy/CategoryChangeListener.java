package com.ralrilin.privacy;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bridazo.test.view.ThreeStatesCheckBox;

import java.util.ArrayList;
import java.util.List;

/**
 * Top row of one kind of junk on the detail page (system, residual, app, ad, memory). Its sub
 * items are JunkCategoryItem2 rows; its checkbox checks or unchecks all of them, and it follows
 * their checked states.
 */
public final class CategoryChangeListener extends AbstractItem implements ExpandableItem {
    final String category;
    final List<JunkCategoryItem2> subItems = new ArrayList<>();
    public TouchInterceptor touchInterceptor;
    /** While set, the row shows that its junk is still being found. */
    public boolean expanded;
    private boolean open;
    /** 2 = all sub items checked, 1 = some, 0 = none. */
    int checkedState = 2;

    public CategoryChangeListener(String category) {
        this.category = category;
    }

    public void addSubItem(JunkCategoryItem2 item) {
        subItems.add(item);
        onChildCheckedChanged();
    }

    public List<JunkCategoryItem2> getSubItems() {
        return subItems;
    }

    @Override
    public List<JunkCategoryItem2> getChildren() {
        return subItems;
    }

    public void removeChild(JunkCategoryItem2 item) {
        subItems.remove(item);
        onChildCheckedChanged();
    }

    /** Recomputes the checkbox from the sub items. */
    public void onChildCheckedChanged() {
        boolean any = false;
        boolean all = true;
        for (JunkCategoryItem2 item : subItems) {
            any |= item.checkedState != 0;
            all &= item.checkedState == 2;
        }
        checkedState = all ? 2 : any ? 1 : 0;
    }

    @Override
    public boolean isExpanded() {
        return open;
    }

    @Override
    public void setExpanded(boolean expanded) {
        open = expanded;
    }

    public long getSize() {
        long size = 0L;
        for (JunkCategoryItem2 item : subItems) {
            size += item.getSize();
        }
        return size;
    }

    @Override
    public int getLayoutId() {
        return R.layout.gr;
    }

    @Override
    public int getViewType() {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new GroupViewHolder(inflater.inflate(R.layout.gr, parent, false), adapter);
    }

    @Override
    public void bindViewHolder(final ItemAdapter adapter, RecyclerView.ViewHolder viewHolder, int position) {
        GroupViewHolder holder = (GroupViewHolder) viewHolder;
        holder.sizeView.setText(titleOf(holder.itemView, category));
        holder.nameView.setText(new FileSize(getSize()).display);
        holder.progressBar.setVisibility(expanded ? View.VISIBLE : View.GONE);
        holder.checkBox.setVisibility(expanded ? View.INVISIBLE : View.VISIBLE);
        holder.checkBox.setCheckedState(checkedState);
        holder.checkBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return event.getAction() == MotionEvent.ACTION_UP && touchInterceptor != null && checkedState != 2
                        && touchInterceptor.consumeTouch();
            }
        });
        holder.checkBox.setOnCheckBoxClickListener(new ThreeStatesCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ThreeStatesCheckBox checkBox, int newCheckedState) {
                for (JunkCategoryItem2 item : subItems) {
                    item.setAllChecked(newCheckedState == 2);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    static String titleOf(View view, String category) {
        switch (category) {
            case "CATEGORY_SYSTEM_JUNK":
                return view.getContext().getString(R.string.junk_system_cache);
            case "CATEGORY_RESIDUAL_JUNK":
                return view.getContext().getString(R.string.residual_junk);
            case "CATEGORY_APP_JUNK":
                return view.getContext().getString(R.string.app_junk);
            case "CATEGORY_AD_JUNK":
                return view.getContext().getString(R.string.ad_junk);
            default:
                return view.getContext().getString(R.string.memory_junk);
        }
    }

    static final class GroupViewHolder extends BaseChildViewHolder {
        final AppCompatImageView iconView;
        final TextView sizeView;
        final TextView nameView;
        final ThreeStatesCheckBox checkBox;
        final ProgressBar progressBar;

        GroupViewHolder(View itemView, ItemAdapter adapter) {
            super(itemView, adapter);
            iconView = (AppCompatImageView) itemView.findViewById(R.id.ze);
            sizeView = (TextView) itemView.findViewById(R.id.zb);
            nameView = (TextView) itemView.findViewById(R.id.zo);
            checkBox = (ThreeStatesCheckBox) itemView.findViewById(R.id.z8);
            progressBar = (ProgressBar) itemView.findViewById(R.id.a7s);
        }
    }
}
