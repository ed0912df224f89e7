/*
 * Singleton holding the state shared by AppTrafficSnapshotTask and TrafficSpeedTask: a Handler on
 * its own background thread, the per-uid byte map, the chosen data source, the baseline list and
 * the device-wide snapshot. It also supplies three ways to read a package's byte count. Each looks
 * up the package's uid and then asks the map, /proc/uid_stat or TrafficStats. The tasks treat a
 * result of zero or less as no data.
 */
package com.ralrilin.privacy;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Pair;
import android.util.SparseArray;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TrafficSpeedMonitor {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile TrafficSpeedMonitor instance;
    public WifiUsageListener listener;
    public Handler handler;
    /**
     * Maps each uid to its summed bytes; both tasks rebuild it from xt_qtaguid before their
     * per-package reads.
     */
    SparseArray<Long> uidTrafficMap = new SparseArray<>();
    /**
     * 0 means no source has been chosen yet; 1 is the uid map, 2 is /proc/uid_stat and 3 is
     * TrafficStats. The tasks only change it while it is 0.
     */
    int dataSource = 0;
    /**
     * Baselines written by the snapshot task; the speed task updates trafficSpeed on these same
     * objects.
     */
    List<AppTrafficInfo> appTrafficList = new ArrayList<>();
    /**
     * Total bytes and milliseconds at the last snapshot. It stays (0, 0) until the snapshot task
     * first runs with a non-empty app list.
     */
    Pair<Long, Long> lastSnapshot = new Pair<>(0L, 0L);
    private TrafficSpeedMonitor() {
        HandlerThread handlerThread = new HandlerThread("wifiSpeedScan");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }
    /**
     * Adds the uid's sent and received counts from TrafficStats. Each of those returns -1 when
     * unsupported, so the sum can be negative. An unknown package returns -1, and the tasks treat
     * both cases as no data.
     */
    static long getBytesFromTrafficStats(String packageName) {
        try {
            ApplicationInfo applicationInfo = AppContext.getContext().getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            long trafficAbsDataSinceBoot = TrafficStats.getUidTxBytes(applicationInfo.uid) + TrafficStats.getUidRxBytes(applicationInfo.uid);
            if (trafficAbsDataSinceBoot < 0) {
                return trafficAbsDataSinceBoot;
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append("getBytesFromTrafficStats:");
                sb.append(packageName);
                sb.append(":");
                sb.append(applicationInfo.uid);
                sb.append("  trafficAbsDataSinceBoot:");
                sb.append(trafficAbsDataSinceBoot);
                return trafficAbsDataSinceBoot;
            }
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * The first call creates the instance and starts its "wifiSpeedScan" thread.
     */
    public static TrafficSpeedMonitor getInstance() {
        if (instance == null) {
            synchronized (TrafficSpeedMonitor.class) {
                if (instance == null) {
                    instance = new TrafficSpeedMonitor();
                }
            }
        }
        return instance;
    }
    /**
     * Returns -1 unless the uid has a directory under /proc/uid_stat and both tcp_rcv and tcp_snd
     * open. An unreadable directory listing or an unknown package also lands in the outer catch.
     * Otherwise it sums the first line of each file: "1000" and "500" give 1500.
     */
    static long getBytesFromUidStat(String packageName) {
        ApplicationInfo applicationInfo;
        BufferedReader bufferedReader;
        BufferedReader bufferedReader2;
        long trafficAbsDataSinceBoot = -1;
        try {
            applicationInfo = AppContext.getContext().getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            String uidName = String.valueOf(applicationInfo.uid);
            List<String> uidList = Arrays.asList(new File("/proc/uid_stat/").list());
            if (!uidList.contains(uidName)) {
                return trafficAbsDataSinceBoot;
            }
            File uidFile = new File("/proc/uid_stat/" + uidName);
            bufferedReader = new BufferedReader(new FileReader(new File(uidFile, "tcp_rcv")));
            // If tcp_snd cannot be opened, the tcp_rcv reader that is already open is closed and
            // -1 is returned.
            try {
                bufferedReader2 = new BufferedReader(new FileReader(new File(uidFile, "tcp_snd")));
            } catch (Exception e) {
                try {
                    bufferedReader.close();
                    return trafficAbsDataSinceBoot;
                } catch (Exception closeException) {
                    return trafficAbsDataSinceBoot;
                }
            } catch (Throwable th) {
                try {
                    bufferedReader.close();
                    throw th;
                } catch (Exception closeException) {
                    throw th;
                }
            }
            try {
                String recStr = bufferedReader.readLine();
                if (recStr != null) {
                    // The starting value of -1 is replaced only when tcp_rcv has a line. If only
                    // tcp_snd has a line, the sum starts from zero.
                    trafficAbsDataSinceBoot = Long.valueOf(recStr).longValue();
                }
                // If the send line fails to parse, the read catch returns what was summed so far,
                // so "1000" with a bad send line gives 1000.
                String sndStr = bufferedReader2.readLine();
                if (sndStr != null) {
                    trafficAbsDataSinceBoot = Math.max(trafficAbsDataSinceBoot, 0L) + Long.valueOf(sndStr).longValue();
                }
                if (trafficAbsDataSinceBoot >= 0) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("getBytesFromUidStat:");
                    sb.append(packageName);
                    sb.append(":");
                    sb.append(applicationInfo.uid);
                    sb.append("  trafficAbsDataSinceBoot:");
                    sb.append(trafficAbsDataSinceBoot);
                }
                try {
                    bufferedReader2.close();
                } catch (Exception closeException) {
                }
                try {
                    bufferedReader.close();
                    return trafficAbsDataSinceBoot;
                } catch (Exception closeException) {
                    return trafficAbsDataSinceBoot;
                }
            } catch (Exception readException) {
                try {
                    bufferedReader2.close();
                } catch (Exception closeException) {
                }
                try {
                    bufferedReader.close();
                    return trafficAbsDataSinceBoot;
                } catch (Exception closeException) {
                    return trafficAbsDataSinceBoot;
                }
            } catch (Throwable th) {
                try {
                    bufferedReader2.close();
                } catch (Exception closeException) {
                }
                try {
                    bufferedReader.close();
                    throw th;
                } catch (Exception closeException) {
                    throw th;
                }
            }
        } catch (Exception e) {
            return trafficAbsDataSinceBoot;
        }
    }

    /**
     * Returns -1 when the map is empty, meaning nothing was read from xt_qtaguid. Otherwise it
     * returns the uid's total, or 0 for a uid absent from the map or a package that cannot be
     * found.
     */
    final long getBytesFromUidMap(String packageName) {
        if (this.uidTrafficMap.size() == 0) {
            return -1;
        }
        long longValue = 0L;
        try {
            longValue = this.uidTrafficMap.get(AppContext.getContext().getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA).uid, 0L).longValue();
            return longValue;
        } catch (Exception e) {
            return longValue;
        }
    }

    /**
     * Receives, on the main thread, the apps with a positive speed sorted fastest first, and as j
     * the device-wide average from TrafficSpeedTask.
     */
    public interface WifiUsageListener {
        void onUsageUpdate(List<AppTrafficInfo> list, long j);
    }
}
