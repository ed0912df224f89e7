/*
 * Hosts two tabs in a ViewPager, a theme store and the installed themes, with Edit and Done menu
 * items that toggle editing mode on the installed tab. On create, it schedules a background copy
 * of a default theme file to external storage if the file is missing. It then reuses or creates
 * both fragments, registers itself as their listener, and opens the installed tab on the very
 * first visit. It also registers a receiver that applies newly installed theme packages and
 * reloads both tabs until onDestroy. A theme picked on the installed tab is applied when the
 * activity pauses.
 */
package com.bridazo.test.module.applockthemepage.themepage;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.tormerio.app.framework.HSApplication;
import com.ralrilin.privacy.PreferenceStore;
import com.bridazo.test.AppExecutors;
import com.ralrilin.privacy.BaseActivity2;
import com.bridazo.test.module.appprotect.applockthemes.AppLockThemeManager;
import com.bridazo.test.util.AnalyticsLogger;
import com.ralrilin.privacy.R;

import java.io.File;

public class AppLockThemesActivity extends BaseActivity2 implements ThemeStoreFragment.ThemeStoreListener, InstalledThemesFragment.InstalledThemesListener {

    /**
     * Both menu items stay null until onCreateOptionsMenu runs, so code that can run earlier, such
     * as the tab listener, checks them for null.
     */
    private MenuItem doneMenuItem;
    private MenuItem editMenuItem;

    private ViewPager viewPager;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.k, menu);
        editMenuItem = menu.findItem(R.id.ab8);
        doneMenuItem = menu.findItem(R.id.ab7);

        // The options menu is created after onCreate, so viewPager is already set here. A launch
        // from a theme app that carries a package name jumps to the installed tab at position 1.
        String packageName = getIntent().getStringExtra("INTENT_EXTRA_PACKAGE_NAME_FROM_THEME_APP");
        if (!TextUtils.isEmpty(packageName)) { //Skip to InstalledPage if go to this page from theme module.
            viewPager.setCurrentItem(1);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                handled = true;
                break;
            // Done and Edit change the menu and the fragment's editing flag together.
            // onTabSelected and onBackPressed read that flag back, so the two must stay in step.
            case R.id.ab7:
                //Done event
                updateMenuItems(false);
                installedThemesFragment.setEditing(false);
                handled = true;
                break;
            case R.id.ab8:
                //Edit event
                updateMenuItems(true);
                installedThemesFragment.setEditing(true);
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Shows Done while editing and Edit otherwise, hiding the other item in each case.
     */
    private void updateMenuItems(boolean editing) {
        if (editing) {
            if (editMenuItem != null) {
                editMenuItem.setVisible(false);
            }
            if (doneMenuItem != null) {
                doneMenuItem.setVisible(true);
            }
        } else {
            if (editMenuItem != null) {
                editMenuItem.setVisible(true);
            }
            if (editMenuItem != null) {
                doneMenuItem.setVisible(false);
            }
        }
    }

    private ThemeStoreFragment themeStoreFragment;
    private InstalledThemesFragment installedThemesFragment;
    private PackageAddedReceiver packageReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.applock_themes_page);

        Toolbar toolbar = (Toolbar) findViewById(com.facebook.ads.R.id.toolbar);
        setSupportActionBar(toolbar);

        String defaultPackageName = "com.oneapp.max.applock.theme.emoji";
        // The destination is <external storage>/Android/data/<this
        // package>/AppLockThemesResource/<theme file name>. When that file already exists, no copy
        // is scheduled.
        String defaultTheme = AppLockThemeManager.getThemeFileName(defaultPackageName);
        File destFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "Android"
                + File.separator + "data"
                + File.separator + HSApplication.getInstance().getPackageName()
                + File.separator + "AppLockThemesResource"
                + File.separator + defaultTheme);

        if (destFile.exists()) {
            StringBuilder stringBuilder = new StringBuilder("Theme ");
            stringBuilder.append(defaultTheme).append(" is exits in sdCard");
        } else {
            // The copy runs on the shared executor, so storage I/O does not hold up onCreate.
            AppExecutors.getInstance().executor.execute(new AppLockThemeManager.ThemeCopyTask(destFile, defaultTheme));
        }

        // After recreation, the FragmentManager may already hold the pager's fragments under its
        // position tags 0 and 1. Reusing them avoids a duplicate instance, and only a missing
        // fragment is created new.
        themeStoreFragment = (ThemeStoreFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:2131364221:0");
        if (themeStoreFragment == null) {
            themeStoreFragment = new ThemeStoreFragment();
        }

        installedThemesFragment = (InstalledThemesFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:2131364221:1");
        if (installedThemesFragment == null) {
            installedThemesFragment = new InstalledThemesFragment();
        }
        // Both listeners are set whether each fragment was reused or created, so their callbacks
        // reach this activity instance.
        installedThemesFragment.listener = this;
        themeStoreFragment.listener = this;

        viewPager = (ViewPager) findViewById(R.id.b23);
        ThemePagerAdapter pagerAdapter = new ThemePagerAdapter(getSupportFragmentManager(), themeStoreFragment, installedThemesFragment);
        viewPager.setAdapter(pagerAdapter);

        PreferenceStore store = PreferenceStore.get(HSApplication.getInstance(), "optimizer_app_lock_theme_page");
        boolean indexV = true;
        // On the first visit the flag is absent and defaults to true. It is then stored as false,
        // and the pager opens on the installed tab with currentTab set to 1. Later visits skip
        // this and stay on position 0.
        if (store.getBoolean("PREF_KEY_THEME_PAGE_NEVER_VIEWED", true)) {
            indexV = true;
            store.putBoolean("PREF_KEY_THEME_PAGE_NEVER_VIEWED", !indexV);
        } else {
            indexV = false;
        }
        if (indexV) {
            viewPager.setCurrentItem(1);
            currentTab = 1;
        }

        TabLayout tabs = (TabLayout) findViewById(R.id.b22);
        tabs.setupWithViewPager(viewPager);
        tabs.setTabMode(TabLayout.MODE_FIXED);

        // Extending the pager-syncing listener lets super still switch pages. Tab 1 restores Edit
        // or Done from the fragment's editing flag, and tab 0 hides both items.
        tabs.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                currentTab = tab.getPosition();
                if (tab.getPosition() == 1) {
                    updateMenuItems(installedThemesFragment.editing);
                } else {
                    if (editMenuItem != null) {
                        editMenuItem.setVisible(false);
                    }
                    if (doneMenuItem != null) {
                        doneMenuItem.setVisible(false);
                    }
                }
            }
        });

        // Install events are received only between this registration and the matching unregister
        // in onDestroy.
        packageReceiver = new PackageAddedReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        registerReceiver(packageReceiver, filter);

        String packageName = getIntent().getStringExtra("INTENT_EXTRA_PACKAGE_NAME_FROM_THEME_APP");
        // A theme package named by the launching intent is applied right away, but only if it is
        // already installed.
        if (!TextUtils.isEmpty(packageName) && AppLockThemeManager.isThemeInstalled(packageName)) {
            AppLockThemeManager.applyTheme(packageName);
        }
    }

    // Instance state is intentionally not saved.
    @Override
    @SuppressLint("MissingSuperCall")
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Lets back tell whether the installed tab is showing. It starts at 0 unless the first-visit
     * branch sets it to 1, and each tab selection updates it.
     */
    private int currentTab;

    @Override
    public void onBackPressed() {
        // On the installed tab in editing mode, back leaves editing and restores the Edit item
        // instead of closing the page.
        if (currentTab == 1 && installedThemesFragment.editing) {
            updateMenuItems(false);
            installedThemesFragment.setEditing(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The selected theme is applied only when it is non-empty and differs from the applied
        // one, so pausing without a change applies nothing.
        String selectedTheme = installedThemesFragment.selectedTheme;
        if (!TextUtils.isEmpty(selectedTheme) && !TextUtils.equals(AppLockThemeManager.getAppliedTheme(), selectedTheme)) {
            AppLockThemeManager.applyTheme(selectedTheme);
        }
    }

    private final class ThemePagerAdapter extends FragmentPagerAdapter {

        private InstalledThemesFragment installedFragment;
        private ThemeStoreFragment storeFragment;

        ThemePagerAdapter(FragmentManager fm, ThemeStoreFragment storeFragment, InstalledThemesFragment installedFragment) {
            super(fm);
            this.storeFragment = storeFragment;
            this.installedFragment = installedFragment;
        }

        @Override
        public Fragment getItem(int position) {
            // Since getCount returns 2, only positions 0 (store) and 1 (installed) are ever
            // requested.
            return (position == 0) ? storeFragment : installedFragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(position == 0 ? R.string.applock_d2 : R.string.d5);
        }
    }

    @Override
    public void onThemeSelected(String name) {
        InstalledThemesFragment fragment = installedThemesFragment;
        // This is a linear search by name. The first match is selected, and a name with no match
        // changes nothing.
        for (int i = 0; i < fragment.themes.size(); i++) {
            if (TextUtils.equals(name, fragment.themes.get(i).name)) {
                fragment.selectTheme(i);
                break;

            }
        }
    }

    @Override
    public void onStoreRefreshRequested() {
        // The store fragment calls this through its listener, and the call goes straight back to
        // that fragment's reload.
        themeStoreFragment.reload();
    }

    private final class PackageAddedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // EXTRA_REPLACING set to true marks an update to a package that already exists, so
            // only fresh installs pass. A null data URI is rejected before the package name is
            // read from it.
            if (TextUtils.equals(intent.getAction(), Intent.ACTION_PACKAGE_ADDED) && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false) && intent.getData() != null) {

                final String packageName = intent.getData().getSchemeSpecificPart();
                // Only packages with this prefix are treated as themes; any other install is
                // ignored.
                if (packageName.startsWith("com.oneapp.max.applock.theme.")) {
                    AppLockThemeManager.applyTheme(packageName);
                    themeStoreFragment.reload();
                    InstalledThemesFragment installedFragment = installedThemesFragment;
                    // The installed list is reloaded and pushed into the adapter before it is
                    // notified, so the new theme shows without reopening the page.
                    installedFragment.reload();
                    installedFragment.adapter.setThemes(installedFragment.themes);
                    installedFragment.adapter.notifyDataSetChanged();

                    // The package is marked as downloaded and logged under its display name.
                    AppLockThemeManager.markDownloaded(packageName);
                    AnalyticsLogger.logEvent("AppLock_Themes_GooglePlay_Downloaded"
                            , "Themes", AppLockThemeManager.getThemeDisplayName(packageName));
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (packageReceiver != null) {
            unregisterReceiver(packageReceiver);
        }
    }
}
