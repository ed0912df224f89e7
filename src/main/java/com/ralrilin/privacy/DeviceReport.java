/*
 * Gathers device identifiers from DeviceIds into fields and serializes them as a
 * semicolon-separated "#ID" record. collect must run first; otherwise toString and getContent
 * return only empty fields.
 */
package com.ralrilin.privacy;

import android.content.Context;

public class DeviceReport extends ReportBase {
    private String simId;
    private String hardwareId;
    private String deviceId;
    private String serialNumber;
    private String uid;
    private String channel;

    public DeviceReport() {
    }

    @Override
    public final String getContent() {
        return this.toString();
    }

    public final String collect(Context context) {
        this.deviceId = DeviceIds.getDeviceId(context);
        this.hardwareId = DeviceIds.getHardwareId();
        this.simId = DeviceIds.getSimId(context);
        this.serialNumber = DeviceIds.getSerialNumber(context);
        this.uid = DeviceIds.getUid();
        this.channel = DeviceIds.getChannel(context);
        return this.toString();
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer("#ID");
        // The order is sim, hardware, device, serial, uid, channel. Nulls become empty strings, so
        // a report with every field null serializes to "#ID;;;;;;".
        buffer.append(';').append(StringUtils.nullToEmpty(this.simId)).append(';').append(StringUtils.nullToEmpty(this.hardwareId)).append(';').append(StringUtils.nullToEmpty(this.deviceId)).append(';').append(StringUtils.nullToEmpty(this.serialNumber)).append(';').append(StringUtils.nullToEmpty(this.uid)).append(';').append(StringUtils.nullToEmpty(this.channel));
        return buffer.toString();
    }
}
