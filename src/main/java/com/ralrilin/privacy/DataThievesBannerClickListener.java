/*
 * Handles a tap on the data-thieves banner's action text. It hides the banner, records the click
 * and analytics events, then opens MainActivity with extras that route it to the data-thieves
 * screen and carry the owner's usage list.
 */
package com.ralrilin.privacy;

import android.content.Intent;
import android.view.View;

import com.bridazo.test.main.MainActivity;

final class DataThievesBannerClickListener implements View.OnClickListener {
    final DataThievesExternalContent owner;

    DataThievesBannerClickListener(DataThievesExternalContent dataThievesExternalContent) {
        this.owner = dataThievesExternalContent;
    }

    @Override
    public final void onClick(View view) {
        BannerManager.getInstance().hide();
        ExternalControl.recordClick(3);
        EventTracker.logEventWithParams("External_Content_Clicked", true, new String[]{"Placement_Content", "UserPresentDelayed_DataThievesExternal", "Placement_Content_Controller", "UserPresentDelayed_DataThievesExternal_Banner"});
        Intent intent = new Intent(AppContext.getContext(), MainActivity.class);
        // appUsageList is read from the owner at tap time, so it holds whatever the owner's last
        // usage scan in validate left there.
        intent.addFlags(872480768).putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_DATA_THIEVES").putExtra("EXTRA_DETAIL_DATA", this.owner.appUsageList).putExtra("EXTRA_ORIGIN_NAME", "ExternalPush").putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", "UserPresentDelayed_DataThievesExternal");
        AppContext.getContext().startActivity(intent);
        EventLogger2.logTopicEvent("topic-1516003531231-87", "banner_click");
    }
}
