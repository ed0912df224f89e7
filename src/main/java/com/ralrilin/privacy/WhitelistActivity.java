/*
 * Lists the apps in AlarmStore's whitelist by label and icon, and opens AppPickerActivity to add
 * more. onResume rebuilds the rows each time the screen shows, so apps added in the picker appear
 * on return. It also drops packages whose ApplicationInfo can no longer be found. A swipe removes
 * the package from the store first and then removes the row, and the empty message shows once no
 * rows remain.
 */
package com.ralrilin.privacy;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Lists whitelisted apps and lets the user remove them; the adapter calls onItemSwipe(position) on
 * each removal.
 */
public class WhitelistActivity extends BaseActivity2 implements FlexibleAdapter.OnItemSwipeListener {
    private RecyclerView recyclerView;
    private FlexibleAdapter<WhitelistItem> adapter;
    private TextView emptyView;

    @Override
    public final void onItemSwipe(int position) {
        // The package name is read before removeItem, because afterwards this position refers to
        // another item or to none.
        AlarmStore.removeFromWhitelist(this.adapter.getItem(position).packageName);
        this.adapter.removeItem(position);
        if (this.adapter.isEmpty()) {
            this.emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ak);
        Toolbar toolbar = (Toolbar) findViewById(R.id.and);
        toolbar.setTitle(getResources().getString(R.string.ov));
        toolbar.setBackgroundColor(getResources().getColor(R.color.kc));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        recyclerView = (RecyclerView) findViewById(R.id.wz);
        emptyView = (TextView) findViewById(R.id.wv);
        Button button = (Button) findViewById(R.id.bo);
        button.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                startActivity(new Intent(WhitelistActivity.this, AppPickerActivity.class));
            }
        });
        // Created with no items; onResume supplies them through updateDataSet, and this activity
        // receives the swipe callbacks as the listener.
        adapter = new FlexibleAdapter<>(null, this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean handled;
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(menuItem);
        }
        return handled;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        List<WhitelistItem> items = new ArrayList<>();
        List<String> whitelist = AlarmStore.getWhitelist();
        List<String> missingPackages = null;
        // Each whitelisted package is looked up, and a resolved one becomes a row labelled by
        // AppLabelProvider. A whitelist of three packages with one no longer installed gives two
        // rows.
        for (String packageName : whitelist) {
            ApplicationInfo info = AppLabelProvider.Holder.getInstance().getApplicationInfo(packageName);
            if (info == null) {
                // Package no longer installed; dropped from the whitelist below
                if (missingPackages == null) {
                    missingPackages = new ArrayList<>();
                }
                missingPackages.add(packageName);
            } else {
                String label = AppLabelProvider.Holder.getInstance().getAppLabel(info);
                items.add(new WhitelistItem(label, packageName));
            }
        }
        // Removing here rather than inside the loop above avoids changing whitelist while the
        // for-each iterates it. missingPackages stays null when every package resolves.
        if (missingPackages != null) {
            Iterator it = missingPackages.iterator();
            while (it.hasNext()) {
                whitelist.remove((String) it.next());
            }
        }
        // With no rows the list is hidden and the adapter is left as it was. Otherwise the adapter
        // gets the new rows, and the RecyclerView is set up again on every resume.
        if (items.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        adapter.updateDataSet(items);
        recyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new ItemAnimator2());
        // Swipes are enabled at the adapter level, and each WhitelistItem also marks itself
        // swipeable.
        adapter.setSwipeEnabled(true);
    }

    /**
     * One row per whitelisted package, carrying the label shown and the package name used for the
     * icon and for removal.
     */
    final class WhitelistItem extends AbstractFlexibleItem<WhitelistViewHolder> {
        private String label;
        String packageName;

        public WhitelistItem(String label, String packageName) {
            this.label = label;
            this.packageName = packageName;
            // Rows can be swiped away but not dragged to reorder.
            setDraggable(false);
            setSwipeable(true);
        }

        @Override
        public final int getLayoutRes() {
            return R.layout.dc;
        }

        @Override
        public final WhitelistViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
            return new WhitelistViewHolder(view, adapter);
        }

        @Override
        public final void bindViewHolder(FlexibleAdapter adapter, WhitelistViewHolder whitelistViewHolder, int i, List<Object> payloads) {
            whitelistViewHolder.labelView.setText(label);
            AppIconLoader.with(WhitelistActivity.this).load(packageName).into(whitelistViewHolder.iconView);
        }

        /**
         * Two items are equal when their package names match, whatever their labels; the other
         * item's packageName must not be null.
         */
        public final boolean equals(Object obj) {
            return this == obj || ((obj instanceof WhitelistItem) && ((WhitelistItem) obj).packageName.equals(packageName));
        }
    }

    final class WhitelistViewHolder extends FlexibleViewHolder {
        private ImageView iconView;
        private TextView labelView;

        WhitelistViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, true);
            iconView = (ImageView) view.findViewById(R.id.ww);
            labelView = (TextView) view.findViewById(R.id.wx);
        }
    }
}
