/*
 * Screen listing the apps stored by IgnoreListStore with name and icon, where swiping a row
 * removes that app from the store. onCreate builds the toolbar and an IgnoredAppAdapter over the
 * ignoredApps list. onResume fills that list from the store, rebuilding it only when the stored
 * list differs from the one last shown. The adapter deletes the stored entry before the row, and
 * the empty-state text is updated after each rebuild or swipe.
 */
package com.ralrilin.privacy;

import android.content.pm.ApplicationInfo;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.List;

public class IgnoreListActivity extends BaseActivity2 implements FlexibleAdapter.OnItemSwipeListener {
    private IgnoredAppAdapter ignoreAdapter;
    private List<AbstractFlexibleItem> ignoredApps = new ArrayList<>();
    private List<String> shownIgnoreList;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ci);
        Toolbar toolbar = (Toolbar) findViewById(R.id.and);
        toolbar.setTitleTextColor(getResources().getColor(R.color.lw));
        toolbar.setTitle(R.string.a1t);
        Drawable navIcon = VectorDrawableCompat.create(getResources(), R.drawable.fj, null);
        // The vector navigation icon is tinted with the title color using SRC_ATOP.
        navIcon.setColorFilter(getResources().getColor(R.color.lw), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(navIcon);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        emptyView = (TextView) findViewById(R.id.adr);
        ArrayList<String> ignoreAppList = IgnoreListStore.getIgnoreAppList(this);
        new StringBuilder("ignoreAppList=").append(ignoreAppList);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.aax);
        // The adapter shares ignoredApps, which onResume fills later. This activity is passed as
        // its listener, so swipes reach onItemSwipe.
        ignoreAdapter = new IgnoredAppAdapter(ignoredApps, this, this);
        recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(this));
        recyclerView.setAdapter(ignoreAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        ignoreAdapter.setSwipeEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up button closes the screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        List<String> ignoreList = IgnoreListStore.getIgnoreAppList(this);
        // The list is rebuilt whenever the stored list differs from the one last shown.
        if (!ignoreList.equals(shownIgnoreList)) {
            // shownIgnoreList is null until the first rebuild, so the comparison fails on the
            // first resume and the list is built.
            ignoredApps.clear();
            for (String packageName : ignoreList) {
                // Packages with no ApplicationInfo are dropped from the stored list and not shown.
                ApplicationInfo appInfo = ((AppLabelProvider.AppLabelProviderHolder) null).getInstance().getApplicationInfo(packageName);
                if (appInfo == null) {
                    IgnoreListStore.removeIgnoreApp(this, packageName);
                } else {
                    String appName = ((AppLabelProvider.AppLabelProviderHolder) null).getInstance().getAppLabel(appInfo);
                    ignoredApps.add(new IgnoredAppAdapter.IgnoredAppItem(appName, packageName));
                }
            }
            ignoreAdapter.updateDataSet(ignoredApps);
            // Read again after the loop, because entries without ApplicationInfo were just removed
            // from the store. The next resume compares against this cleaned list.
            shownIgnoreList = IgnoreListStore.getIgnoreAppList(this);
        }
        // The empty view is shown when the list is empty and hidden otherwise.
        if (ignoredApps.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Removal callback for a row at position. The stored entry is deleted inside ignoreAdapter.removeItem,
     * before the row itself goes.
     */
    @Override
    public final void onItemSwipe(int position) {
        ignoreAdapter.removeItem(position);
        // Only the empty case is handled here, since a swipe can only shrink the list.
        if (ignoreAdapter.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }
}
