/*
 * Builds a checklist of installed apps that are not yet on the memory-boost ignore list. When the
 * button is pressed, it adds the checked apps to that list and closes. The rows come from
 * AppSelectionAdapter, whose selectedPackages field collects the checked package names while the
 * screen is open. The button handler reads that field, so the adapter must be set before any
 * click.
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

public class AppSelectionActivity2
        extends BaseActivity2 {

    private ListView listView;
    private AppSelectionAdapter adapter;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.af);

        // toolbar styling
        Toolbar tb = (Toolbar) findViewById(R.id.and);
        tb.setTitle(getResources().getString(R.string.a5k));
        tb.setBackgroundColor(getResources().getColor(R.color.kc));
        a(tb);
        e().a().a(true);

        listView = (ListView) findViewById(R.id.c6);
        // Packages already on the ignore list are left out of the checklist, so an app is never
        // offered twice.
        ArrayList<String> protectedPackages = MemoryBoostPrefs.getIgnoreList(this);
        List<AppSelectionAdapter.AppRow> unprotectedApps = new ArrayList<AppSelectionAdapter.AppRow>();
        List<ApplicationInfo> allApps = AppLabelProviderHolder.getInstance().getInstalledApps();
        // The rule is built here because the loop below reads AppFilter.rule.
        AppFilter.createRule();
        for (ApplicationInfo appInfo : allApps) {
            if (!protectedPackages.contains(appInfo.packageName)) {
                // Packages that this rule accepts are skipped as well, so they never appear as
                // choices.
                if (AppFilter.rule.isAllowedPackage(appInfo.packageName)) {
                    continue;
                }

                AppLabelProvider appProvider = AppLabelProviderHolder.getInstance();
                String appName = appProvider.getLabel(appInfo);
                unprotectedApps.add(new AppSelectionAdapter.AppRow(appName, appInfo.packageName));
            }
        }

        adapter = new AppSelectionAdapter(this, unprotectedApps);
        listView.setAdapter(adapter);

        Button btn = (Button) findViewById(R.id.kg);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the packages checked at the moment of the click are passed; an empty
                // selection still saves and closes the screen.
                MemoryBoostPrefs.addAppToIgnoreList(
                        AppSelectionActivity2.this, adapter.selectedPackages);
                finish();
            }
        });
    }

    @Override
    protected int getThemeResId() {
        return R.style.ee;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow closes the screen, the same as back.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
