/*
 * Shows a checkable list of installed apps that are neither in AlarmStore's whitelist nor accepted
 * by the AppFilters rule. When the button is pressed, the checked package names are added to the
 * whitelist and the screen closes. The list items are built here and handed to AppPickerAdapter,
 * which keeps the checked packages in its selectedPackages list that the click handler reads.
 */
package com.ralrilin.privacy;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class AppPickerActivity extends BaseActivity2 {
    private AppPickerAdapter adapter;
    private ListView appListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aj);
        Toolbar toolbar = (Toolbar) findViewById(R.id.and);
        toolbar.setTitle(getResources().getString(R.string.a5k));
        toolbar.setBackgroundColor(getResources().getColor(R.color.kc));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        appListView = (ListView) findViewById(R.id.c6);
        ArrayList<String> whitelist = AlarmStore.getWhitelist();
        List<AppPickerAdapter.AppItem> arrayList = new ArrayList<>();
        List<ApplicationInfo> allInstalledApps = AppLabelProvider.Holder.getInstance().getInstalledApplications();
        // The rule must be built before it is read in the loop.
        AppFilters.PackageFilter rule = AppFilters.createRule();
        for (ApplicationInfo applicationInfo : allInstalledApps) {
            // An app is listed only when both checks fail: a package already whitelisted, or one
            // the rule allows, is left out. So an empty whitelist and a rule allowing nothing list
            // every installed app.
            if (!whitelist.contains(applicationInfo.packageName) && !rule.isAllowedPackage(applicationInfo.packageName)) {
                String label = AppLabelProvider.Holder.getInstance().getAppLabel(applicationInfo);
                arrayList.add(new AppPickerAdapter.AppItem(label, applicationInfo.packageName));
            }
        }
        adapter = new AppPickerAdapter(this, arrayList);
        appListView.setAdapter(adapter);
        ((Button) findViewById(R.id.kg)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // With nothing checked the store is not touched; either way the screen closes.
                if (!adapter.selectedPackages.isEmpty()) {
                    AlarmStore.addToWhitelist(adapter.selectedPackages);
                }
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean handled;
        // The toolbar's up arrow closes the screen like the back key; every other item goes to the
        // superclass.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(menuItem);
        }
        return handled;
    }
}
