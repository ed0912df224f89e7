/*
 * Turns raw per-app mobile usage samples into a list of AppBackgroundUsageInfo ordered by
 * totalBytes, largest first. TrustedAppsStore supplies two things: a per-package usage map that is
 * subtracted from each sample, and a trusted package list whose entries are removed. Null or empty
 * input returns an empty list. Otherwise excluded samples are skipped, entries with a non-positive
 * total are trimmed, and trusted packages are dropped.
 */
package com.ralrilin.privacy;

import com.tormerio.device.monitor.usage.HSAppMobileUsageInfo;
import com.bridazo.test.module.whostealdata.AppBackgroundUsageInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class BackgroundUsageFilter {
    public static ArrayList<AppBackgroundUsageInfo> collectBackgroundUsage(List<HSAppMobileUsageInfo> list) {
        ArrayList arrayList = new ArrayList();
        if (list == null || list.isEmpty()) {
            return arrayList;
        }
        // The second constructor argument is the sample's bytes minus the stored usage for that
        // package, or the full bytes when the map has no entry. For example, 5000 sampled with
        // 1200 stored gives 3800.
        Map usage = TrustedAppsStore.getUsage();
        for (HSAppMobileUsageInfo hSAppMobileUsageInfo : list) {
            if (!hSAppMobileUsageInfo.isExcluded) {
                arrayList.add(new AppBackgroundUsageInfo(hSAppMobileUsageInfo.packageName, hSAppMobileUsageInfo.usageBytes - (usage.containsKey(hSAppMobileUsageInfo.packageName) ? ((Long) usage.get(hSAppMobileUsageInfo.packageName)).longValue() : 0), hSAppMobileUsageInfo.usageBytes));
            }
        }
        // Largest usage first, so entries without usage end up at the tail and are dropped there.
        Collections.sort(arrayList, new Comparator() {
            @Override
            public final int compare(Object first, Object second) {
                // The arguments are compared in swapped order, so the larger totalBytes sorts
                // first. For example, totals 10, 0, 40 become 40, 10, 0.
                return Long.valueOf(((AppBackgroundUsageInfo) second).totalBytes).compareTo(Long.valueOf(((AppBackgroundUsageInfo) first).totalBytes));
            }
        });
        // After the descending sort every non-positive total sits at the tail, so trimming from
        // the end stops at the first positive one. For example, 40, 10, 0, -5 loses its last two
        // entries.
        while (!arrayList.isEmpty() && ((AppBackgroundUsageInfo) arrayList.get(arrayList.size() - 1)).totalBytes <= 0) {
            arrayList.remove(arrayList.get(arrayList.size() - 1));
        }
        // Apps on the trusted list are not reported.
        List trustedApps = TrustedAppsStore.getTrustedApps();
        for (int i = 0; i < arrayList.size(); i++) {
            boolean isTrusted = false;
            Iterator it = trustedApps.iterator();
            while (it.hasNext()) {
                if (((String) it.next()).equals(((AppBackgroundUsageInfo) arrayList.get(i)).packageName)) {
                    isTrusted = true;
                    break;
                }
            }
            if (isTrusted) {
                // Decrementing i after the removal makes the next pass re-read slot i, which now
                // holds the element that shifted down, so that element is not skipped.
                arrayList.remove(i);
                i--;
            }
        }
        return arrayList;
    }
}
