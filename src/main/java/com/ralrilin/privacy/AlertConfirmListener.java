/*
 * Click handler for the confirm button of an overlay-permission alert. It logs the click, adding
 * the feature name when one is given. It then hands the activity and the granted callback to
 * OverlayPermissionManager.requestOverlayPermission, which opens the overlay settings screen and
 * polls for the grant. It closes the alert last.
 */
package com.ralrilin.privacy;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

public final class AlertConfirmListener implements View.OnClickListener {

    final OverlayPermissionManager manager;
    final String featureName;
    final Activity activity;
    final Runnable callback;
    final Dialog dialog;

    public AlertConfirmListener(final OverlayPermissionManager manager, final String featureName, final Activity activity, final Runnable grantedCallback, final Dialog dialog) {
        this.manager = manager;
        this.featureName = featureName;
        this.activity = activity;
        this.callback = grantedCallback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        // An empty or null feature name logs only the base parameters and skips the topic event. A
        // non-empty one adds a FeatureName pair and also logs the topic event.
        if (TextUtils.isEmpty(featureName)) {
            EventTracker.logEventWithParams("Acc_Float_PermissionAlert_Clicked", new String[]{"which", "float"});
        } else {
            EventTracker.logEventWithParams("Acc_Float_PermissionAlert_Clicked", new String[]{"which", "float", "FeatureName", featureName});
            EventTracker.logTopicEvent("topic-1540977353033-830", "float_permission_alert_clicked");
        }
        EventTracker.logEventWithParams("Float_Alert_Clicked", new String[]{"position", "LastStep"});

        // The callback is not run here. The manager's polling runs it once the overlay permission
        // is detected.
        manager.requestOverlayPermission(activity, callback);
        dialog.dismiss();
    }
}
