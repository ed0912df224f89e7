/*
 * Shows the apps on the boost ignore list and lets the user remove them or open a screen to add
 * more. Each onResume reloads the list from NormalBoostProvider, drops packages whose
 * ApplicationInfo can no longer be found, and wraps the rest as AppItem rows in a fresh adapter,
 * so additions made on IgnoreListAddingActivity appear on return. a(int) maps a row position to a
 * package through ignoredPackages, which works only because that list is kept in the same order as
 * the rows.
 */
package com.bridazo.test.module.memoryboost.ignorelist;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormerio.app.framework.HSApplication;
import com.ralrilin.privacy.BaseActivity2;
import com.bridazo.test.appinfo.AppInfoCatalog;
import com.ralrilin.privacy.ImageLoader;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostProvider;
import com.ralrilin.privacy.R;

import eu.davidea.flexibleadapter.b.c_2;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class BoostIgnoreListActivity extends BaseActivity2 implements eu.davidea.flexibleadapter.b_2.j {

    private RecyclerView recyclerView;
    private TextView emptyView;
    /**
     * Package names parallel to the rows: once onResume has pruned missing apps, index i holds the
     * package of row i. It is refilled on every resume and emptied on pause.
     */
    ArrayList<String> ignoredPackages;
    private eu.davidea.flexibleadapter.b_2 adapter;

    /**
     * Removes the row from the adapter, then the package from storage and from ignoredPackages.
     * get(position) has to run before remove(position), or storage would lose the package that
     * follows it instead. Example: with [A, C], position 1 removes C and leaves [A]. Once nothing
     * is left, the empty text is shown.
     */
    @Override
    public final void a(int position) {
        if (adapter != null) {
            adapter.a(position);
            NormalBoostProvider.removeFromIgnoreList(BoostIgnoreListActivity.this, ignoredPackages.get(position));
            ignoredPackages.remove(position);
            if (ignoredPackages.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final int getThemeResId() {
        return R.style.ev;
    }

    /**
     * One row, holding the display label and the package name that loads the icon and tells rows
     * apart.
     */
    private final class AppItem extends c_2 {

        private String label;
        private String packageName;

        public AppItem(String label, String packageName) {
            this.label = label;
            this.packageName = packageName;
            d(false);
            e(true);
        }

        @Override
        public final int a() {
            return R.layout.nf;
        }

        @Override
        public final RecyclerView.ViewHolder a(final eu.davidea.flexibleadapter.b_2 adapter, LayoutInflater inflater, ViewGroup parent) {
            return new AppViewHolder(inflater.inflate(R.layout.nf, parent, false), adapter);
        }

        /**
         * Sets the label and loads the icon keyed by package name, using the application context
         * rather than the activity.
         */
        @Override
        public final void a(eu.davidea.flexibleadapter.b_2 adapter, RecyclerView.ViewHolder holder, int position) {
            AppViewHolder viewHolder = (AppViewHolder) holder;
            viewHolder.label.setText(label);
            ImageLoader.with(HSApplication.getContext()).load(packageName).into(viewHolder.icon);
        }

        /**
         * Items are equal when their package names match, whatever their labels.
         */
        @Override
        public final boolean equals(Object o) {
            return this == o || o instanceof AppItem && ((AppItem) o).packageName.equals(packageName);
        }
    }

    private final class AppViewHolder extends eu.davidea.a.c_2 {

        private ImageView icon;
        private TextView label;


        public AppViewHolder(View view, eu.davidea.flexibleadapter.b_2 adapter) {
            super(view, adapter, true);
            icon = (ImageView) view.findViewById(R.id.a6g);
            label = (TextView) view.findViewById(R.id.a6h);
        }
    }

    /**
     * Sets up only the toolbar, the view references and the add button. Rows are built in onResume
     * so they are rebuilt each time the screen comes back to the front.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cb);
        Toolbar toolbar = (Toolbar) findViewById(com.facebook.ads.R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.rz));
        toolbar.setBackgroundColor(getResources().getColor(R.color.n6));
        a((Toolbar) toolbar);
        c().a().a(true);

        recyclerView = (RecyclerView) findViewById(R.id.a6j);
        emptyView = (TextView) findViewById(R.id.a6f);
        ((Button) findViewById(R.id.c2)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BoostIgnoreListActivity.this, IgnoreListAddingActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean z = true;
        if (menuItem.getItemId() == 16908332) {
            finish();
        } else {
            z = super.onOptionsItemSelected(menuItem);
        }
        return z;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Emptied here; onResume replaces it with a fresh list, so nothing from before the pause
        // carries over.
        ignoredPackages.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();

        List items = new ArrayList();

        ignoredPackages = NormalBoostProvider.getIgnoreList(this);
        ArrayList packagesToRemove = null;
        for (String ignoredPackage : ignoredPackages) {
            ApplicationInfo info = AppInfoCatalog.AppInfoManager.getInstance().getApplicationInfo(ignoredPackage);
            // A null ApplicationInfo means the package gets no row. Such packages are collected
            // and removed after the loop, because removing them from ignoredPackages while
            // iterating over it would throw ConcurrentModificationException.
            if (info == null) {
                if (packagesToRemove == null) {
                    packagesToRemove = new ArrayList();
                }

                packagesToRemove.add(ignoredPackage);
                continue;
            }
            String appName = AppInfoCatalog.AppInfoManager.getInstance().getAppLabel(info);
            items.add(new AppItem(appName, ignoredPackage));
        }
        // Packages that are no longer installed are dropped from the ignore list
        if (packagesToRemove != null) {
            // Pruning ignoredPackages as well keeps it aligned with items. Example: [A, B, C] with
            // B gone gives rows [A, C] and ignoredPackages [A, C], so row 1 maps to C.
            for (String ignoredPackage : (ArrayList<String>) packagesToRemove) {
                ignoredPackages.remove(ignoredPackage);
                NormalBoostProvider.removeFromIgnoreList(this, ignoredPackage);
            }
        }


        // With no rows, no adapter is built; the list is hidden and the empty text is shown.
        if (items.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // Every non-empty resume builds a new adapter that replaces the one attached before.
            adapter = new eu.davidea.flexibleadapter.b_2(items, this);
            recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(this));
            recyclerView.setAdapter(adapter);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            adapter.m();
        }
    }
}
