/*
 * Builds a semicolon-separated report line, format version 3, from an event code, an MD5, a
 * package name, a file size and a timestamp, and hands it to ReportBase through getContent.
 */
package com.ralrilin.privacy;

import android.text.TextUtils;

public final class ReportRecord extends ReportBase {
    private final String md5;
    private final String packageName;
    private final String timestamp;
    private final String eventCode;
    private final String fileSize;
    private final int version;


    public ReportRecord(String eventCode, String md5, String packageName, String fileSize, String timestamp) {
        this.version = 3;
        this.eventCode = eventCode;
        this.md5 = md5;
        // A null or empty package name becomes "", while other fields are appended as given, so a
        // null in another field prints as "null".
        this.packageName = TextUtils.isEmpty(packageName) ? "" : packageName;
        this.fileSize = fileSize;
        this.timestamp = timestamp;
    }


    @Override
    public final String getContent() {
        // Example: event "0x0002", md5 "ab", package "p", size "5", time "1f" give
        // "#O;3;0x0002;ab;p;5;1f".
        StringBuilder builder = new StringBuilder();

        builder.append("#O");
        builder.append(';').append(this.version);
        builder.append(';').append(this.eventCode);
        builder.append(';').append(this.md5);
        builder.append(';').append(this.packageName);
        builder.append(';').append(this.fileSize);
        builder.append(';').append(this.timestamp);

        (new Object[1])[0] = builder.toString();
        return builder.toString();
    }
}
