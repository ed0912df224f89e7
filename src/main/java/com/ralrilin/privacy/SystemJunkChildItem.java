/*
 * Models a leaf row under a JunkCategoryItem, either a system junk path or one entry of an app
 * cache group, as chosen by its category string. Binding sets the icon and title for that
 * category. It also installs a delete handler that removes the row from the adapter and from its
 * parent's children list, then drops the entry from CleanTimeStore. For app entries, an emptied
 * parent row is also removed from its group and from the adapter, and an emptied group is
 * collapsed.
 */
package com.ralrilin.privacy;

import android.animation.Animator;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public final class SystemJunkChildItem extends AbstractItem implements ChildItem {
    private String category;
    /**
     * Group set through the ChildItem interface; it is kept apart from parentItem, which is the
     * link the delete handler uses.
     */
    private ItemParent headerItem;

    String path;
    String packageName;
    /**
     * Owning category row. It must be set before any delete, because the handler edits its
     * children list directly.
     */
    JunkCategoryItem parentItem;

    public SystemJunkChildItem(String category) {
        this.category = category;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.hd;
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(final ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new ChildViewHolder(inflater.inflate(R.layout.hd, parent, false), adapter);
    }

    @Override
    public final void bindViewHolder(final ItemAdapter adapter, RecyclerView.ViewHolder holder, int position) {
        ChildViewHolder childViewHolder = (ChildViewHolder) holder;
        // The tag is refreshed on every bind, so the handler acts on the item a recycled holder
        // currently shows.
        childViewHolder.deleteButton.setTag(this);
        childViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                final SystemJunkChildItem childItem = (SystemJunkChildItem) (v.getTag());

                adapter.removeItem(childItem);

                // Perform delete
                childItem.parentItem.children.remove(childItem);
                if (TextUtils.equals(childItem.getCategory(), "SYSTEM_JUNK")) {
                    CleanTimeStore.removeSystemJunk(childItem.getPath());
                } else if (TextUtils.equals(childItem.getCategory(), "APP_JUNK")) {
                    // Rebuilds the entry in CleanTimeStore's ItemGroup shape, with the key from
                    // path and one item from packageName. This matches how JunkCleanActivity2
                    // filled these two fields from the stored group.
                    ItemGroup appItem = new ItemGroup(childItem.getPath(), null);
                    appItem.add(childItem.getPackageName());

                    CleanTimeStore.removeAppJunk(appItem);

                    // Delete parent item
                    if (childItem.parentItem.getChildren().isEmpty()) {
                        childItem.parentItem.parentGroup.removeChild(childItem.parentItem);
                        adapter.removeItem(childItem.parentItem);

                        if (childItem.parentItem.parentGroup.getChildren().isEmpty()) {
                            childItem.parentItem.parentGroup.setExpanded(false);
                        }
                    }
                }

                // Refresh the list
                adapter.notifyDataSetChanged();
            }
        });

        // Update content

        switch (getCategory()) {
            // The path is what AppIconLoader receives as the icon source for system entries.
            case "SYSTEM_JUNK" : {
                // Update icon
                AppIconLoader.with(adapter.getRecyclerView().getContext())
                        .load(getPath()).into(childViewHolder.iconView);

                AppInfoProvider.AppInfoLoader provider = null;

                // Update content
                String name = provider.get().getAppName(getPath());
                if (name != null) {
                    childViewHolder.titleView.setText(name);
                }
                break;
            }
            // App entries use their packageName field as the title.
            case "APP_JUNK": {
                // Update content
                String name = getPackageName();
                if (name != null) {
                    childViewHolder.titleView.setText(name);
                }
                break;
            }
        }
    }

    @Override
    public final void setGroup(ItemParent headerItem) {
        this.headerItem = headerItem;
    }

    @Override
    public final ItemParent getGroup() {
        return headerItem;
    }

    /**
     * These getters return "" in place of null, so TextUtils.equals and the switch in
     * bindViewHolder never receive null.
     */
    public final String getCategory() {
        return category == null ? "" : category;
    }

    public final String getPath() {
        return path == null ? "" : path;
    }

    public final String getPackageName() {
        return packageName == null ? "" : packageName;
    }

    @Override
    public final boolean equals(Object obj) {
        // Always treat as different item
        return this == obj;
    }

    /**
     * Hashes by category only; with identity equals, rows sharing a category get the same hash but
     * stay unequal.
     */
    @Override
    public final int hashCode() {
        return category.hashCode();
    }

    /**
     * Holder for a child row; it looks up its title, icon and delete button once and slides in
     * with the same 0.2 factor as category rows.
     */
    final class ChildViewHolder extends BaseViewHolder {
        TextView titleView;
        AppCompatImageView iconView;
        AppCompatImageView deleteButton;

        public ChildViewHolder(View itemView, ItemAdapter adapter) {
            super(itemView, adapter);
            titleView = (TextView) itemView.findViewById(R.id.zb);
            iconView = (AppCompatImageView) itemView.findViewById(R.id.ze);
            deleteButton = (AppCompatImageView) itemView.findViewById(R.id.z_);
        }

        @Override
        public final void addAnimators(List<Animator> animators) {
            AnimationHelper.addSlideInAnimator(animators, itemView, adapter.getRecyclerView(), 0.2f);
        }
    }
}
