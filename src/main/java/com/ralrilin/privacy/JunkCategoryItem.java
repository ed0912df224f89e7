/*
 * Models one expandable row in the junk list. The row is either the shared system junk header or a
 * single residual, cache or ad entry, and it holds the SystemJunkChildItem rows shown beneath it.
 * bindViewHolder uses the category string to choose the title, the icon and whether the delete
 * button shows. That button's handler removes the row from the adapter and from its parent
 * JunkGroup, and removes residual and ad entries from CleanTimeStore, so deletable rows need
 * parentGroup set by whoever built them. The nested view holder supplies spacing, a slide-in
 * animation and a row refresh when the expansion state changes.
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

import java.util.ArrayList;
import java.util.List;

public final class JunkCategoryItem extends AbstractItem implements ExpandableItem{

    /**
     * Category key compared with the CATEGORY_* strings in bindViewHolder and in the delete
     * handler; it is also the only input to hashCode.
     */
    String category;
    /**
     * Residual rows are deleted by packageName, and cache rows load their icon from it.
     */
    String packageName;
    /**
     * Residual rows show path when CleanTimeStore reports it non-empty, and ad rows are deleted by
     * it.
     */
    String path;

    /**
     * Child rows in insertion order. getChildren returns this same list, and SystemJunkChildItem
     * edits the field directly when a child is deleted, so both always see one list.
     */
    List<SystemJunkChildItem> children = new ArrayList<>();
    private boolean expanded = false;

    /**
     * Group that owns this row. The delete handler dereferences it, so every deletable row needs
     * it set before it is bound.
     */
    JunkGroup parentGroup;

    public JunkCategoryItem(String category) {
        this.category = category;
    }

    /**
     * Must name the same layout that createViewHolder inflates, since both describe this row.
     */
    @Override
    public final int getLayoutId() {
        return R.layout.gm;
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(final ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new CategoryViewHolder(inflater.inflate(R.layout.gm, parent, false), adapter);
    }

    public final void addChild(SystemJunkChildItem item) {
        children.add(item);
    }

    @Override
    public final void bindViewHolder(final ItemAdapter adapter, RecyclerView.ViewHolder holder, int position) {
        final CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;

        // The tag is refreshed on every bind, so the click handler acts on the item this holder
        // currently shows, even after recycling.
        categoryViewHolder.deleteButton.setTag(this);
        categoryViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                final JunkCategoryItem categoryItem = (JunkCategoryItem) (v.getTag());
                // The row leaves the adapter first and then its group's child list, so the full
                // refresh at the end finds it in neither.
                adapter.removeItem(categoryItem);

                // Perform delete
                final JunkGroup junkGroup = categoryItem.parentGroup;
                junkGroup.removeChild(categoryItem);

                // Only residual and ad rows make the delete button visible, so only they need a
                // stored removal. Residual entries are keyed by packageName and ad entries by
                // path.
                if (TextUtils.equals("CATEGORY_RESIDUAL_JUNK", category)) {
                    CleanTimeStore.removeResidualJunk(packageName);

                    // Collapses the group once its last row is gone, so it is not left expanded
                    // with nothing under it.
                    if (junkGroup.getChildCount() == 0) {
                        parentGroup.setExpanded(false);
                    }
                } else if (TextUtils.equals("CATEGORY_AD_JUNK", category)) {
                    CleanTimeStore.removeAdJunk(path);

                    if (junkGroup.getChildCount() == 0) {
                        parentGroup.setExpanded(false);
                    }
                }

                // Refresh the list
                adapter.notifyDataSetChanged();
            }
        });

        // Reset default icon
        categoryViewHolder.iconView.setImageResource(R.drawable.gt); // Set default icon

        // Holders are reused, so the icon is reset above before any case. System and ad rows keep
        // that default, while the other cases replace it. A category that matches no case keeps
        // the default icon, but the title and button visibility stay as the holder last had them.
        switch (category) {
            case "CATEGORY_SYSTEM_JUNK" : {
                categoryViewHolder.deleteButton.setVisibility(View.GONE);
                categoryViewHolder.titleView.setText(AppContext.getContext().getString(R.string.c9));
                break;
            }
            case "CATEGORY_APK_JUNK" : {
                categoryViewHolder.deleteButton.setVisibility(View.GONE);
                categoryViewHolder.titleView.setText(AppContext.getContext().getString(R.string.av));
                categoryViewHolder.iconView.setImageResource(R.drawable.gr);
                break;
            }
            case "CATEGORY_RESIDUAL_JUNK": {
                categoryViewHolder.deleteButton.setVisibility(View.VISIBLE);

                // Update content
                String path;
                // Falls back to the package name when CleanTimeStore.isEmpty reports the stored
                // path empty.
                if (!CleanTimeStore.isEmpty(this.path)) {
                    path = this.path;
                } else {
                    path = packageName;
                }
                categoryViewHolder.titleView.setText(path);
                categoryViewHolder.iconView.setImageResource(R.drawable.gy);
                break;
            }
            // The packageName goes to AppIconLoader, which fills the icon view in place of the
            // default set before the switch.
            case "CATEGORY_CACHE_JUNK": {
                categoryViewHolder.deleteButton.setVisibility(View.GONE);

                categoryViewHolder.titleView.setText(path);

                // Load icon
                AppIconLoader.with(adapter.getRecyclerView().getContext())
                        .load(packageName)
                        .into(categoryViewHolder.iconView);
                break;
            }
            case "CATEGORY_AD_JUNK": {

                categoryViewHolder.deleteButton.setVisibility(View.VISIBLE);

                categoryViewHolder.titleView.setText(path);

                break;
            }
        }
    }

    @Override
    public final void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public final int getViewType() {
        // Type 1 is the view type this class reports for category rows to the adapter.
        return 1;
    }

    @Override
    public final List<SystemJunkChildItem> getChildren() {
        return children;
    }

    @Override
    public final boolean equals(Object obj) {
        return this == obj;
    }

    /**
     * Hashes by category alone. Because equals is identity, two rows of one category share a hash
     * yet stay unequal, which still meets the equals/hashCode contract.
     */
    @Override
    public final int hashCode() {
        return category.hashCode();
    }

    @Override
    public final boolean isExpanded() {
        return expanded;
    }

    /**
     * Holder for a category row; it looks up the title, icon and delete button once, at
     * construction.
     */
    final class CategoryViewHolder extends BaseChildViewHolder {

        TextView titleView;
        AppCompatImageView iconView;
        AppCompatImageView deleteButton;

        public CategoryViewHolder(View itemView, ItemAdapter adapter) {
            super(itemView, adapter);

            titleView = (TextView) itemView.findViewById(R.id.zg);
            iconView = (AppCompatImageView) itemView.findViewById(R.id.zh);
            deleteButton = (AppCompatImageView) itemView.findViewById(R.id.zf);
        }

        /**
         * 4 dp, converted to pixels by AppUtils.dpToPx.
         */
        @Override
        public final float getSpacing() {
            return AppUtils.dpToPx(4);
        }


        /**
         * After the base handling, the row is re-notified with payload true only if the adapter
         * now reports it collapsed, so the view refreshes through a payload bind.
         */
        @Override
        protected final void onItemCollapsed(int position) {
            super.onItemCollapsed(position);

            if (!adapter.isExpanded(position))
                adapter.notifyItemChanged(position, true);
        }

        @Override
        public final void addAnimators(List<Animator> animators) {
            AnimationHelper.addSlideInAnimator(animators, itemView, adapter.getRecyclerView(), 0.2f);
        }

        /**
         * Mirrors onItemCollapsed: the row is re-notified only when the adapter reports the
         * position expanded.
         */
        @Override
        protected final void onItemExpanded(int position) {
            super.onItemExpanded(position);

            if (adapter.isExpanded(position))
                adapter.notifyItemChanged(position, true);
        }
    }
}
