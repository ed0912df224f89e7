/*
 * Shows the security promotion from a DialogActivity: it starts SecurityPromoteActivity for the
 * MainBackLauncher placement and counts the display in the same preferences that
 * SecurityPromoteAlert uses.
 */
package com.ralrilin.privacy;

import android.content.Intent;
import android.os.Bundle;

import java.lang.ref.WeakReference;

public final class SecurityPromoteRecommend implements PlacementCallback {
    @Override
    public boolean isValid() {
        return SecurityPromoteHelper.shouldShowPromote();
    }

    @Override
    public String getKey() {
        return "SecurityPromote";
    }

    @Override
    public void show(DialogActivity activity) {
        activity.getIntent().putExtra("EXTRA_ORIGIN_NAME", "Recommend");
        // The weak reference lets the binder reach the activity without keeping it from being
        // garbage collected.
        WeakReference<DialogActivity> activityReference = new WeakReference<>(activity);
        SecurityPromoteHelper.CloseMainActivityBinder closeBinder =
                new SecurityPromoteHelper.CloseMainActivityBinder(activityReference);
        Intent intent = new Intent(activity, SecurityPromoteActivity.class);
        intent.putExtra(SecurityPromoteActivity.placementExtraKey, "MainBackLauncher");
        // The binder lets the started activity close the main activity
        Bundle bundle = new Bundle();
        // A binder travels as a Bundle entry, so it is put into a Bundle and the Bundle is added
        // as the extra.
        BundleCompat.putBinder(bundle, "EXTRA_KEY_BINDER_CLOSE_MAIN_ACTIVITY", closeBinder);
        intent.putExtra("EXTRA_CLOSE_MAIN_ACTIVITY", bundle);
        activity.startActivity(intent);
        // Passing 0 for both animations turns off the transition for this start.
        activity.overridePendingTransition(0, 0);
        PreferenceStore preferenceStore = PreferenceStore.getInstance(activity, "optimizer_security_promote_alert");
        int alertShownCount = preferenceStore.getInt("PREF_KEY_ALERT_SHOWN_COUNT", 0);
        preferenceStore.putInt("PREF_KEY_ALERT_SHOWN_COUNT", alertShownCount + 1);
        preferenceStore.putLong("PREF_KEY_ALERT_LAST_SHOWN_TIME", System.currentTimeMillis());
    }
}
