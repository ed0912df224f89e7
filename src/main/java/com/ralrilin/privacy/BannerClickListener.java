/*
 * Handles a tap on the banner's action button. It closes the shared banner, records the click, and
 * opens the main screen on its CPU function, with extras that name this placement as the origin.
 */
package com.ralrilin.privacy;

import android.content.Intent;
import android.view.View;

import com.bridazo.test.main.MainActivity;

final class BannerClickListener implements View.OnClickListener {
    final ExternalCpuPlacement placement;
    final String placementName;

    BannerClickListener(ExternalCpuPlacement externalCpuPlacement, String placementName) {
        this.placement = externalCpuPlacement;
        this.placementName = placementName;
    }

    public final void onClick(View view) {
        BannerController.getInstance().dismiss();
        // Passes 3, the same number that selects the banner branch in
        // ExternalCpuPlacement.dismiss().
        ExternalControl.recordClick(3);
        // For placement "UserPresentDelayed", the content name is "UserPresentDelayed_ExternalCpu"
        // and the controller name adds "_Banner".
        Analytics2.logEventWithParams("External_Content_Clicked", true, new String[]{"Placement_Content", this.placementName + "_" + "ExternalCpu", "Placement_Content_Controller", this.placementName + "_" + "ExternalCpu" + "_" + "Banner"});
        Intent intent = new Intent(AppContext.get(), MainActivity.class);
        // NEW_TASK is required because the start comes from the application context rather than an
        // activity; CLEAR_TOP with SINGLE_TOP brings an existing main screen forward instead of
        // stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_CPU");
        intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
        intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", this.placementName + "_" + "ExternalCpu");
        AppContext.get().startActivity(intent);
        EventTracker.logTopicEvent("topic-1516003531231-87", "banner_click");
    }
}
