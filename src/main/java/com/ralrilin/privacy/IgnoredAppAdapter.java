package com.ralrilin.privacy;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public final class IgnoredAppAdapter extends ekt<ele> {
    private Context context;
    private List<ele> items;

    public IgnoredAppAdapter(List<ele> items, Object listeners, Context context) {
        super(items, listeners);
        this.context = context;
        this.items = items;
    }

    /**
     * Deletes the package from the stored ignore list before the base class removes the row, while
     * the item at position is still readable.
     */
    @Override
    public final void a(int position) {
        IgnoredAppItem item = (IgnoredAppItem) items.get(position);
        IgnoreListStore.removeIgnoreApp(context, item.packageName);
        super.a(position);
    }

    public static final class IgnoredAppItem extends ele {
        public String appName;
        public String packageName;

        public IgnoredAppItem(String appName, String packageName) {
            this.appName = appName;
            this.packageName = packageName;
            d(true);
            e(true);
        }

        /**
         * Equality compares appName only, so two packages with the same label count as equal.
         * hashCode is not overridden to match.
         */
        @Override
        public final boolean equals(Object other) {
            if (other instanceof IgnoredAppItem && ((IgnoredAppItem) other).appName.equals(appName)) {
                return true;
            }
            return false;
        }

        @Override
        public final int a() {
            return R.layout.mi;
        }

        @Override
        public final RecyclerView.ViewHolder a(ekt adapter, LayoutInflater inflater, ViewGroup parent) {
            return new IgnoredAppViewHolder(inflater.inflate(R.layout.mi, parent, false), adapter);
        }

        @Override
        public final void a(ekt adapter, RecyclerView.ViewHolder holder, int payload) {
            IgnoredAppViewHolder ignoredAppViewHolder = (IgnoredAppViewHolder) holder;
            ignoredAppViewHolder.label.setText(this.appName);
            djg.a(AppContext.getContext()).a(this.packageName).d().a(ignoredAppViewHolder.icon);
        }
    }

    public static final class IgnoredAppViewHolder extends eln {
        ImageView icon;

        TextView label;

        public IgnoredAppViewHolder(View view, ekt adapter) {
            super(view, adapter, true);
            this.icon = (ImageView) view.findViewById(R.id.x2);
            this.label = (TextView) view.findViewById(R.id.akm);
        }
    }
}
