package com.ralrilin.privacy;

import com.tormerio.device.common.HSAppUsageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton held in InstanceHolder; ScanUsageCallback writes its state and results.
 */
public final class ContentBatteryScanHelper {
    private static final int STATE_IDLE = 1;
    private static final int STATE_SCANNING = 2;

    // Set to 3 after a successful scan and to 4 after a failed one
    int scanState = STATE_IDLE;

    List<HSAppUsageInfo> appUsageList = new ArrayList<>();

    long lastScanTime;
    /**
     * Waiting callbacks, each notified once and then cleared when a result arrives.
     */
    List<ScanCallback> callbacks = new ArrayList<>();

    private ContentBatteryScanHelper() {
    }

    public static ContentBatteryScanHelper getInstance() {
        return InstanceHolder.instance;
    }

    public List<HSAppUsageInfo> getAppUsageList() {
        return appUsageList;
    }

    /** Scans the apps' battery use; a callback that comes while a scan runs waits for its result. */
    public void scanBattery(ScanCallback callback) {
        callbacks.add(callback);
        if (scanState != STATE_SCANNING) {
            scanState = STATE_SCANNING;
            AppUsageMonitor.SingletonHolder.getInstance().addAppListener(new ScanUsageCallback(this));
        }
    }

    public interface ScanCallback {
        void onSucceeded(List<HSAppUsageInfo> appUsageList);
        void onFailed();
    }

    static final class InstanceHolder {
        static ContentBatteryScanHelper instance = new ContentBatteryScanHelper();
    }
}
