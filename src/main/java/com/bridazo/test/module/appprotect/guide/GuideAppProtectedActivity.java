/*
 * Shows the app-lock setup guide: a list of launchable installed apps, with suggested apps ranked
 * first and preselected, followed by all other apps sorted by label. onCreate sets up the toolbar,
 * the header fade on scroll and the lock button, then runs an AsyncTask on the shared executor.
 * The task builds the suggested and normal AppEntry lists in the background and hands them to
 * SuggestAdapter on the main thread. The adapter owns the selection set; each row click toggles it
 * and calls updateButtonState, which enables the lock button only while something is selected.
 * Pressing lock stores the selection in AppLockGuideManager and opens GuidePasswordSetActivity,
 * sometimes through a fingerprint prompt first, while back and up navigation both go through
 * checkLockAndFinish.
 */
package com.bridazo.test.module.appprotect.guide;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tormerio.app.framework.AppFramework;
import com.tormerio.commons.config.HSConfig;
import com.tormerio.commons.utils.ConfigMapUtils;
import com.ralrilin.privacy.PreferenceStore;
import com.tormerio.device.common.utils.DeviceUtils;
import com.ralrilin.privacy.ImageLoader;
import com.bridazo.test.appinfo.AppInfoCatalog;
import com.bridazo.test.AppExecutors;
import com.bridazo.test.util.AnalyticsLogger;
import com.ralrilin.privacy.LocaleUtils;
import com.bridazo.test.module.appprotect.AppLockBaseActivity;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.appprotect.AppLockManager2;
import com.bridazo.test.module.appprotect.dialog.AppLockExitGuide;
import com.ralrilin.privacy.FingerprintAvailability;
import com.bridazo.test.module.appprotect.view.SmartRecyclerView;
import com.bridazo.test.view.FlashButton;
import com.ralrilin.privacy.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class GuideAppProtectedActivity extends AppLockBaseActivity {
    /**
     * Clickable and flashing only while the adapter's selection is non-empty; updateButtonState
     * keeps it in step after every change.
     */
    private FlashButton lockButton;
    /**
     * Holds both the displayed rows and the selection set that the lock button reads and forwards.
     */
    private GuideAppProtectedActivity.SuggestAdapter appListAdapter;
    // Session in which the exit dialog was last shown, so it appears at most once per session
    private static int lastCheckId = -1;
    private boolean checkPending = false;
    private Handler mainHandler = new Handler();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bn);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ze);
        // Up navigation takes the same exit path as the back key, so both can trigger the exit
        // dialog.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkLockAndFinish();
            }
        });

        final View headerAlphaView = findViewById(R.id.b3c);
        // Starts fully transparent; only the scroll listener below raises its alpha.
        headerAlphaView.setAlpha(0);

        final ProgressBar bar = (ProgressBar) findViewById(R.id.a3t);
        // Hidden until onPreExecute shows it for the background load.
        bar.setVisibility(View.INVISIBLE);

        View headerView = View.inflate(this, R.layout.i9, null);
        View hintView = headerView.findViewById(R.id.a3y);
        // A config flag decides whether the hint in the list header is shown; INVISIBLE rather
        // than GONE keeps the header's height the same either way.
        if (HSConfig.optBoolean(true, new String[]{})) {
            hintView.setVisibility(View.VISIBLE);
        } else {
            hintView.setVisibility(View.INVISIBLE);
        }

        appListAdapter = new GuideAppProtectedActivity.SuggestAdapter();
        // Set before the adapter is attached, so the header always occupies position 0 once rows
        // arrive.
        appListAdapter.setHeaderView(headerView);

        SmartRecyclerView appListView = (SmartRecyclerView) findViewById(R.id.a3v);
        appListView.setLayoutManager(new LinearLayoutManager(this));
        appListView.setHasFixedSize(true);
        appListView.setOnScrollChangedListener(new SmartRecyclerView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int y) {
                // Fade the header in between 72 and 200 pixels of scroll
                if (y < 72) {
                    headerAlphaView.setAlpha(0);
                } else if (y > 200) {
                    headerAlphaView.setAlpha(1);
                } else {
                    // Example: y = 136 gives (136 - 72) / 128 = 0.5; 128 is the width of the 72 to
                    // 200 band, so alpha rises smoothly from 0 to 1 across it with no jump at
                    // either edge.
                    headerAlphaView.setAlpha(((y - 72) * 1.0f) / 128);
                }
            }
        });
        appListView.setAdapter(appListAdapter);

        lockButton = (FlashButton) findViewById(R.id.a3r);
        lockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is also made unclickable when nothing is selected; this check stops
                // the click from doing anything with an empty selection.
                if (appListAdapter.getSelectedCount() == 0) {
                    return;
                }

                // Copied into a new set so later toggles in the adapter do not change the stored
                // selection; when the list loads again, onPostExecute restores this set instead of
                // the default suggestions.
                com.bridazo.test.module.appprotect.guide.AppLockGuideManager.getInstance().setSelectedPackages(new HashSet<>(appListAdapter.selectedPackages));

                AnalyticsLogger.logEvent("AppLock_PageGuide_BtnLock_Clicked");
                // The type value depends only on whether AppLockManager2.getGoogleAccount()
                // returns null.
                AnalyticsLogger.logEvent("Started_Check_GoogleAccount", "type", AppLockManager2.getGoogleAccount() == null ? "NoGoogleAccount" : "WithGoogleAccount");

                final Intent intent = new Intent(GuideAppProtectedActivity.this, GuidePasswordSetActivity.class);
                // Each extra is forwarded to the password screen and then removed from this
                // activity's intent, so a second press of the lock button does not forward it
                // again.
                String action = getIntent().getStringExtra("INTENT_EXTRA_PACKAGE_NAME_FROM_THEME_APP");
                if (!TextUtils.isEmpty(action)) {
                    intent.putExtra("INTENT_EXTRA_PACKAGE_NAME_FROM_THEME_APP", action);
                    getIntent().removeExtra("INTENT_EXTRA_PACKAGE_NAME_FROM_THEME_APP");
                }
                String entrance = getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE");
                if (!TextUtils.isEmpty(entrance)) {
                    intent.putExtra("INTENT_EXTRA_ENTRANCE", entrance);
                    getIntent().removeExtra("INTENT_EXTRA_ENTRANCE");
                }

                // The fingerprint prompt appears only when the config flag and device support both
                // hold; in every other case the password screen opens straight away.
                boolean fingerprintGuideEnabled = HSConfig.optBoolean(false, new String[]{});
                if (fingerprintGuideEnabled && FingerprintAvailability.isFingerprintSupported()) {
                    View fingerprintHintView = View.inflate(GuideAppProtectedActivity.this, R.layout.jz, null);

                    fingerprintHintView.findViewById(R.id.l8).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Declining stores false and starts the password screen without the
                            // fingerprint extra.
                            AppLockProvider.setUserAgreeUseFingerprint(false);
                            startActivity(intent);
                            finish();
                        }
                    });

                    fingerprintHintView.findViewById(R.id.afb).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Accepting stores true and also tells the password screen through an
                            // intent extra, then finishes this guide.
                            AppLockProvider.setUserAgreeUseFingerprint(true);
                            intent.putExtra("INTENT_EXTRA_WHETHER_USE_FINGERPRINT", true);
                            startActivity(intent);
                            finish();
                            AnalyticsLogger.logEvent("AppLock_FingerPrint_GuideAlert_Clicked");
                        }
                    });

                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(GuideAppProtectedActivity.this)
                            .setView(fingerprintHintView);

                    android.support.v7.app.AlertDialog dialog = builder.create();
                    // This activity stays open behind the dialog; it moves on only when one of the
                    // dialog's two buttons is pressed.
                    showDialog(dialog);

                    AnalyticsLogger.logEvent("AppLock_FingerPrint_GuideAlert_Viewed");

                } else {
                    startActivity(intent);
                    finish();
                }
            }
        });

        lockButton.setRepeatCount(5);
        // The first call runs with an empty selection, so the button starts disabled;
        // onPostExecute calls this again once the default selection is applied.
        updateButtonState();

        // May be null or empty. These packages are appended after the configured suggestions, and
        // the list is edited in place below to drop duplicates.
        final List<String> extraSuggestPackages = getIntent().getStringArrayListExtra("INTENT_EXTRA_SUGGEST_LOCK_APP_LIST");

        // Read on the main thread before the task starts; the background code uses it as the cap
        // on suggestions taken from the config list.
        maxSuggestCount = AppLockManager2.getMaxSuggestLockCount();

        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                List<ApplicationInfo> installedApps = new ArrayList<>();
                // Keeps only non-null entries whose package DeviceUtils reports as launchable;
                // both the suggested and normal lists are drawn from this filtered list.
                List<ApplicationInfo> installed = getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
                for (ApplicationInfo appInfo : installed) {
                    if (appInfo != null && DeviceUtils.isLaunchable(appInfo.packageName)) {
                        installedApps.add(appInfo);
                    }
                }

                // Indexes the launchable apps by package name so each config entry can be matched
                // in a single lookup.
                Map<String, ApplicationInfo> installedMap = new HashMap<>();
                for (ApplicationInfo appInfo : installedApps) {
                    installedMap.put(appInfo.packageName, appInfo);
                }

                List<Map<String, String>> configSuggestLockMapList = AppLockManager2.getSuggestLockConfigList();
                new StringBuilder("onCreate()doInBackground() configSuggestLockMapList.size() = ").append(configSuggestLockMapList.size());
                Map<String, Map<String, String>> markedPackageMap = new HashMap<>();
                Set<String> suggestPackages = new HashSet<>();
                List<GuideAppProtectedActivity.AppEntry> suggestLockAppInfoList = new ArrayList<>();

                // Holds the rank for the next suggestion; because ranks start at 1, it is also one
                // more than the number of suggestions taken so far.
                int index = 1;
                for (Map<String, String> suggestMap : configSuggestLockMapList) {
                    String packageName = ConfigMapUtils.optString(suggestMap, "", "PackageName");
                    // Config entries for apps that are not installed and launchable are skipped
                    // and use up no rank.
                    if (!installedMap.containsKey(packageName)) {
                        continue;
                    }

                    ApplicationInfo info = installedMap.get(packageName);
                    if (info == null) {
                        continue;
                    }

                    // Recorded before the cap check, so an app just past the cap can still get its
                    // configured description if the intent's extra list also names it.
                    if (extraSuggestPackages != null && extraSuggestPackages.size() > 0) {
                        markedPackageMap.put(packageName, suggestMap);
                    }

                    // Example: with a cap of 3 and config apps A, B, C and D all installed, A, B
                    // and C get ranks 1 to 3 and index becomes 4; D is recorded as marked and then
                    // the loop stops.
                    if (index > maxSuggestCount) {
                        break;
                    }

                    suggestPackages.add(packageName);
                    suggestLockAppInfoList.add(new GuideAppProtectedActivity.AppEntry(info, ConfigMapUtils.optInt(suggestMap, 0, "DescriptionType"), index++));
                }

                // Extras already taken from the config list are removed; the rest are appended
                // with ranks that continue from the config suggestions, so they sort after them.
                if (extraSuggestPackages != null && extraSuggestPackages.size() > 0) {
                    Iterator<String> iter = extraSuggestPackages.iterator();
                    while (iter.hasNext()) {
                        if (suggestPackages.contains(iter.next())) {
                            iter.remove();
                        }
                    }

                    if (extraSuggestPackages.size() > 0) {
                        for (String p : extraSuggestPackages) {
                            // Looked up through AppInfoCatalog rather than installedMap, so an
                            // extra does not need to be launchable to be suggested; packages the
                            // catalog does not know are skipped.
                            ApplicationInfo info = AppInfoCatalog.AppInfoManager.getInstance().getApplicationInfo(p);
                            if (info == null) {
                                continue;
                            }
                            suggestPackages.add(p);
                            // Continuing the example: extras B, D and E give D rank 4 with D's
                            // configured description type, and E rank 5 with -1, while B was
                            // already removed.
                            if (markedPackageMap.containsKey(p)) {
                                Map<String, String> suggestMap = markedPackageMap.get(p);
                                suggestLockAppInfoList.add(new GuideAppProtectedActivity.AppEntry(info, ConfigMapUtils.optInt(suggestMap, 0, "DescriptionType"), index++));
                            } else {
                                // A description type of -1 makes the row hide its description
                                // line.
                                suggestLockAppInfoList.add(new GuideAppProtectedActivity.AppEntry(info, -1, index++));
                            }
                        }
                    }
                }

                // Every launchable app that is not suggested becomes a normal row; the MAX_VALUE
                // rank is never compared because normal rows are sorted by label.
                List<GuideAppProtectedActivity.AppEntry> normalAppInfoList = new ArrayList<>();
                for (ApplicationInfo info : installedApps) {
                    if (suggestPackages.contains(info.packageName)) {
                        continue;
                    }
                    normalAppInfoList.add(new GuideAppProtectedActivity.AppEntry(info, -1, Integer.MAX_VALUE));
                }

                // Removes this app itself from the normal rows, stopping at the first entry whose
                // package name matches.
                Iterator<GuideAppProtectedActivity.AppEntry> iter = normalAppInfoList.iterator();
                while (iter.hasNext()) {
                    if (TextUtils.equals(iter.next().appInfo.packageName, getPackageName())) {
                        iter.remove();
                        break;
                    }
                }

                // The three results go back to the main thread in a Bundle; the set and lists are
                // stored as Serializable and cast back in onPostExecute.
                Bundle resultBundle = new Bundle();
                resultBundle.putSerializable("EXTRA_SUGGEST_PACKAGE_NAME_SET", (Serializable) suggestPackages);
                resultBundle.putSerializable("EXTRA_SUGGEST_LOCK_APP_INFO_LIST", (Serializable) suggestLockAppInfoList);
                resultBundle.putSerializable("EXTRA_NORMAL_APP_INFO_LIST", (Serializable) normalAppInfoList);

                return resultBundle;
            }

            @Override
            protected void onPreExecute() {
                // Runs on the main thread before doInBackground, so the spinner is visible for the
                // whole load.
                bar.setVisibility(View.VISIBLE);
            }

            @Override
            protected void onPostExecute(Object result) {
                final Bundle resultBundle = (Bundle) result;
                bar.setVisibility(View.INVISIBLE);

                List<GuideAppProtectedActivity.AppEntry> suggestLockAppInfoList = (List<GuideAppProtectedActivity.AppEntry>) resultBundle.getSerializable("EXTRA_SUGGEST_LOCK_APP_INFO_LIST");
                List<GuideAppProtectedActivity.AppEntry> normalAppInfoList = (List<GuideAppProtectedActivity.AppEntry>) resultBundle.getSerializable("EXTRA_NORMAL_APP_INFO_LIST");

                // If either list is missing, the adapter stays empty and the spinner stays hidden.
                if (suggestLockAppInfoList == null || normalAppInfoList == null) {
                    return;
                }

                // Suggested rows keep the order of their ranks, that is, config order followed by
                // extras; normal rows are sorted alphabetically by label.
                Collections.sort(suggestLockAppInfoList, suggestAppComparator);
                Collections.sort(normalAppInfoList, normalAppComparator);

                List<GuideAppProtectedActivity.AppEntry> appInfoList = new ArrayList<>();
                appInfoList.addAll(suggestLockAppInfoList);
                appInfoList.addAll(normalAppInfoList);
                appListAdapter.setAppList(appInfoList);

                // The suggested packages are the default selection, used only when
                // AppLockGuideManager holds no earlier selection from a lock-button press.
                if (AppLockGuideManager.getInstance().getSelectedPackages().size() == 0) {
                    appListAdapter.setSelectedPackages((Set<String>) resultBundle.getSerializable("EXTRA_SUGGEST_PACKAGE_NAME_SET"));
                } else {
                    appListAdapter.setSelectedPackages(AppLockGuideManager.getInstance().getSelectedPackages());
                }

                // Neither setAppList nor setSelectedPackages notifies the adapter, so this single
                // refresh shows both changes.
                appListAdapter.notifyDataSetChanged();
                updateButtonState();
                // AppNumber counts only the suggested rows, not the whole list.
                if (getIntent() != null) {
                    String entrance = getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE");
                    AnalyticsLogger.logEvent("AppLock_PageGuide_Viewed", "Entrance", entrance, "AppNumber", String.valueOf(suggestLockAppInfoList.size()));
                } else {
                    AnalyticsLogger.logEvent("AppLock_PageGuide_Viewed", "Entrance", "Error", "AppNumber", String.valueOf(suggestLockAppInfoList.size()));
                }
            }
        }.executeOnExecutor(AppExecutors.getInstance().executor);

        // Marks the guide as viewed as soon as the activity is created, before the app list has
        // finished loading.
        PreferenceStore.getInstance(GuideAppProtectedActivity.this, "optimizer_app_lock_ui").putBoolean("PREF_KEY_APP_LOCK_GUIDE_HAVE_VIEWED", true);
    }

    /**
     * Orders rows by app label, ignoring case; a null entry, null appInfo or null label makes the
     * comparison return -1.
     */
    private Comparator<GuideAppProtectedActivity.AppEntry> normalAppComparator = new Comparator() {
        @Override
        public final int compare(Object first, Object second) {
            GuideAppProtectedActivity.AppEntry entry1 = (GuideAppProtectedActivity.AppEntry) first;
            GuideAppProtectedActivity.AppEntry entry2 = (GuideAppProtectedActivity.AppEntry) second;
            if (entry1 == null || entry2 == null) {
                return -1;
            }
            if (entry1.appInfo == null || entry2.appInfo == null) {
                return -1;
            }

            String appName1 = AppInfoCatalog.AppInfoManager.getInstance().getLabel(entry1.appInfo);
            String appName2 = AppInfoCatalog.AppInfoManager.getInstance().getLabel(entry2.appInfo);
            if (appName1 == null || appName2 == null) {
                return -1;
            }
            return appName1.compareToIgnoreCase(appName2);
        }
    };

    /**
     * Orders rows by rank from low to high; ranks from the load are distinct, and Collections.sort
     * is stable, so equal ranks keep their existing order.
     */
    private Comparator<GuideAppProtectedActivity.AppEntry> suggestAppComparator = new Comparator() {
        @Override
        public final int compare(Object first, Object second) {
            GuideAppProtectedActivity.AppEntry entry1 = (GuideAppProtectedActivity.AppEntry) first;
            GuideAppProtectedActivity.AppEntry entry2 = (GuideAppProtectedActivity.AppEntry) second;
            if (entry1 == null || entry2 == null) {
                return -1;
            }
            if (entry1.appInfo == null || entry2.appInfo == null) {
                return -1;
            }
            if (entry1.appInfo.packageName == null || entry2.appInfo.packageName == null) {
                return -1;
            }

            if (entry1.rank != entry2.rank) {
                return entry1.rank < entry2.rank ? -1 : entry1.rank > entry2.rank ? 1 : 0;
            }

            return 0;
        }
    };

    /**
     * One row of the list: descriptionType picks the description text in onBindViewHolder, and
     * rank sets the order of suggested rows.
     */
    private final class AppEntry {
        ApplicationInfo appInfo;
        int descriptionType;
        int rank;

        public AppEntry(ApplicationInfo appInfo, int descriptionType, int rank) {
            this.appInfo = appInfo;
            this.descriptionType = descriptionType;
            this.rank = rank;
        }
    }

    /**
     * Puts the header at position 0 when one is set and shifts app rows down by one; selection is
     * tracked by package name, not by position.
     */
    private final class SuggestAdapter extends RecyclerView.Adapter {
        List<GuideAppProtectedActivity.AppEntry> items = new ArrayList<>();
        Set<String> selectedPackages = new HashSet<>();

        View headerView;

        final int getSelectedCount() {
            return selectedPackages.size();
        }

        void setHeaderView(View v) {
            headerView = v;
            // Called before the adapter is attached, so the insert notice has no visible effect;
            // getItemCount already counts the header.
            notifyItemInserted(0);
        }

        final void setAppList(List<GuideAppProtectedActivity.AppEntry> items) {
            // Copies the given list and sends no change notice; the caller must notify the
            // adapter.
            this.items.clear();
            this.items.addAll(items);
        }

        final void setSelectedPackages(Set<String> selectedPackages) {
            // Copies the set, so row toggles never change the caller's set, including the one held
            // by AppLockGuideManager.
            this.selectedPackages.clear();
            this.selectedPackages.addAll(selectedPackages);
        }

        @Override
        public final int getItemCount() {
            // Example: 10 app rows with a header gives 11 items.
            return headerView == null ? items.size() : items.size() + 1;
        }

        @Override
        public final int getItemViewType(int position) {
            // Type 1 is the header and type 0 is an app row; without a header, every position is
            // an app row.
            return headerView != null && position == 0 ? 1 : 0;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // The header has no app data to bind.
            if (getItemViewType(position) == 1) {
                return;
            }

            if (holder instanceof AppViewHolder) {
                final AppViewHolder viewHolder = (AppViewHolder) holder;
                // With a header, position 1 maps to items[0]; without one, positions match item
                // indexes.
                final GuideAppProtectedActivity.AppEntry entry = items.get(headerView != null ? position - 1 : position);
                String appName = AppInfoCatalog.AppInfoManager.getInstance().getLabel(entry.appInfo);
                viewHolder.titleView.setText(appName);
                ImageLoader.with(GuideAppProtectedActivity.this).load(entry.appInfo.packageName).into(viewHolder.iconView);

                String appDescription;
                // Maps the configured description type to a string resource; -1 gives an empty
                // string, 11, 12 and 23 insert the app label, and any unlisted value falls back to
                // the default string.
                switch (entry.descriptionType) {
                    case -1: {
                        appDescription = "";
                        break;
                    }
                    case 0: {
                        appDescription = getString(R.string.ad0);
                        break;
                    }
                    case 1: {
                        appDescription = getString(R.string.ad9);
                        break;
                    }
                    case 2: {
                        appDescription = getString(R.string.ad5);
                        break;
                    }
                    case 3: {
                        appDescription = getString(R.string.adc);
                        break;
                    }
                    case 4: {
                        appDescription = getString(R.string.ad_);
                        break;
                    }
                    case 10: {
                        appDescription = getString(R.string.ad0);
                        break;
                    }
                    case 11: {
                        appDescription = getString(R.string.ad4, appName);
                        break;
                    }
                    case 12: {
                        appDescription = getString(R.string.ad8, appName);
                        break;
                    }
                    case 13: {
                        appDescription = getString(R.string.acy);
                        break;
                    }
                    case 14: {
                        appDescription = getString(R.string.add);
                        break;
                    }
                    case 15: {
                        appDescription = getString(R.string.acz);
                        break;
                    }
                    case 16: {
                        appDescription = getString(R.string.ad3);
                        break;
                    }
                    case 17: {
                        appDescription = getString(R.string.ada);
                        break;
                    }
                    case 18: {
                        appDescription = getString(R.string.ad7);
                        break;
                    }
                    case 19: {
                        appDescription = getString(R.string.adb);
                        break;
                    }
                    case 20: {
                        appDescription = getString(R.string.ad2);
                        break;
                    }
                    case 21: {
                        appDescription = getString(R.string.ade);
                        break;
                    }
                    case 22: {
                        appDescription = getString(R.string.ad1);
                        break;
                    }
                    case 23: {
                        appDescription = getString(R.string.ad6, appName);
                        break;
                    }
                    default: {
                        appDescription = getString(R.string.ad0);
                        break;
                    }
                }

                // An empty description is hidden with GONE so the row does not keep a blank line.
                if (TextUtils.isEmpty(appDescription)) {
                    viewHolder.descriptionView.setText("");
                    viewHolder.descriptionView.setVisibility(View.GONE);
                } else {
                    viewHolder.descriptionView.setText(appDescription);
                    viewHolder.descriptionView.setVisibility(View.VISIBLE);
                }

                // The check icon is set again on every bind because recycled rows keep the icon
                // from their last bind.
                Drawable checkDrawable = selectedPackages.contains(entry.appInfo.packageName) ? getResources().getDrawable(R.drawable.z6) : getResources().getDrawable(R.drawable.z7);
                viewHolder.checkView.setImageDrawable(checkDrawable);


                // Toggles the selection and swaps the icon in place without rebinding the row;
                // only deselecting logs an event, and the button count is refreshed either way.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (selectedPackages.contains(entry.appInfo.packageName)) {

                            Drawable drawable = getResources().getDrawable(R.drawable.z7);
                            viewHolder.checkView.setImageDrawable(drawable);
                            selectedPackages.remove(entry.appInfo.packageName);

                            AnalyticsLogger.logEvent("AppLock_PageGuide_BtnUnlock_Clicked");

                        } else {
                            Drawable drawable = getResources().getDrawable(R.drawable.z6);
                            viewHolder.checkView.setImageDrawable(drawable);
                            selectedPackages.add(entry.appInfo.packageName);
                        }
                        updateButtonState();
                    }
                });
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The header view is wrapped in the same holder class; all other rows inflate the app
            // row layout.
            return headerView != null && viewType == 1 ? new AppViewHolder(headerView) :
                    new AppViewHolder(View.inflate(GuideAppProtectedActivity.this, R.layout.ix, null));
        }

        private final class AppViewHolder extends RecyclerView.ViewHolder {
            AppCompatImageView iconView;
            TextView titleView;
            TextView descriptionView;
            AppCompatImageView checkView;

            public AppViewHolder(View view) {
                super(view);
                // The header has none of the row's child views, so its fields stay null;
                // onBindViewHolder returns before it would use them.
                if (view == headerView) {
                    return;
                }
                iconView = (AppCompatImageView) view.findViewById(R.id.a3o);
                titleView = (TextView) view.findViewById(R.id.a3p);
                descriptionView = (TextView) view.findViewById(R.id.a3n);
                checkView = (AppCompatImageView) view.findViewById(R.id.a3q);
            }
        }
    }

    /**
     * Set in onCreate from AppLockManager2 before the background task reads it.
     */
    private int maxSuggestCount;

    /**
     * Makes the lock button match the selection: unclickable with one background and no flashing
     * when nothing is selected, otherwise clickable, flashing and with another background.
     */
    private void updateButtonState() {
        if (appListAdapter.getSelectedCount() == 0) {
            lockButton.setClickable(false);
            lockButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.uz));
            lockButton.flashEnabled = false;
        } else {
            lockButton.setClickable(true);
            lockButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.tv));
            lockButton.startFlash();
        }

        // Either way, the button text shows the selected count; which of the two format strings is
        // used depends on this locale check and a config flag.
        if (TextUtils.equals(LocaleUtils.getLanguage(), "")
                && HSConfig.optBoolean(false, new String[]{})) {
            // Formatting with Locale.ENGLISH keeps the count in ASCII digits whatever the device
            // locale is.
            lockButton.setText(String.format(Locale.ENGLISH, getResources().getString(R.string.qb), appListAdapter.getSelectedCount()));
        } else {
            lockButton.setText(String.format(Locale.ENGLISH, getResources().getString(R.string.qc), appListAdapter.getSelectedCount()));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and goes through the same exit path as the toolbar's up
        // button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            checkLockAndFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // Replacing the stored intent means later getIntent() reads, such as the forwarded
            // extras and the entrance sent to analytics, see the newest intent; a null intent is
            // ignored.
            setIntent(intent);
        }
    }

    /**
     * Finishes at once when the config flag is off or the exit dialog has already been shown in
     * this session; otherwise records the session and shows the dialog.
     */
    private void checkLockAndFinish() {
        if (!HSConfig.optBoolean(true, new String[]{})) {
            finish();
            return;
        }

        // When the session id matches, this is at least the second exit in this session, so the
        // activity closes without the dialog.
        if (lastCheckId == AppFramework.getSessionId()) {
            finish();
            return;
        }
        lastCheckId = AppFramework.getSessionId();

        // The activity stays open while AppLockExitGuide is showing; it finishes only when the
        // dialog runs the given callback.
        showDialog(new AppLockExitGuide(this, new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }));
    }
}
