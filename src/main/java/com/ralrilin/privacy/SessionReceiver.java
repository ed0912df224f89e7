/*
 * On each session-start broadcast it rebuilds the alert node list, then loads the alert file on a
 * new thread and posts the result back. loadAlertFile reads the downloaded file or the bundled
 * asset and parses it. It then layers overrides onto the Data section: first the device region's
 * Data, then one matching day-range segment, then restricted-user data. AlertResultUpdater splits
 * the returned map by node name.
 */
package com.ralrilin.privacy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 每次session开始时尝试检测是否弹出alert
 */
final class SessionReceiver extends BroadcastReceiver {
    final AlertManager manager;

    SessionReceiver(AlertManager manager) {
        this.manager = manager;
    }

    /**
     *  添加 NodeProvider 提供的  Alert List
     */
    private void loadNodes() {
        // Adds one CustomAlertNode per source; a null provider or a null or empty list adds
        // nothing.
        if (manager.nodeProvider != null) {
            List<AlertApi.AlertSource> sources = manager.nodeProvider.getAlertSources();
            if (sources != null && sources.isEmpty() == false) {
                for (AlertApi.AlertSource alertSource : sources) {
                    manager.alertNodes.add(new CustomAlertNode(alertSource));
                }
            }
        }
    }

    static Map<String, Object> loadAlertFile(File file) {
        Map<String, Object> data = null, tmpData = null;
        InputStream input = null;
        try {
            // The downloaded copy is used before the asset; in both cases the parse format follows
            // the configured file name.
            if (file.exists()) {
                new StringBuilder().append("load local alert file - ").append(file);
                input = new FileInputStream(file);
            } else {
                new StringBuilder().append("load asset alert file - ").append(AlertManager.configFileName);
                input = AppContext.getContext().getAssets().open(AlertManager.configFileName);
            }

            tmpData = (Map<String, Object>) MapParser.parse(input, MapParser.getFormat(AlertManager.configFileName));
        } catch (Exception e) {
            e.printStackTrace();
            new StringBuilder().append("load alert file failed - ").append(e.toString());
            // The finally block still closes the stream before null is returned.
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // 区域化的数据对 alerts.conf 进行处理
        if (null != tmpData) {
            Map<String, Object> defaultInfo = (Map<String, Object>) MapUtils.getMap(tmpData, "Data");
            new StringBuilder("mergeRegions(), main data = ").append(defaultInfo);
            Map<String, Object> regions = (Map<String, Object>) MapUtils.getMap(tmpData, "Regions");
            Map<String, Object> region = null;
            if (null != regions) {
                // Region keys are tried as the exact code, then upper case, then lower case, then
                // by a case-insensitive scan of every key, so us, US or Us all match a US device.
                region = (Map<String, Object>) MapUtils.getMap(regions, Locale.getDefault().getCountry().trim());
                if (null == region) {
                    region = (Map<String, Object>) MapUtils.getMap(regions, Locale.getDefault().getCountry().toUpperCase());
                }
                if (null == region) {
                    region = (Map<String, Object>) MapUtils.getMap(regions, Locale.getDefault().getCountry().toLowerCase());
                }
                if (null == region) {
                    for (String regionName : regions.keySet()) {
                        if (regionName.toUpperCase().equals(Locale.getDefault().getCountry().trim().toUpperCase())) {
                            region = (Map<String, Object>) MapUtils.getMap(regions, regionName);
                            break;
                        }
                    }
                }
                if (region != null) {
                    Map<String, Object> regionInfo = (Map<String, Object>) MapUtils.getMap(region, "Data");
                    MapUtils.merge(defaultInfo, regionInfo);
                }
            }
        }

        //  添加 分组数据
        if (tmpData != null) {
            Map<String, Object> segments = (Map<String, Object>) MapUtils.getMap(tmpData, "Segments");
            if (segments != null) {
                // max tracks the smallest lower bound accepted so far, so among ranges that
                // contain saveDays the lowest start wins. With saveDays 5, "0-10" beats "3-7" in
                // either key order.
                int max = Integer.MAX_VALUE;
                Map<String, Object> segmentsData = null;
                for (String name : segments.keySet()) {
                    // Spaces are stripped only for matching; the original key still fetches the
                    // segment's Data.
                    String segmentName = name.replace(" ", "");
                    if (!AlertManager.segmentPattern.matcher(segmentName).matches()) {
                        continue;
                    }
                    String[] seg = segmentName.split("-");
                    if (2 != seg.length) {
                        continue;
                    }
                    int min = Integer.valueOf(seg[0]);
                    int m = Integer.valueOf(seg[1]);
                    // Reversed ranges such as 9-2 are skipped; both ends are inclusive.
                    if (min > m) {
                        continue;
                    }
                    int saveDays = RemoteConfig.getSaveDays();
                    if (saveDays >= min && saveDays <= m && min < max) {
                        max = min;
                        segmentsData = (Map<String, Object>) MapUtils.getMap(segments, name, "Data");
                    }
                }
                if (segmentsData != null) {
                    Map<String, Object> defaultData = (Map<String, Object>) MapUtils.getMap(tmpData, "Data");
                    MapUtils.merge(defaultData, segmentsData);
                }
            }
        }

        // Null when the file has no Data section, which AlertFileLoader treats like a failed load.
        data = (Map<String, Object>) MapUtils.getMap(tmpData, "Data");
        // Applied last, after the region and segment overrides.
        if (RemoteConfig.isRestrictedUser()) {
            Map<String, Object> dataRestrictedUser = (Map<String, Object>) MapUtils.getMap(tmpData, "DataRestrictedUser");
            MapUtils.merge(data, dataRestrictedUser);
        }
        return data;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onReceive(Context context, Intent intent) {
        manager.currentAlert = null;
        manager.alertShown = false;
        manager.alertNodes.clear();
        // Nodes go in the order AlertResultUpdater checks them, and only the first eligible one is
        // acted on, so earlier entries take precedence.
        manager.alertNodes.add(new RateAlertNode());
        manager.alertNodes.add(new FirstLaunchAlertNode());
        manager.alertNodes.add(new UpgradeAlertNode());
        manager.alertNodes.add(new ShareAlertNode());
        loadNodes();
        MessageAlertNode messageAlertNode = new MessageAlertNode();
        // Copied at session start, so a later change to the manager's flag affects only the next
        // session.
        messageAlertNode.forceShow = manager.forceShow;
        manager.alertNodes.add(messageAlertNode);
        loadNodes();
        File file = manager.alertFile;
        // Bound to the thread running onReceive, which is the main thread for a receiver
        // registered without a scheduler.
        Handler handler = new Handler();
        AlertFileLoader runnable = new AlertFileLoader(this, file, handler);
        new Thread(runnable).start();
    }
}
