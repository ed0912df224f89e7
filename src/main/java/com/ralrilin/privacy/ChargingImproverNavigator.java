/*
 * Opens the done-page list screen with the caller's toolbar title, title, description, placement
 * and origin as extras; its key matches the content name used by ChargingImproverContentRule.
 */
package com.ralrilin.privacy;

import com.bridazo.test.module.donepage.donepageresult.donepagelist.DonePageListActivity;
import android.app.Activity;
import android.content.Intent;

public final class ChargingImproverNavigator implements DonePageContentView {

    @Override
    public final void show(Activity activity, String adPlacement, String origin, String toolbarTitle, CharSequence title, CharSequence description) {
        Intent intent = new Intent(activity, DonePageListActivity.class);
        intent.putExtra("EXTRA_KEY_TOOLBAR_TITLE", toolbarTitle);
        intent.putExtra("EXTRA_KEY_LABEL_TITLE", title);
        intent.putExtra("EXTRA_KEY_LABEL_SUBTITLE", description);
        // adPlacement is sent under the module-name key.
        intent.putExtra("EXTRA_KEY_MODULE_NAME", adPlacement);
        intent.putExtra("EXTRA_KEY_ORIGIN", origin);
        activity.startActivity(intent);
        // Zero for both animations suppresses the window transition.
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public final String getKey() {
        return "ChargingImprover";
    }
}
