/*
 * Decides whether a rate-the-app alert may appear on the "Security" placement and shows it.
 * accepts runs only while the remote flag rate_alert_done_or_main is false, which leaves the true
 * case to SecurityRateAlertMain. It needs a nonzero remote threshold, prefs that allow the alert,
 * a scan count at or above that threshold, and enough found issues. show records the alert in
 * prefs and opens a content page that carries the issue count.
 */
package com.ralrilin.privacy;

public final class SecurityAppLockRateAlert implements ContentCreator {
    /**
     * Sums the three issue counts that ScanUtils keeps for the app context.
     */
    private static int getIssueCount() {
        return ScanUtils.getPrimaryIssueCount(AppContext.getContext()) + ScanUtils.getSecondaryIssueCount(AppContext.getContext()) + ScanUtils.getTertiaryIssueCount(AppContext.getContext());
    }

    @Override
    public final boolean accepts(String placement) {
        if ("Security".equals(placement) && !RemoteConfig2.getBoolean("topic-1521011087185-41", "rate_alert_done_or_main", false)) {
            // A threshold of 0 turns the alert off, and 1 is the default value.
            int threshold = RemoteConfig.getInt(1, new String[]{"Application", "Modules", "RateAlert", "Security"});
            if (threshold != 0 && !RateAlertPrefs.isSecurityRateAlertShown() && RateAlertPrefs.shouldShowRateAlert()) {
                boolean withAppLock = RemoteConfig2.getBoolean("topic-1527841156493-291", "with_applock", true);
                // The required number of issues depends on the with_applock flag.
                boolean hasEnoughIssues = true;
                // With with_applock false, one issue is enough; with it true, at least two are
                // needed, so 1 issue and with_applock true gives false.
                if (!withAppLock) {
                    if (getIssueCount() <= 0) {
                        hasEnoughIssues = false;
                    }
                } else if (getIssueCount() < 2) {
                    hasEnoughIssues = false;
                }
                // With a threshold of 3 and 2 scans done, this returns false even when there are
                // enough issues.
                if (ScanUtils.getScanCount() >= RemoteConfig.getInt(1, new String[]{"Application", "Modules", "RateAlert", "Security"}) && hasEnoughIssues) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final void show(DialogActivity dialogActivity) {
        // Marking the alert as shown first makes later accepts calls return false.
        RateAlertPrefs.markSecurityRateAlertShown();
        RateAlertPrefs.recordRateAlertShown();
        String issueText = dialogActivity.getString(R.string.a00, Integer.valueOf(getIssueCount()));
        dialogActivity.getString(R.string.zp, dialogActivity.getString(R.string.a7y));
        PromoLauncher.showContentPage(dialogActivity, issueText, "Security");
    }

    @Override
    public final String getKey() {
        return "SecurityRateAlert";
    }
}
