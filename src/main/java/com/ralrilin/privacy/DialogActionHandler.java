/*
 * Button handler for BatteryOverConsumedDialog. Confirm logs the click, opens MainActivity on the
 * battery-save function tagged with the placement, and finishes the host activity. Cancel just
 * closes the dialog and the activity.
 */
package com.ralrilin.privacy;

import android.content.Intent;

import com.bridazo.test.main.MainActivity;

final class DialogActionHandler implements BatteryOverConsumedActivity.BatteryOverConsumedDialog.DialogActionListener {
    final BatteryOverConsumedActivity activity;
    final String placement;

    /**
     * placement is the name from the host's intent extra, and is used only to build the analytics
     * and origin strings.
     */
    DialogActionHandler(BatteryOverConsumedActivity activity, String placement) {
        this.activity = activity;
        this.placement = placement;
    }

    @Override
    public final void onConfirm() {
        this.activity.dismissDialog();
        EventTracker.logEventWithParams("External_Content_Clicked", true, "Placement_Content", placement + "_" + "BatteryExternalUserPresentDelaydeABatteryOverConsumed", "Placement_Content_Controller", placement + "_" + "BatteryExternalUserPresentDelaydeABatteryOverConsumed" + "_" + "Alert");
        Intent intent = new Intent(this.activity, MainActivity.class);
        // Same flags as the notification intent, so an open main screen is brought forward and no
        // transition animation plays.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_BATTERY_SAVE");
        intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
        intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placement + "_" + "BatteryExternalUserPresentDelaydeABatteryOverConsumed");
        activity.startActivity(intent);
        activity.finish();
        EventLogger.logTopicEvent("topic-1516003531231-87", "alert_click");

    }

    @Override
    public final void onCancel() {
        this.activity.dismissDialog();
        this.activity.finish();
    }
}
