/*
 * Offers the same security rate alert when the remote flag rate_alert_done_or_main is true, as a
 * done-page content. Its show method works the same way as the one in SecurityAppLockRateAlert.
 * canShow always requires at least two issues and does not read with_applock.
 */
package com.ralrilin.privacy;

public final class SecurityRateAlertMain implements DonePageAlertContent {
    private static int getIssueCount() {
        return ScanUtils.getPrimaryIssueCount(AppContext.getContext()) + ScanUtils.getSecondaryIssueCount(AppContext.getContext()) + ScanUtils.getTertiaryIssueCount(AppContext.getContext());
    }

    @Override
    public final void show(DialogActivity dialogActivity) {
        RateAlertPrefs.markSecurityRateAlertShown();
        RateAlertPrefs.recordRateAlertShown();
        String issueText = dialogActivity.getString(R.string.a00, Integer.valueOf(getIssueCount()));
        dialogActivity.getString(R.string.zp, dialogActivity.getString(R.string.a7y));
        PromoLauncher.showContentPage(dialogActivity, issueText, "Security");
    }

    @Override
    public final boolean canShow(String placement) {
        // The && chain stops at the first false check, so scan and issue counts are read only once
        // placement, flag, threshold and prefs all pass; 3 scans against a threshold of 3 with 1
        // issue still gives false.
        return "Security".equals(placement) && RemoteConfig2.getBoolean("topic-1521011087185-41", "rate_alert_done_or_main", false) && RemoteConfig.getInt(1, new String[]{"Application", "Modules", "RateAlert", "Security"}) != 0 && !RateAlertPrefs.isSecurityRateAlertShown() && RateAlertPrefs.shouldShowRateAlert() && ScanUtils.getScanCount() >= RemoteConfig.getInt(1, new String[]{"Application", "Modules", "RateAlert", "Security"}) && getIssueCount() >= 2;
    }

    @Override
    public final String getKey() {
        return "SecurityRateAlert";
    }
}
