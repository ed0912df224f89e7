/*
 * Measures per-app speed against the baselines taken by AppTrafficSnapshotTask. It rebuilds the
 * uid byte map, reads each baseline package's current count from the same source, and sets
 * trafficSpeed from the growth since that baseline's start time. Apps with a positive speed are
 * sorted fastest first and posted, with a device-wide average, to the listener on the main thread.
 * Baselines are not reset here, so repeated runs give averages since the snapshot, not since the
 * previous run.
 */
package com.ralrilin.privacy;

import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class TrafficSpeedTask implements Runnable {
    final TrafficSpeedMonitor monitor;

    public TrafficSpeedTask(TrafficSpeedMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void run() {
        // Rebuilt on each run so that source 1 reads current totals; the parsing matches the
        // snapshot task, including dropping this app's uid.
        monitor.uidTrafficMap.clear();
        RandomAccessFile randomAccessFile = null;
        try {
            randomAccessFile = new RandomAccessFile("/proc/net/xt_qtaguid/stats", "r");
            while (true) {
                String content = randomAccessFile.readLine();
                if (content == null) {
                    break;
                }
                try {
                    String[] infos = content.split(" ");
                    int uid = Integer.parseInt(infos[3]);
                    long tcpTx = Long.parseLong(infos[7]);
                    monitor.uidTrafficMap.put(uid, tcpTx + Long.parseLong(infos[5]) + monitor.uidTrafficMap.get(uid, 0L));
                } catch (Exception parseException) {
                }
            }
            monitor.uidTrafficMap.remove(AppContext.getContext().getApplicationInfo().uid);
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (Exception closeException) {
                }
            }
        } catch (Exception readException) {
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (Exception closeException) {
                }
            }
        } catch (Throwable th) {
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (Exception closeException) {
                }
            }
            throw th;
        }
        final List<AppTrafficInfo> list = new ArrayList<>();
        for (AppTrafficInfo appTrafficInfo : monitor.appTrafficList) {
            long trafficAbsDataSinceBoot = -1;
            String packageName = appTrafficInfo.packageName;
            if (!TextUtils.isEmpty(packageName)) {
                // Uses the same source choice as the snapshot task; dataSource can still be 0 here
                // if no package gave a positive count then.
                if (monitor.dataSource == 0) {
                    trafficAbsDataSinceBoot = monitor.getBytesFromUidMap(packageName);
                    if (trafficAbsDataSinceBoot > 0) {
                        monitor.dataSource = 1;
                    } else {
                        trafficAbsDataSinceBoot = TrafficSpeedMonitor.getBytesFromUidStat(packageName);
                        if (trafficAbsDataSinceBoot > 0) {
                            monitor.dataSource = 2;
                        } else {
                            trafficAbsDataSinceBoot = TrafficSpeedMonitor.getBytesFromTrafficStats(packageName);
                            if (trafficAbsDataSinceBoot > 0) {
                                monitor.dataSource = 3;
                            }
                        }
                    }
                    if (trafficAbsDataSinceBoot <= 0) {
                        trafficAbsDataSinceBoot = -1;
                    }
                } else {
                    trafficAbsDataSinceBoot = monitor.dataSource == 1 ? monitor.getBytesFromUidMap(packageName) : monitor.dataSource == 2 ? TrafficSpeedMonitor.getBytesFromUidStat(packageName) : monitor.dataSource == 3 ? TrafficSpeedMonitor.getBytesFromTrafficStats(packageName) : 0;
                    if (trafficAbsDataSinceBoot <= 0) {
                        trafficAbsDataSinceBoot = -1;
                    }
                }
            }
            long currentTimeMillis = System.currentTimeMillis();
            // Guards the division below against zero or negative elapsed time, for example when
            // the clock is set back.
            if (currentTimeMillis <= appTrafficInfo.startTimeMillis) {
                appTrafficInfo.trafficSpeed = 0;
            } else if (appTrafficInfo.initialTraffic > 0 && appTrafficInfo.initialTraffic < trafficAbsDataSinceBoot) {
                long totalTrafficSinceWifiConnect = trafficAbsDataSinceBoot - appTrafficInfo.initialTraffic;
                appTrafficInfo.trafficSpeed = (totalTrafficSinceWifiConnect * 1000) / (currentTimeMillis - appTrafficInfo.startTimeMillis);
            } else {
                appTrafficInfo.trafficSpeed = 0;
            }
            if (appTrafficInfo.trafficSpeed > 0) {
                list.add(appTrafficInfo);
            }
        }
        if (!list.isEmpty()) {
            // Compares by the sign of the long difference instead of casting it to int, so large
            // gaps cannot overflow the result. A faster first item returns -1, which gives
            // descending order.
            Collections.sort(list, new Comparator() {
                @Override
                public final int compare(Object lhs, Object rhs) {
                    AppTrafficInfo info1 = (AppTrafficInfo) lhs;
                    AppTrafficInfo info2 = (AppTrafficInfo) rhs;
                    long diff = info1.trafficSpeed - info2.trafficSpeed;
                    if (diff > 0) {
                        return -1;
                    } else if (diff == 0) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            });
        }
        for (AppTrafficInfo validInfo : list) {
            new StringBuilder("validWifiUsageInfo packageName:").append(validInfo.packageName).append("  trafficSpeed:").append(validInfo.trafficSpeed);
        }
        // Device-wide bytes since the snapshot are divided by elapsed milliseconds, so this value
        // is bytes per millisecond: 3,000,000 bytes over 3000 ms gives 1000. Unlike the per-app
        // speed, it is not multiplied by 1000.
        final long averageSpeed = ((TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes()) - monitor.lastSnapshot.first.longValue()) / (System.currentTimeMillis() - monitor.lastSnapshot.second.longValue());
        // The listener is read when the posted runnable runs, so a listener cleared in between
        // receives nothing.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public final void run() {
                if (monitor.listener != null) {
                    monitor.listener.onUsageUpdate(list, averageSpeed);
                }
            }
        });
    }
}
