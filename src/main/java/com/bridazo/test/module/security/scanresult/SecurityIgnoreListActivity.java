/*
 * Shows the apps on the security ignore list in a RecyclerView, with a toolbar whose up arrow
 * finishes the activity. Any package whose ApplicationInfo cannot be found is left out of the list
 * and also removed from the stored ignore list while building it. The remaining app names and
 * packages feed an IgnoreListAdapter, and this activity implements the adapter's removal listener.
 * The empty-text view is shown when no items remain at creation, or when the listener callback
 * finds adapter.e() true.
 */
package com.bridazo.test.module.security.scanresult;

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

import com.ralrilin.privacy.BaseActivity2;
import com.bridazo.test.appinfo.AppInfoCatalog;
import com.bridazo.test.module.security.SecurityProvider;
import com.ralrilin.privacy.R;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class SecurityIgnoreListActivity extends BaseActivity2 implements IgnoreListAdapter.OnItemRemovedListener {

    private IgnoreListAdapter adapter;
    private TextView emptyView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.security_ignore_list);
        Toolbar toolbar = (Toolbar) findViewById(com.facebook.ads.R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.p1));
        toolbar.setTitle(R.string.a5s);
        // The vector up arrow is tinted with the same color as the title using SRC_ATOP, so it
        // keeps its shape and takes that color.
        Drawable homeAsUpIndicator = VectorDrawableCompat.create(getResources(), R.drawable.hz, null);
        homeAsUpIndicator.setColorFilter(getResources().getColor(R.color.p1), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(homeAsUpIndicator);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        emptyView = (TextView) findViewById(R.id.arx);

        final List<String> ignoreAppList = SecurityProvider.getIgnoreList(this);

        new StringBuilder("ignoreAppList=").append(ignoreAppList);
        RecyclerView appList = (RecyclerView) findViewById(R.id.anq);
        List<IgnoreListAdapter.AppItem> appItemList = new ArrayList<>();
        for (String appPkg : ignoreAppList) {
            ApplicationInfo appInfo = AppInfoCatalog.AppInfoManager.getInstance().getApplicationInfo(appPkg);
            String appName;
            if (appInfo != null) {
                appName = AppInfoCatalog.AppInfoManager.getInstance().getAppLabel(appInfo);
                appItemList.add(new IgnoreListAdapter.AppItem(appName, appPkg));
            } else {
                // The app is no longer installed, so drop it from the ignore list.
                SecurityProvider.removeAppFromIgnoreList(this, appPkg);
            }
        }
        // The empty view is only ever made visible, here and in a(int); nothing in this activity
        // hides it again.
        if (appItemList.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        }

        adapter = new IgnoreListAdapter(appItemList, this, this);

        appList.setLayoutManager(new SmoothScrollLinearLayoutManager(this));
        appList.setAdapter(adapter);
        appList.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public final void a(int i) {
        adapter.a(i);
        if (adapter.e()) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        int id = item.getItemId();
        // android.R.id.home is the toolbar's up button enabled in onCreate; other items go to the
        // superclass, whose result is returned.
        if (id == android.R.id.home) {
            finish();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

}
