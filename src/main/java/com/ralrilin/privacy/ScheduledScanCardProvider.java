/*
 * Supplies the scheduled-scan card under the key ScheduledScan. The card is offered only when the
 * feature is enabled, the stored scan mode is 0 (off), and SecurityUtil.shouldShow allows
 * SECURITY_ISSUE_TYPE_SCHEDULED_SCAN.
 */
package com.ralrilin.privacy;

public final class ScheduledScanCardProvider implements CardProvider {
    @Override
    public final String getKey() {
        return "ScheduledScan";
    }

    @Override
    public final Card createCard() {
        return new ScheduledScanItem();
    }

    @Override
    public final boolean shouldShow() {
        return ScheduledScanConfig.isScheduledScanEnabled() && ScheduledScanPrefs.getScanMode() == 0 && SecurityUtil.shouldShow("SECURITY_ISSUE_TYPE_SCHEDULED_SCAN");
    }
}
