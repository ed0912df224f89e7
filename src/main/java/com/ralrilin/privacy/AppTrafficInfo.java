/*
 * Records an app's byte count and capture time so a later pass can set trafficSpeed in bytes per
 * second.
 */
package com.ralrilin.privacy;

public final class AppTrafficInfo {
    public String packageName;
    public long trafficSpeed;
    long initialTraffic;
    long startTimeMillis;
    public AppTrafficInfo(String packageName, long initialTraffic) {
        this.packageName = packageName;
        this.initialTraffic = initialTraffic;
        this.startTimeMillis = System.currentTimeMillis();
    }
}
