/*
 * Lists installed apps that are neither on the boost ignore list already nor matched by
 * AppUsageQueryUtils.PackageChecker, and saves the ones picked when the confirm button is tapped.
 * The list is built once in onCreate, so it is not refreshed while the screen stays open.
 * Selection state lives in IgnoreListAdapter; the button passes its selectedPackages to
 * NormalBoostProvider.addToIgnoreList and closes, and BoostIgnoreListActivity rereads the list in
 * its own onResume.
 */
package com.bridazo.test.module.memoryboost.ignorelist;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.ralrilin.privacy.BaseActivity2;
import com.bridazo.test.appinfo.AppInfoCatalog;
import com.bridazo.test.utils.AppUsageQueryUtils;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostProvider;
import com.ralrilin.privacy.R;

import java.util.ArrayList;
import java.util.List;

public class IgnoreListAddingActivity extends BaseActivity2 {

    private ListView listView;
    /**
     * Built once in onCreate and read later by the button listener to get the picked packages.
     */
    private IgnoreListAdapter adapter;

    @Override
    public final int getThemeResId() {
        return R.style.ev;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ag);
        Toolbar toolbar = (Toolbar) findViewById(com.facebook.ads.R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.ignore_list_adding_title));
        toolbar.setBackgroundColor(getResources().getColor(R.color.n6));
        setSupportActionBar((Toolbar) toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        listView = (ListView) findViewById(R.id.cq);
        List<IgnoreListAdapter.AppEntry> appEntries = new ArrayList();

        ArrayList<String> ignoredPackages = NormalBoostProvider.getIgnoreList(this);
        List<ApplicationInfo> appInfoList = AppInfoCatalog.AppInfoManager.getInstance().getInstalledApplications();
        // init runs before the loop, ahead of the first PackageChecker.matches call.
        AppUsageQueryUtils.init();
        // Offer only apps that are not ignored yet and not excluded by the checker
        for (ApplicationInfo info : appInfoList) {
            if (!ignoredPackages.contains(info.packageName) && !AppUsageQueryUtils.PackageChecker.matches(info.packageName)) {
                String appName = AppInfoCatalog.AppInfoManager.getInstance().getAppLabel(info);
                // Entries keep the order returned by getInstalledApplications, with labels from
                // the same AppInfoManager the ignore list screen uses.
                appEntries.add(new IgnoreListAdapter.AppEntry(appName, info.packageName));
            }
        }

        adapter = new IgnoreListAdapter(this, appEntries);
        listView.setAdapter(adapter);

        Button button = (Button) findViewById(R.id.pf);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whatever selectedPackages holds at tap time is added in one call. With nothing
                // picked, the call still runs and the screen still closes.
                NormalBoostProvider.addToIgnoreList(IgnoreListAddingActivity.this, adapter.selectedPackages);
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean handled = true;
        // The toolbar home (up) button closes the screen without saving.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        } else {
            // Any other item goes to the superclass, and its result is returned unchanged.
            handled = super.onOptionsItemSelected(menuItem);
        }
        return handled;
    }
}
