/*
 * Hosts the notification-center settings screen, with four tabs of the same fragment type, each
 * given a distinct app type, over a list of installed apps carrying private and junk flags.
 * onCreate builds that list from the provider's private and unblocked package lists, counts the
 * flags and wires the pager. On the first opening it also shows a guide dialog and clears the
 * first-open preference. Fragments can fetch the shared list through getNotificationItems.
 * onDestroy recounts flags on the same item objects, logs the totals and their change since
 * creation, and marks the provider as having private apps when any remain.
 */
package com.bridazo.test.module.notificationcenter.settingpage;

import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.ralrilin.privacy.PreferenceStore;
import com.ralrilin.privacy.BaseActivity2;
import com.bridazo.test.appinfo.AppInfoCatalog.AppInfoManager;
import com.bridazo.test.util.AnalyticsLogger;
import com.bridazo.test.module.notificationcenter.NotificationCenterInitializer;
import com.bridazo.test.module.notificationcenter.data.NotificationAppItem;
import com.bridazo.test.module.notificationcenter.data.NotificationCenterProvider;
import com.ralrilin.privacy.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NotificationCenterSettingActivity extends BaseActivity2 {
    /**
     * Junk and private counts taken in onCreate serve as the baseline for the differences logged
     * in onDestroy.
     */
    int junkCount;
    int privateMessageCount;
    NotificationSettingFragment firstFragment;
    NotificationSettingFragment secondFragment;
    NotificationSettingFragment thirdFragment;
    NotificationSettingFragment fourthFragment;
    /**
     * Built in onCreate and handed out by getNotificationItems; onDestroy counts flags on these
     * same objects.
     */
    private List<NotificationAppItem> notificationItems;

    /**
     * Stores the tab's app type under APP_TYPE_KEY in the fragment's arguments, which have to be
     * set before the fragment is added to a manager.
     */
    private static void setFragmentAppType(NotificationSettingFragment fragment, int appType) {
        Bundle args = new Bundle();
        args.putInt("APP_TYPE_KEY", appType);
        fragment.setArguments(args);
    }

    private List<NotificationAppItem> buildAppItems() {
        List<String> junkNotificationApps = new ArrayList<>();
        // 需要私密的
        List<String> privateNotificationApps = new ArrayList<>();

        List<String> allCheckedList = NotificationCenterProvider.getPrivateApps();
        if (!allCheckedList.isEmpty()) {
            privateNotificationApps.addAll(allCheckedList);
        }

        // Packages in this unblocked list are the ones treated as not junk below.
        List<String> selectedApps = NotificationCenterProvider.getUnblockedApps();
        junkNotificationApps.addAll(selectedApps);

        List<NotificationAppItem> notificationAppItems = new ArrayList<>();
        List<ApplicationInfo> applicationInfos = AppInfoManager.getInstance().getInstalledApps();
        for (ApplicationInfo info : applicationInfos) {
            // This app's own package is skipped, and so is any app whose label is empty.
            if (!TextUtils.equals(info.packageName, getPackageName())) {
                String applicationName = AppInfoManager.getInstance().getAppLabel(info);
                if (!TextUtils.isEmpty(applicationName)) {
                    NotificationAppItem appItem = new NotificationAppItem();
                    appItem.appName = applicationName;
                    appItem.packageName = info.packageName;
                    appItem.isPrivate = privateNotificationApps.contains(info.packageName);
                    // Junk is the complement of the unblocked list, and private wins over junk: a
                    // package in the private list but absent from the unblocked list starts with
                    // both flags true and ends with only isPrivate set.
                    appItem.isJunk = !junkNotificationApps.contains(info.packageName);
                    if (appItem.isPrivate && appItem.isJunk) {
                        appItem.isJunk = false;
                    }
                    notificationAppItems.add(appItem);
                }
            }
        }

        // Orders by label ignoring case, so "alarm" comes before "Browser"; equal labels keep
        // their relative order because Collections.sort is stable.
        Collections.sort(notificationAppItems, new Comparator() {
            public int compare(Object o1, Object o2) {
                NotificationAppItem item1 = (NotificationAppItem) o1;
                NotificationAppItem item2 = (NotificationAppItem) o2;
                return item1.appName.compareToIgnoreCase(item2.appName);
            }
        });

        return notificationAppItems;
    }

    public final List<NotificationAppItem> getNotificationItems() {
        // An empty list is treated like a missing one, so when no apps qualify every call runs the
        // full scan again.
        if (notificationItems == null || notificationItems.isEmpty()) {
            notificationItems = buildAppItems();
        }
        return notificationItems;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final PreferenceStore prefs = PreferenceStore.getInstance(this, "optimizer_notification_center_setting");
        // On the first opening the initializer runs before buildAppItems reads the provider's
        // private and unblocked lists.
        if (prefs.getBoolean("PREF_KEY_FIRST_OPEN_SETTING_ACTIVITY", true)) {
            NotificationCenterInitializer.initialize();
        }

        notificationItems = buildAppItems();

        // Each item adds to at most one counter here, because buildAppItems never leaves both
        // flags set.
        for (NotificationAppItem item : notificationItems) {
            if (item.isJunk) {
                junkCount++;
            }

            if (item.isPrivate) {
                privateMessageCount++;
            }
        }

        firstFragment = new NotificationSettingFragment();
        secondFragment = new NotificationSettingFragment();
        thirdFragment = new NotificationSettingFragment();
        fourthFragment = new NotificationSettingFragment();

        // Types 0 to 3 line up with the pager positions 0 to 3 that getItem maps to these
        // fragments.
        setFragmentAppType(firstFragment, 0);
        setFragmentAppType(secondFragment, 1);
        setFragmentAppType(thirdFragment, 2);
        setFragmentAppType(fourthFragment, 3);

        setContentView(R.layout.cg);
        Toolbar toolbar = (Toolbar) findViewById(com.facebook.ads.R.id.toolbar);
        VectorDrawableCompat ctx = VectorDrawableCompat.create(getResources(), R.drawable.i0, null);
        ctx.setColorFilter(android.support.v4.content.ContextCompat.getColor(this, R.color.op),
                PorterDuff.Mode.SRC_ATOP);
        tintStatusBarFromToolbar();
        toolbar.setNavigationIcon(ctx);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.azt);
        ViewPager viewPager = (ViewPager) findViewById(R.id.b5i);
        // Returns the four pre-built fragments instead of creating new ones; the null default is
        // never reached, since getCount of 4 limits positions to 0 through 3.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return firstFragment;

                    case 1:
                        return secondFragment;

                    case 2:
                        return thirdFragment;

                    case 3:
                        return fourthFragment;
                    default:
                        return null;
                }
            }

            @Override
            public int getCount() {
                return 4;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                switch (position) {
                    case 0:
                        return getString(R.string.x5);
                    case 1:
                        return getString(R.string.x7);
                    case 2:
                        return getString(R.string.xa);
                    case 3:
                        return getString(R.string.x_);
                    default:
                        return null;
                }
            }
        });
        tabLayout.setupWithViewPager(viewPager);

        // The flag is still true only on the first opening, and clearing it here makes the guide
        // dialog appear automatically once; the menu item can reopen it at any time.
        if (prefs.getBoolean("PREF_KEY_FIRST_OPEN_SETTING_ACTIVITY", true)) {
            prefs.putBoolean("PREF_KEY_FIRST_OPEN_SETTING_ACTIVITY", false);

            showDialog(new SettingGuideDialog(this));

            NotificationCenterInitializer.initialize();
        }
    }

    /**
     * Saves nothing, not even the base class's state, so after recreation onCreate builds fresh
     * fragments instead of restoring old ones.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.m, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (item.getItemId() == R.id.aba) {
            showDialog(new SettingGuideDialog(this));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Recounts the flags at exit, so any changes made on the shared items during this visit
        // show up against the onCreate baseline.
        int junkCountLeft = 0;
        int privateMessageCountLeft = 0;
        for (NotificationAppItem item : notificationItems) {
            if (item.isJunk) {
                junkCountLeft++;
            }

            if (item.isPrivate) {
                privateMessageCountLeft++;
            }
        }

        // Cancel values are exit count minus start count; for example, 12 junk apps at creation
        // and 9 at exit log Cancel_JunkNotification as -3.
        AnalyticsLogger.logEvent("NotiOrganizer_Setting_Exit",
                "PrivateMessage", String.valueOf(privateMessageCountLeft),
                "JunkNotification", String.valueOf(junkCountLeft),
                "Cancel_JunkNotification", String.valueOf(junkCountLeft - junkCount),
                "Cancel_PrivateMessage", String.valueOf(privateMessageCountLeft - privateMessageCount)
        );
        // The flag is only ever set here, never reset, so leaving with no private apps does not
        // clear it.
        if (privateMessageCountLeft > 0) {
            NotificationCenterProvider.setHasPrivateApps(true);
        }
    }

}
