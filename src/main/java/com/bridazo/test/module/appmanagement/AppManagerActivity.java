/*
 * Builds an app-management screen with a toolbar and two tabs, one for uninstalling apps and one
 * for APK files, backed by a ViewPager. onCreate styles the toolbar, adds the tabs, finds or
 * creates the two page fragments, hands them to a two-page adapter, links the tabs to the pager,
 * and then installs a tab listener that moves the pager and logs a page-view event for each tab.
 */
package com.bridazo.test.module.appmanagement;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.ralrilin.privacy.BaseActivity2;
import com.bridazo.test.util.AnalyticsLogger;
import com.bridazo.test.module.appmanagement.apkfiles.ApkFilesFragment;
import com.bridazo.test.module.appmanagement.uninstall.AppUninstallFragment;
import com.ralrilin.privacy.R;

public class AppManagerActivity extends BaseActivity2 {

    /**
     * Both fields must be set before setAdapter, because the adapter's getItem returns them
     * directly instead of creating fragments.
     */
    public AppUninstallFragment uninstallFragment;
    public ApkFilesFragment apkFilesFragment;

    @Override
    public final int getThemeResId() {
        return R.style.r;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.am);

        Toolbar toolbar = (Toolbar) findViewById(com.facebook.ads.R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.p1));
        toolbar.setTitle(getString(R.string.av));
        // The navigation icon gets the same colour as the title; SRC_ATOP keeps the icon's shape
        // and replaces only its colour.
        VectorDrawableCompat navigationIcon = VectorDrawableCompat.create(getResources(), R.drawable.hz, null);
        navigationIcon.setColorFilter(ContextCompat.getColor(this, R.color.p1), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(navigationIcon);
        setSupportActionBar(toolbar);
        // Shows the navigation icon as the up button, whose taps arrive in onOptionsItemSelected
        // as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.fl);
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.app_manager_uninstall)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.ar)));

        // Reuse fragments already restored by the pager adapter, if any
        uninstallFragment = (AppUninstallFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:2131362026:0");
        // On a first launch the lookup returns null; after the activity is recreated, the fragment
        // manager has already restored the fragment under this tag, so reusing it avoids a
        // duplicate.
        if (uninstallFragment == null) {
            uninstallFragment = new AppUninstallFragment();
        }

        apkFilesFragment = (ApkFilesFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:2131362026:1");
        if (apkFilesFragment == null) {
            apkFilesFragment = new ApkFilesFragment();
        }

        ViewPager viewPager = (ViewPager) findViewById(R.id.fm);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public final Fragment getItem(int position) {
                // Any position other than 0 maps to the APK files page; getCount of 2 limits
                // positions to 0 and 1.
                return position == 0 ? uninstallFragment : apkFilesFragment;
            }

            @Override
            public final int getCount() {
                return 2;
            }

            @Override
            public final CharSequence getPageTitle(int position) {
                return position == 0 ? getString(R.string.app_manager_uninstall) : getString(R.string.ar);
            }
        });
        // The tab titles now come from the adapter's getPageTitle, which returns the same two
        // strings as the tabs added above.
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public final void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());

                // Position 0 logs the uninstaller event and position 1 the APK files event.
                if (tab.getPosition() == 0) {
                    AnalyticsLogger.logEvent("Page_AppManager_Uninstaller_Viewed");
                } else if (tab.getPosition() == 1) {
                    AnalyticsLogger.logEvent("AppManager_ApkFilesPage_Viewed");
                }
            }

            @Override
            public final void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public final void onTabReselected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }
        });

        // The first tab is already selected before the listener is set, so its page view is logged
        // here.
        AnalyticsLogger.logEvent("Page_AppManager_Uninstaller_Viewed");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow is handled as a back press.
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
