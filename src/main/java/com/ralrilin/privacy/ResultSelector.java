/*
 * Picks the final scan result from the output under key 1 (online) and the one under key 2
 * (local). With no online output it returns the local one and, if that exists, submits a
 * ReportRecord through LogManager. When both exist, the local output wins only for a BLACK or
 * WHITE verdict; in every other case the online output is returned.
 */
package com.ralrilin.privacy;

import android.util.SparseArray;

public final class ResultSelector implements ResultPicker {
    private final int expire;

    public ResultSelector(int expire) {
        if (expire < 0) {
            throw new IllegalArgumentException("expire is negative");
        }
        this.expire = expire;
    }

    @Override
    public final ScanOutput select(SparseArray outputs) {
        ScanOutput result;
        ScanOutput online = (ScanOutput) outputs.get(1);
        ScanOutput local = (ScanOutput) outputs.get(2);
        if (online == null) {
            result = local;

            if (local != null) {
                String md5 = local.getExtra("md5");
                String virusName = local.virusName;
                // The timestamp is divided by 1000 and written in hex, so 1700000000000 becomes
                // "6553f100".
                String timeHex = Long.toHexString(Long.valueOf(local.timestamp) / 1000);
                String costTime = Long.toString(Long.valueOf(local.costTime).longValue());
                // The virus name fills the report's package-name slot and the cost time fills its
                // file-size slot.
                ReportRecord report = new ReportRecord("0x0002", md5, virusName, costTime, timeHex);
                LogManager.submit(report);
            }
        } else {
            // A DISABLE local verdict is treated the same as having no local output.
            if (local == null || local.verdict == ScanResult.DISABLE) {
                result = online;
            } else {
                // FAILURE, TIMEOUT, GREY and any unlisted verdict fall back to online; only BLACK
                // and WHITE keep the local result.
                if (local.verdict != ScanResult.FAILURE) {

                    if (local.verdict == ScanResult.TIMEOUT) {
                        result = online;
                    } else if (local.verdict != ScanResult.BLACK) {

                        if (local.verdict != ScanResult.WHITE) {

                            if (local.verdict != ScanResult.GREY) {
                                result = online;
                            } else {
                                result = online;
                            }
                        } else {
                            result = local;
                        }
                    } else {
                        result = local;
                    }
                } else {
                    result = online;
                }
            }
        }
        return result;
    }

}
