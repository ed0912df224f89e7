/*
 * Shows the apps on the memory-boost ignore list in a RecyclerView, lets a row be removed from
 * that list, and opens AppSelectionActivity2 to add more. The list is rebuilt from stored
 * preferences on every resume, which also drops packages that are no longer installed; onPause
 * clears it again. Removal arrives through the c callback as a row position. That position is used
 * both on the adapter and as an index into protectedPackages, so the two must stay in the same
 * order.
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

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class ProtectedAppsActivity
        extends BaseActivity2 implements ekt.j {

    ekt adapter;
    /**
     * Kept index-aligned with the adapter's items: after onResume it holds only installed
     * packages, in stored order.
     */
    ArrayList<String> protectedPackages;
    private RecyclerView recyclerView;
    private TextView emptyView;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bt);

        // toolbar styling
        Toolbar tb = (Toolbar) findViewById(R.id.and);
        tb.setTitle(getResources().getString(R.string.ov));
        tb.setBackgroundColor(getResources().getColor(R.color.kc));
        a(tb);
        e().a().a(true);

        recyclerView = (RecyclerView) findViewById(R.id.wz);
        emptyView = (TextView) findViewById(R.id.wv);

        Button btn = (Button) findViewById(R.id.bo);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection screen writes to the ignore list itself, and this screen picks up
                // the change in onResume when it returns.
                startActivity(new Intent(ProtectedAppsActivity.this, AppSelectionActivity2.class));
            }
        });
    }

    @Override
    protected int getThemeResId() {
        return R.style.ee;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void c(int position) {
        // adapter is only set once a resume has found at least one installed entry; before that
        // the callback does nothing.
        if (adapter != null) {
            // The row is removed from the adapter first. The same position then selects the
            // package to drop from storage and from protectedPackages, which keeps the indices
            // aligned for later removals.
            adapter.a(position);
            MemoryBoostPrefs.removeAppFromIgnoreList(this, protectedPackages.get(position));
            protectedPackages.remove(position);

            // Only the empty message is shown once the last entry goes; the recycler's visibility
            // is left unchanged.
            if (protectedPackages.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared because onResume rebuilds it from storage.
        protectedPackages.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();

        AppLabelProvider appProvider;
        final List<ProtectedAppItem> items = new ArrayList<ProtectedAppItem>();
        protectedPackages = MemoryBoostPrefs.getIgnoreList(this);
        ArrayList<String> uninstalledApps = null;
        for (String packageName : protectedPackages) {
            appProvider = AppLabelProviderHolder.getInstance();

            ApplicationInfo appInfo = appProvider.getApplicationInfo(packageName);
            if (appInfo == null) {
                // app is no longer installed: it is dropped from the ignore list below
                if (uninstalledApps == null) {
                    uninstalledApps = new ArrayList<String>();
                }
                uninstalledApps.add(packageName);
                continue;
            }

            String appName = appProvider.getLabel(appInfo);
            items.add(new ProtectedAppItem(appName, packageName));
        }

        // Removal waits until after the loop, because removing from protectedPackages while the
        // for-each loop walks it would throw a ConcurrentModificationException.
        if (uninstalledApps != null) {
            for (String n : uninstalledApps) {
                protectedPackages.remove(n);
                MemoryBoostPrefs.removeAppFromIgnoreList(this, n);
            }
        }

        // With no installed entries the empty message replaces the list, and the adapter field
        // keeps whatever value it already had.
        if (items.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);

            // A new adapter is built on every non-empty resume, with this activity as its
            // listener, replacing any earlier one.
            adapter = new ekt<ProtectedAppItem>(items, this);
            recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(this));
            recyclerView.setAdapter(adapter);
            recyclerView.setItemAnimator(new ItemAnimator2());

            adapter.m();
        }
    }

    final class ProtectedAppItem
            extends ele {

        private String packageName;
        private String label;

        public ProtectedAppItem(String label, String packageName) {
            super();
            this.label = label;
            this.packageName = packageName;
            d(false);
            e(true);
        }

        @Override
        public int a() {
            return R.layout.kl;
        }

        @Override
        public RecyclerView.ViewHolder a(
                ekt adapter, LayoutInflater inflater, ViewGroup parent) {
            // Inflated against the parent but not attached, since RecyclerView attaches the view
            // itself.
            View view = inflater.inflate(R.layout.kl, parent, false);
            return new ProtectedAppViewHolder(view, adapter);
        }

        @Override
        public void a(
                ekt adapter, RecyclerView.ViewHolder holder, int position) {
            ProtectedAppViewHolder vh = (ProtectedAppViewHolder) holder;
            vh.titleView.setText(label);
            ImageRequestBuilder imb = ImageLoader.buildIconRequest(ProtectedAppsActivity.this);
            imb.a(packageName).a(vh.iconView);
        }

        @Override
        public boolean equals(Object inObject) {
            // Two items are equal when their package names match, whatever their labels.
            return this == inObject ||
                (inObject instanceof ProtectedAppItem &&
                ((ProtectedAppItem) inObject).packageName.equals(packageName));
        }

    }

    /**
     * Holds the icon and title views, looked up once for each inflated row.
     */
    final class ProtectedAppViewHolder
            extends eln {

        private ImageView iconView;
        private TextView titleView;

        public ProtectedAppViewHolder(View view, ekt adapter) {
            super(view, adapter, true);
            iconView = (ImageView) view.findViewById(R.id.ww);
            titleView = (TextView) view.findViewById(R.id.wx);
        }
    }
}
