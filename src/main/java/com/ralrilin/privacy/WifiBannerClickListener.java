/*
 * Handles a tap on the Wi-Fi boost banner's action button. It dismisses the banner, records the
 * click, and logs analytics events tagged with the placement name. It then opens the main screen
 * with extras that ask it to jump to Wi-Fi boost.
 */
package com.ralrilin.privacy;

import android.content.Intent;
import android.view.View;

import com.bridazo.test.main.MainActivity;

final class WifiBannerClickListener implements View.OnClickListener {
    private final String placementName;
    private final WifiExternalContentPlacement placement;

    WifiBannerClickListener(WifiExternalContentPlacement placement, String placementName) {
        this.placement = placement;
        this.placementName = placementName;
    }

    @Override
    public final void onClick(View view) {
        BannerController.getInstance().dismiss();
        ExternalControl.recordClick(3);
        EventTracker.logEventWithParams("External_Content_Clicked", true,
                new String[]{"Placement_Content", placementName + "_WiFiExternalWiFiBoost",
                        "Placement_Content_Controller", placementName + "_WiFiExternalWiFiBoost_Banner"});

        Intent intent = new Intent(AppContext.get(), MainActivity.class);
        // These flags bring an existing main screen to the front with no transition instead of
        // stacking a new copy. NEW_TASK is needed because the start comes from the application
        // context, not from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_WIFI_BOOST");
        intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
        intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placementName + "_WiFiExternalWiFiBoost");
        AppContext.get().startActivity(intent);
        EventTracker.logTopicEvent(
                "topic-1516003531231-87", "banner_click");
    }
}
