/*
 * Report record for one cloud scan request. getContent writes it as a semicolon-separated line:
 * "#C;" followed by the network class, API version, item count, elapsed ms, result code, info and
 * timestamp.
 */
package com.ralrilin.privacy;

import android.content.Context;

public final class ScanLogEvent extends ReportBase {
    private final String apiVersion;
    private final int count;
    private final String costMs;
    private final String code;
    private final String info;
    private final int netType;
    private final String timestamp;

    public ScanLogEvent(Context context, String apiVersion, int count, long costMs, int code, String info, long timeMillis) {
        this.netType = NetworkUtils.getNetworkClass(context);
        this.apiVersion = apiVersion;
        this.count = count;
        this.costMs = Long.toString(costMs);
        // A code of -1 is reported as "20001"; other codes are written in decimal.
        if (code == -1) {
            this.code = "20001";
        } else {
            this.code = Integer.toString(code);
        }
        this.info = info;
        // The timestamp is whole seconds in hex, e.g. 4096000 ms gives "1000".
        this.timestamp = Long.toHexString(timeMillis / 1000);
    }

    @Override
    public final String getContent() {
        StringBuilder stringBuilder = new StringBuilder();
        // Null info is passed through StringUtils.nullToEmpty before being appended.
        stringBuilder.append("#C;").append(this.netType).append(';').append(this.apiVersion).append(';').append(this.count).append(';').append(this.costMs).append(';').append(this.code).append(';').append(StringUtils.nullToEmpty(this.info)).append(';').append(this.timestamp);
        Object[] objArr = new Object[2];
        objArr[0] = stringBuilder.toString();
        objArr[1] = this.info;
        return stringBuilder.toString();
    }
}
