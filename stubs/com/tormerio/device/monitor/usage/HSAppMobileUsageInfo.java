// Stand-in for the maker's device SDK (not served by any registry): an app with the mobile data it
// used in the background, read from Android's per-app counters (NetworkStatsManager; before
// Android 6, TrafficStats by uid, which counts all of the app's traffic since boot).
package com.tormerio.device.monitor.usage;

import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Process;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.common.HSAppUsageInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HSAppMobileUsageInfo extends HSAppUsageInfo {
    /** Mobile data the app used in the background over the queried time, in bytes. */
    public long usageBytes;
    /** Left out of reports: the app runs under a shared system uid, whose counter is not its own. */
    public boolean isExcluded;

    public HSAppMobileUsageInfo(String packageName) {
        super(packageName);
    }

    /** The given packages, each with the mobile bytes it used in the background between the two times. */
    public static List<HSAppMobileUsageInfo> query(List<String> packages, long startTime, long endTime) {
        Context context = HSApplication.getContext();
        Map<Integer, Long> bytesByUid = Build.VERSION.SDK_INT >= 23 ? backgroundBytesByUid(context, startTime, endTime) : null;
        List<HSAppMobileUsageInfo> infos = new ArrayList<>();
        for (String packageName : packages) {
            HSAppMobileUsageInfo info = new HSAppMobileUsageInfo(packageName);
            int uid;
            try {
                uid = context.getPackageManager().getApplicationInfo(packageName, 0).uid;
            } catch (PackageManager.NameNotFoundException e) {
                continue;
            }
            info.isExcluded = uid < Process.FIRST_APPLICATION_UID;
            if (bytesByUid != null) {
                Long bytes = bytesByUid.get(uid);
                info.usageBytes = bytes == null ? 0 : bytes;
            } else {
                info.usageBytes = Math.max(0, TrafficStats.getUidRxBytes(uid)) + Math.max(0, TrafficStats.getUidTxBytes(uid));
            }
            infos.add(info);
        }
        return infos;
    }

    /** Received and sent mobile bytes by uid, counting the buckets of background state only. */
    private static Map<Integer, Long> backgroundBytesByUid(Context context, long startTime, long endTime) {
        Map<Integer, Long> bytesByUid = new HashMap<>();
        NetworkStatsManager manager = (NetworkStatsManager) context.getSystemService(Context.NETWORK_STATS_SERVICE);
        if (manager == null) {
            return bytesByUid;
        }
        try {
            NetworkStats stats = manager.querySummary(ConnectivityManager.TYPE_MOBILE, null, startTime, endTime);
            NetworkStats.Bucket bucket = new NetworkStats.Bucket();
            while (stats.getNextBucket(bucket)) {
                if (Build.VERSION.SDK_INT < 24 || bucket.getState() != NetworkStats.Bucket.STATE_FOREGROUND) {
                    Long bytes = bytesByUid.get(bucket.getUid());
                    bytesByUid.put(bucket.getUid(), (bytes == null ? 0 : bytes) + bucket.getRxBytes() + bucket.getTxBytes());
                }
            }
            stats.close();
        } catch (Exception e) {
            // Without usage access the counters can't be read: nothing is reported.
        }
        return bytesByUid;
    }
}
