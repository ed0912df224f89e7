/*
 * Turns a list of FeatureItem entries into ListView rows of two kinds: feature rows with an icon,
 * a title and an optional badge, and plain divider rows. Each item's viewType picks the layout,
 * and recycled rows keep their child views in a ViewHolder stored as the view tag. Only feature
 * rows can be clicked. The adapter keeps the list reference it was given, so flag changes on those
 * items show once the list is redrawn.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.graphics.Color;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public final class FeatureListAdapter extends BaseAdapter {
    private Context context;
    public List<FeatureItem> items;

    final class ViewHolder {
        public ImageView icon;
        public ImageView badgeView;
        public TextView titleView;

        private ViewHolder() {
        }
    }

    /**
     * viewType 0 marks a feature row and 1 a divider; the no-argument constructor keeps 1, and the
     * four-argument one sets 0 with highlighted off.
     */
    public static final class FeatureItem {
        int viewType = 1;
        public boolean badgeVisible;
        int iconRes;
        public int id;
        public boolean highlighted;
        public String title;

        // Creates a divider entry.
        public FeatureItem() {
        }

        public FeatureItem(int iconRes, String title, int id, boolean badgeVisible) {
            this.iconRes = iconRes;
            this.title = title;
            this.id = id;
            this.viewType = 0;
            this.badgeVisible = badgeVisible;
            this.highlighted = false;
        }
    }

    public FeatureListAdapter(Context context, List<FeatureItem> list) {
        this.context = context;
        this.items = list;
    }

    public final int getCount() {
        return this.items.size();
    }

    public final Object getItem(int position) {
        return this.items.get(position);
    }

    /**
     * The row id is the feature id, not the position, so a listener gets the same id for a feature
     * whatever entries come before it.
     */
    public final long getItemId(int position) {
        return (long) this.items.get(position).id;
    }

    public final int getViewTypeCount() {
        // This must cover every viewType value; with types 0 and 1 the list keeps two recycle
        // pools, so a divider view is not handed back for a feature row.
        return 2;
    }

    public final int getItemViewType(int position) {
        return this.items.get(position).viewType;
    }

    public final View getView(int position, View view, ViewGroup viewGroup) {
        FeatureItem featureItem = this.items.get(position);
        ViewHolder viewHolder;
        switch (featureItem.viewType) {
            case 0:
                if (view == null) {
                    view = LayoutInflater.from(this.context).inflate(R.layout.mu, null);
                    viewHolder = new ViewHolder();
                    viewHolder.icon = (ImageView) view.findViewById(R.id.yq);
                    viewHolder.titleView = (TextView) view.findViewById(R.id.z4);
                    viewHolder.badgeView = (ImageView) view.findViewById(R.id.aaz);
                    view.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) view.getTag();
                }
                VectorDrawableCompat iconDrawable = VectorDrawableCompat.create(this.context.getResources(), featureItem.iconRes, null);
                viewHolder.icon.setBackgroundDrawable(iconDrawable);
                // The default color is ARGB: alpha 0xDE (222 of 255, about 87%) over black.
                // Highlighted rows use red text instead.
                viewHolder.titleView.setTextColor(featureItem.highlighted ? Color.parseColor("#f44336") : Color.parseColor("#DE000000"));
                viewHolder.titleView.setText(featureItem.title);
                viewHolder.badgeView.setVisibility(featureItem.badgeVisible ? View.VISIBLE : View.GONE);
                break;
            case 1:
                // Divider rows bind no data, so a recycled divider view is returned as it is.
                if (view == null) {
                    view = LayoutInflater.from(this.context).inflate(R.layout.mv, null);
                    break;
                }
                break;
        }
        return view;
    }

    /**
     * Dividers report themselves disabled, so they take no clicks or selection.
     */
    public final boolean isEnabled(int position) {
        return this.items.get(position).viewType == 0;
    }
}
