/*
 * Builds, off the main thread, the two lists the lock setup screen shows: suggested apps to lock
 * and all other installed apps. Suggestions come first from the account helper's list, capped at
 * its maximum count and limited to installed packages. Package names passed in the activity's
 * intent follow, ranked after those, with no cap. Every remaining installed app except this one
 * goes into the normal list. The activity is held weakly, and the listener hears onStart and
 * onSucceed only while that activity exists and is not finishing.
 */
package com.ralrilin.privacy;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppScanTask extends AsyncTask<Void, Integer, Bundle> {
    /**
     * Weak, so a running scan does not keep a closed activity in memory.
     */
    private WeakReference<Activity> activityRef;
    private ScanListener listener;

    public AppScanTask(Activity activity, ScanListener scanListener) {
        activityRef = new WeakReference<>(activity);
        listener = scanListener;
    }

    @Override
    protected final void onPreExecute() {
        Activity activity = activityRef.get();
        if (activity != null && listener != null && !activity.isFinishing()) {
            listener.onStart();
        }
    }

    @Override
    protected final Bundle doInBackground(Void[] params) {
        // Indexed by package name for lookups; if a package appears twice, the later entry
        // replaces the earlier one.
        final List<ApplicationInfo> allInstalledAppInfoList = AppInfoProvider.Holder.getInstance().getInstalledApps();
        Map<String, ApplicationInfo> packageNameToAppInfo = new HashMap<>();
        for (ApplicationInfo applicationInfo : allInstalledAppInfoList) {
            packageNameToAppInfo.put(applicationInfo.packageName, applicationInfo);
        }

        final List<Map<String, String>> accountAppList = GoogleAccountHelper.getSuggestLockAppList();

        // LinkedHashMap keeps the record order, which sets the rank. A repeated package name keeps
        // its first position but takes the last record.
        Map<String, Map<String, String>> packageNameToSuggestValue = new LinkedHashMap<>();

        for (Map<String, String> record : accountAppList) {
            String packageName = MapUtils.getString(record, "", new String[]{"PackageName"});
            packageNameToSuggestValue.put(packageName, record);
        }

        Set<String> suggestPackageNameSet = new HashSet<>();
        List<AppItem> suggestApps = new ArrayList<>();

        // process suggest apps
        int rankCount = 1;
        Set<String> packageNames = packageNameToSuggestValue.keySet();
        for (String packageName : packageNames) {
            // A suggested package that is not installed is skipped and uses up no rank.
            if (!packageNameToAppInfo.containsKey(packageName)) {
                continue;
            }
            ApplicationInfo appInfo = packageNameToAppInfo.get(packageName);
            if (appInfo == null) {
                continue;
            }

            // Stops once the cap is passed. For example, with a maximum of 3, apps get ranks 1 to
            // 3 and the fourth installed match ends the loop.
            if (rankCount > GoogleAccountHelper.getMaxSuggestCount()) {
                break;
            }

            suggestPackageNameSet.add(packageName);
            Map<String, String> record = packageNameToSuggestValue.get(packageName);
            suggestApps.add(new AppItem(appInfo, MapUtils.getInt(record, 0, new String[]{"DescriptionType"}), rankCount++));
        }

        Activity activity = activityRef.get();
        if (activity != null && !activity.isFinishing()) {
            Intent intent = activity.getIntent();
            // Extra suggestions from the launching intent. For example, with ["a","b"] and "a"
            // already suggested as the second of two, only "b" is added, as rank 3.
            List<String> appListSuggestRetrieved = intent.getStringArrayListExtra("INTENT_EXTRA_SUGGEST_LOCK_APP_LIST");

            if (appListSuggestRetrieved != null && appListSuggestRetrieved.size() > 0) {
                Iterator<String> iterator = appListSuggestRetrieved.iterator();
                while (iterator.hasNext()) {
                    String packageName = iterator.next();
                    if (suggestPackageNameSet.contains(packageName)) {
                        iterator.remove();
                    }
                }
                if (appListSuggestRetrieved.size() > 0) {
                    for (String packageName : appListSuggestRetrieved) {
                        ApplicationInfo appInfo = AppInfoProvider.Holder.getInstance().getAppInfo(packageName);
                        if (appInfo == null) {
                            continue;
                        }
                        suggestPackageNameSet.add(packageName);
                        // An extra package that also has a suggestion record keeps that record's
                        // description type; any other gets -1.
                        if (packageNameToSuggestValue.containsKey(packageName)) {
                            Map<String, String> record = packageNameToSuggestValue.get(packageName);
                            suggestApps.add(new AppItem(appInfo, MapUtils.getInt(record, 0, new String[]{"DescriptionType"}), rankCount++));
                        } else {
                            suggestApps.add(new AppItem(appInfo, -1, rankCount++));
                        }
                    }
                }
            }
        }

        List<AppItem> normalApps = new ArrayList<>();

        // Normal apps get description type -1 and rank Integer.MAX_VALUE, so by rank they come
        // after every suggestion.
        for (ApplicationInfo applicationInfo : allInstalledAppInfoList) {
            if (!suggestPackageNameSet.contains(applicationInfo.packageName)) {
                normalApps.add(new AppItem(applicationInfo, -1, Integer.MAX_VALUE));
            }
        }

        // Drops this app's own package from the normal list; break stops at the first match.
        if (activity != null) {
            Iterator<AppItem> iterator = normalApps.iterator();
            while (iterator.hasNext()) {
                AppItem next = iterator.next();
                if (TextUtils.equals(next.appInfo.packageName, activity.getPackageName())) {
                    iterator.remove();
                    break;
                }
            }
        }

        Bundle resultBundle = new Bundle();
        // These casts hold because the values are a HashSet and ArrayLists, which are
        // Serializable.
        resultBundle.putSerializable("EXTRA_SUGGEST_PACKAGE_NAME_SET", (Serializable) suggestPackageNameSet);
        resultBundle.putSerializable("EXTRA_SUGGEST_LOCK_APP_INFO_LIST", (Serializable) suggestApps);
        resultBundle.putSerializable("EXTRA_NORMAL_APP_INFO_LIST", (Serializable) normalApps);
        return resultBundle;
    }

    @Override
    protected final void onPostExecute(Bundle result) {
        Activity activity = activityRef.get();
        new StringBuilder("activity  ").append(activity).append("   listener ").append(listener).append("  activity is finishing ").append(activity != null && activity.isFinishing());
        // The result reaches the listener only if the activity still exists and is not finishing;
        // otherwise it is dropped.
        if (listener != null && activity != null && !activity.isFinishing()) {
            List<AppItem> suggestApps = (List<AppItem>) result.getSerializable("EXTRA_SUGGEST_LOCK_APP_INFO_LIST");
            List<AppItem> normalApps = (List<AppItem>) result.getSerializable("EXTRA_NORMAL_APP_INFO_LIST");
            Set<String> suggestPackageNameSet = (Set<String>) result.getSerializable("EXTRA_SUGGEST_PACKAGE_NAME_SET");
            new StringBuilder("onSucceed ").append(suggestPackageNameSet);
            listener.onSucceed(suggestApps, normalApps, suggestPackageNameSet);
        }
    }

    /**
     * Callbacks on the main thread: onStart before the scan, then onSucceed with the suggestion
     * list, the normal list and the suggested package names.
     */
    public interface ScanListener {
        void onStart();

        void onSucceed(List<AppItem> suggestAppItemList, List<AppItem> phoneAppItemList, Set<String> packageNameSet);
    }

    /**
     * One row of either list: the app, a description type from its suggestion record (-1 when
     * there is none) and its rank (from 1 upward for suggestions, Integer.MAX_VALUE for normal
     * apps).
     */
    public final static class AppItem {
        ApplicationInfo appInfo;
        int descriptionType;
        int rank;

        AppItem(ApplicationInfo appInfo, int descriptionType, int rank) {
            this.appInfo = appInfo;
            this.descriptionType = descriptionType;
            this.rank = rank;
        }

    }

}
