/*
 * FlexibleAdapter for the ignore-list screen. Its rows are IgnoredAppItem entries showing an app's
 * label and icon. Removing a row through removeItem also deletes that package from
 * IgnoreListStore, so the stored list and the display shrink together.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public final class IgnoredAppAdapter extends FlexibleAdapter<AbstractFlexibleItem> {
    private Context context;
    private List<AbstractFlexibleItem> items;

    public IgnoredAppAdapter(List<AbstractFlexibleItem> items, Object listeners, Context context) {
        super(items, listeners);
        this.context = context;
        this.items = items;
    }

    @Override
    public final void removeItem(int position) {
        // The package leaves the store first, then the row leaves the adapter.
        IgnoredAppItem item = (IgnoredAppItem) getItem(position);
        IgnoreListStore.removeIgnoreApp(context, item.packageName);
        super.removeItem(position);
    }

    /**
     * One row per ignored package; the item can be dragged and swiped.
     */
    public static final class IgnoredAppItem extends AbstractFlexibleItem<IgnoredAppViewHolder> {
        public String appName;
        public String packageName;

        public IgnoredAppItem(String appName, String packageName) {
            this.appName = appName;
            this.packageName = packageName;
            setDraggable(true);
            setSwipeable(true);
        }

        @Override
        public final boolean equals(Object other) {
            // Equality compares only appName, so two packages with the same label count as the
            // same item.
            if (other instanceof IgnoredAppItem && ((IgnoredAppItem) other).appName.equals(appName)) {
                return true;
            }
            return false;
        }

        @Override
        public final int getLayoutRes() {
            return R.layout.mi;
        }

        @Override
        public final IgnoredAppViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
            return new IgnoredAppViewHolder(view, adapter);
        }

        @Override
        public final void bindViewHolder(FlexibleAdapter adapter, IgnoredAppViewHolder ignoredAppViewHolder, int payload, List<Object> payloads) {
            ignoredAppViewHolder.label.setText(this.appName);
            // The icon is loaded by package name through ImageLoader, with its animation turned
            // off.
            ImageLoader.buildIconRequest(AppContext.getContext()).load(this.packageName).dontAnimate().into(ignoredAppViewHolder.icon);
        }
    }

    public static final class IgnoredAppViewHolder extends FlexibleViewHolder {
        ImageView icon;

        TextView label;

        public IgnoredAppViewHolder(View view, FlexibleAdapter adapter) {
            // The icon and label views are looked up once, when the holder is created.
            super(view, adapter, true);
            this.icon = (ImageView) view.findViewById(R.id.x2);
            this.label = (TextView) view.findViewById(R.id.akm);
        }
    }
}
