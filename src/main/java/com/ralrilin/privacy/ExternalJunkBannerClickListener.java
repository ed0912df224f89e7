/*
 * Handles a tap on the action button of the junk-found banner. It closes the banner, opens
 * MainActivity on its junk screen with extras that name the origin, and then records the click.
 * The placement given at construction is joined with the content key to tag both the origin extra
 * and the analytics event. These tags match the names used when the banner's view was recorded.
 */
package com.ralrilin.privacy;

import android.content.Intent;
import android.view.View;

import com.bridazo.test.main.MainActivity;

final class ExternalJunkBannerClickListener implements View.OnClickListener 
{
    final ExternalJunkFoundContent content;
    final String placement;
    
    ExternalJunkBannerClickListener(final ExternalJunkFoundContent content, final String placement) {
        this.content = content;
        this.placement = placement;
    }
    
    @Override
    public final void onClick(final View view) {
        BannerController.getInstance().dismiss();
        final Intent intent = new Intent(AppContext.getContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_JUNK");
        intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
        intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", this.placement + "_" + "JunkExternalJunkFound");
        AppContext.getContext().startActivity(intent);
        // 3 is the same value ExternalJunkFoundContent.dismiss switches on for its banner case.
        ExternalControl.recordClick(3);
        Analytics2.logEventWithParams("External_Content_Clicked", true, new String[] { "Placement_Content", this.placement + "_" + "JunkExternalJunkFound", "Placement_Content_Controller", this.placement + "_" + "JunkExternalJunkFound" + "_" + "Banner" });
        EventTracker.logTopicEvent("topic-1516003531231-87", "banner_click");
    }
}
