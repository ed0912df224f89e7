/*
 * Shows the apps on the memory boost ignore list and lets the user remove one by swiping it away,
 * or open a screen to add more. onResume rebuilds the list from NormalBoostProvider each time,
 * dropping apps that are no longer installed from both the stored list and packageNames, and
 * onPause clears packageNames. Swipe removal indexes packageNames with the adapter position, so
 * the two lists must stay in the same order and length.
 */
package com.bridazo.test.module.memoryboost.ignorelist;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.BaseActivity;
import com.ralrilin.privacy.AppIconLoader;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostProvider;
import com.ralrilin.privacy.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.ArrayList;
import java.util.List;

public class IgnoreListActivity extends BaseActivity implements FlexibleAdapter.OnItemSwipeListener {
    /**
     * Package names in the same order as the adapter items; filled in onResume and cleared in
     * onPause.
     */
    ArrayList<String> packageNames;
    private RecyclerView recyclerView;
    private TextView emptyView;
    /**
     * Only created when onResume finds at least one installed app, so it stays null on a screen
     * that opened with an empty list.
     */
    private FlexibleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ignore_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.ignore_list_title));
        toolbar.setBackgroundColor(getResources().getColor(R.color.ignore_list_toolbar));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = (RecyclerView) findViewById(R.id.ignore_list_recycler_view);
        emptyView = (TextView) findViewById(R.id.ignore_list_empty_view);
        Button button = (Button) findViewById(R.id.ignore_list_add_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(IgnoreListActivity.this, IgnoreListAddingActivity.class));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Drops the entry at the given position from the list and from the ignore list.
     */
    @Override
    public final void onItemSwipe(int position) {
        // No adapter means nothing was ever listed, so there is nothing to remove.
        if (this.adapter != null) {
            this.adapter.removeItem(position);
            // The name is read before packageNames.remove shifts the later entries; for example,
            // swiping position 1 of [a, b, c] removes b from storage and leaves [a, c], which
            // matches the adapter.
            NormalBoostProvider.removeFromIgnoreList(this, packageNames.get(position));
            packageNames.remove(position);
            // Only the empty view is shown here; the recycler view stays visible with no rows.
            if (packageNames.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared here and reloaded in onResume; a swipe can only happen while the activity is
        // resumed, when the list is filled.
        packageNames.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();
        List<AppItem> items = new ArrayList<>();
        packageNames = NormalBoostProvider.getIgnoreList(this);
        // Collects the names of uninstalled apps, creating the list only when the first one is
        // found.
        ArrayList<String> idleCleanComponentNames = null;
        for (String packageName : packageNames) {
            ApplicationInfo appInfo = AppIconLoader.INSTANCE.getApplicationInfo(packageName);
            if (appInfo == null) {
                // The app is no longer installed
                if (idleCleanComponentNames == null) {
                    idleCleanComponentNames = new ArrayList<>();
                }
                idleCleanComponentNames.add(packageName);
            } else {
                Drawable icon = AppIconLoader.INSTANCE.getIcon(appInfo);
                String label = AppIconLoader.INSTANCE.getLabel(appInfo);
                items.add(new AppItem(icon, label, packageName));
            }
        }
        // Stale names are removed after the loop because removing from packageNames while
        // iterating over it would throw ConcurrentModificationException; this keeps packageNames
        // aligned with items.
        if (idleCleanComponentNames != null) {
            for (String packageName : idleCleanComponentNames) {
                packageNames.remove(packageName);
                NormalBoostProvider.removeFromIgnoreList(this, packageName);
            }
        }

        if (items.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // A fresh adapter is built on every resume that finds items, so apps added on the
            // adding screen appear when the user returns.
            adapter = new FlexibleAdapter<>(items, this);
            LinearLayoutManager layoutManager = new SmoothScrollLinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // Swiping is enabled here and on each AppItem; this activity receives the result
            // through onItemSwipe.
            adapter.setSwipeEnabled(true);
        }
    }

    @Override
    public final int getThemeResId() {
        return R.style.IgnoreListTheme;
    }

    private final class AppItem extends AbstractFlexibleItem<AppViewHolder> {
        private Drawable icon;
        private String label;
        private String packageName;

        public AppItem(Drawable icon, String label, String packageName) {
            this.icon = icon;
            this.label = label;
            this.packageName = packageName;
            // Items can be swiped away but not reordered by dragging.
            setDraggable(false);
            setSwipeable(true);
        }

        @Override
        public final int getLayoutRes() {
            return R.layout.item_ignore_list;
        }

        @Override
        public final AppViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
            return new AppViewHolder(view, adapter);
        }

        @Override
        public final void bindViewHolder(FlexibleAdapter adapter, AppViewHolder appViewHolder, int position, List<Object> payloads) {
            appViewHolder.label.setText(label);
            // The icon is set as the view background, not as its image drawable.
            appViewHolder.icon.setBackgroundDrawable(icon);
        }

        @Override
        public final boolean equals(Object o) {
            // Two items are equal when they list the same package, whatever their icon or label.
            return this == o || ((o instanceof AppItem) && ((AppItem) o).packageName.equals(packageName));
        }
    }

    private final class AppViewHolder extends FlexibleViewHolder {
        private ImageView icon;
        private TextView label;

        public AppViewHolder(View itemView, FlexibleAdapter adapter) {
            super(itemView, adapter, true);
            icon = (ImageView) itemView.findViewById(R.id.ignore_list_item_icon);
            label = (TextView) itemView.findViewById(R.id.ignore_list_item_label);
        }
    }
}
