/*
 * Takes the baseline for speed measurement. It records device-wide bytes and the time in the
 * shared TrafficSpeedMonitor, rebuilds the per-uid byte map from the kernel's xt_qtaguid stats,
 * and stores one AppTrafficInfo for each installed package whose byte count is positive. The first
 * package that yields a count fixes which of three sources is used from then on. TrafficSpeedTask
 * reads these baselines and the snapshot, so this task has to run before it for any speed to be
 * computed.
 */
package com.ralrilin.privacy;

import android.content.pm.ApplicationInfo;
import android.net.TrafficStats;
import android.text.TextUtils;
import android.util.Pair;

import java.io.RandomAccessFile;
import java.util.List;

public final class AppTrafficSnapshotTask implements Runnable {
    final TrafficSpeedMonitor monitor;

    public AppTrafficSnapshotTask(TrafficSpeedMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void run() {
        List<ApplicationInfo> packageInfos = null;
        try {
            // A failed lookup leaves the list null, and then the snapshot, the map and the
            // baseline list all keep their previous values.
            packageInfos = AppContext.getContext().getPackageManager().getInstalledApplications(0);
        } catch (Exception e) {
        }
        if (packageInfos != null && !packageInfos.isEmpty()) {
            // Pair of total received plus sent bytes and wall-clock milliseconds; TrafficSpeedTask
            // divides the later byte difference by the elapsed milliseconds.
            monitor.lastSnapshot = new Pair<>(TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes(), System.currentTimeMillis());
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
                        // A uid can appear on many lines, so fields 5 and 7 are added onto its
                        // running total: two lines of 100+200 and 30+40 for uid 10050 give 370.
                        // Lines with too few fields or non-numeric values are skipped.
                        monitor.uidTrafficMap.put(uid, Long.parseLong(infos[7]) + Long.parseLong(infos[5]) + monitor.uidTrafficMap.get(uid, 0L));
                    } catch (Exception parseException) {
                    }
                }
                // Drops this app's own uid, so its traffic is not counted through the map source.
                monitor.uidTrafficMap.remove(AppContext.getContext().getApplicationInfo().uid);
                // The reader is closed on every path, and a Throwable that is not an Exception is
                // rethrown after closing.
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
            monitor.appTrafficList.clear();
            for (ApplicationInfo packageInfo : packageInfos) {
                long trafficAbsDataSinceBoot = -1;
                String packageName = packageInfo.packageName;
                if (!TextUtils.isEmpty(packageName)) {
                    // While no source is chosen, each package tries the map, then /proc/uid_stat,
                    // then TrafficStats. The first positive result sets dataSource to 1, 2 or 3
                    // for every later package and run.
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
                        // Once a source is chosen, only that source is asked; an unrecognised
                        // value yields 0, which then becomes -1.
                        trafficAbsDataSinceBoot = monitor.dataSource == 1 ? monitor.getBytesFromUidMap(packageName) : monitor.dataSource == 2 ? TrafficSpeedMonitor.getBytesFromUidStat(packageName) : monitor.dataSource == 3 ? TrafficSpeedMonitor.getBytesFromTrafficStats(packageName) : 0;
                        if (trafficAbsDataSinceBoot <= 0) {
                            trafficAbsDataSinceBoot = -1;
                        }
                    }
                }
                // Zero, negative and empty-name results are skipped, so appTrafficList only holds
                // packages with a usable starting count.
                if (trafficAbsDataSinceBoot > 0) {
                    AppTrafficInfo appTrafficInfo = new AppTrafficInfo(packageInfo.packageName, trafficAbsDataSinceBoot);
                    monitor.appTrafficList.add(appTrafficInfo);
                }
            }
        }
    }
}
