/*
 * Offers the same security promotion through three interfaces: a launch recommendation, a
 * rate-alert policy and a placement. Each path starts PromoteActivity with the placement AppLaunch
 * and then raises a shown count and stores a last-shown time in the
 * optimizer_security_promote_alert preferences, which SecurityPromoteRecommend also writes. Both
 * accepts and isValid leave the decision to SecurityPromoteHelper.shouldShowPromote.
 */
package com.ralrilin.privacy;

import android.content.Intent;

public final class SecurityPromoteAlert implements RecommendCallback, RateAlertPolicy, PlacementCallback {

    @Override
    public void onRecommend(BaseActivity2 activity) {
        // Same steps as show: start the promote screen, then add one to the shown count and
        // save the time.
        Intent intent = new Intent(activity, PromoteActivity.class);
        intent.putExtra("EXTRA_KEY_PLACEMENT", "AppLaunch");
        activity.startActivity(intent);
        PreferenceStore preferenceStore = PreferenceStore.getInstance(activity, "optimizer_security_promote_alert");
        // Read-then-write increment: a stored count of 3 becomes 4, and a missing count becomes 1.
        int alertShownCount = preferenceStore.getInt("PREF_KEY_ALERT_SHOWN_COUNT", 0);
        preferenceStore.putInt("PREF_KEY_ALERT_SHOWN_COUNT", alertShownCount + 1);
        preferenceStore.putLong("PREF_KEY_ALERT_LAST_SHOWN_TIME", System.currentTimeMillis());
    }

    @Override
    public boolean accepts(String placement) {
        return SecurityPromoteHelper.shouldShowPromote();
    }

    @Override
    public void show(DialogActivity activity) {
        Intent intent = new Intent(activity, PromoteActivity.class);
        intent.putExtra("EXTRA_KEY_PLACEMENT", "AppLaunch");
        activity.startActivity(intent);
        PreferenceStore preferenceStore = PreferenceStore.getInstance(activity, "optimizer_security_promote_alert");
        int alertShownCount = preferenceStore.getInt("PREF_KEY_ALERT_SHOWN_COUNT", 0);
        preferenceStore.putInt("PREF_KEY_ALERT_SHOWN_COUNT", alertShownCount + 1);
        preferenceStore.putLong("PREF_KEY_ALERT_LAST_SHOWN_TIME", System.currentTimeMillis());
    }

    @Override
    public boolean isValid() {
        return SecurityPromoteHelper.shouldShowPromote();
    }

    @Override
    public String getKey() {
        return "SecurityPromote";
    }
}
