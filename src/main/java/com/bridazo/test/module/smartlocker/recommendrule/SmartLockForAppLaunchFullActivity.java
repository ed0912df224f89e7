/*
 * Full-screen promotion shown on app launch whose main button turns on smart charging. That
 * flashing button enables it, shows a toast, logs the click and closes without animation, while
 * the second button just closes. Each onCreate logs a view and updates a promotion count and
 * timestamp in the "optimizer_smart_lock_content" preferences.
 */
package com.bridazo.test.module.smartlocker.recommendrule;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.tormerio.app.framework.HSApplication;
import com.ralrilin.privacy.PreferenceStore;
import com.ralrilin.privacy.BaseActivity2;
import com.bridazo.test.util.AnalyticsLogger;
import com.bridazo.test.util.StatusBarUtils;
import com.bridazo.test.module.setting.SettingProvider;
import com.bridazo.test.view.FlashButton;
import com.ralrilin.privacy.R;

public class SmartLockForAppLaunchFullActivity extends BaseActivity2 {

    private FlashButton flashButton;

    @Override
    protected final void tintStatusBarFromToolbar() {
        // The status bar is painted plain white instead of taking its tint from a toolbar.
        StatusBarUtils.setStatusBarColor(this, android.graphics.Color.WHITE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lx);
        getWindow().setBackgroundDrawable(null);
        flashButton = (FlashButton) findViewById(R.id.q0);
        // The flash repeats 10 times, and onDestroy clears the flashing flag directly.
        flashButton.setRepeatCount(10);
        flashButton.startFlash();
        flashButton.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public final void onClick(View v) {
                                               SettingProvider.enableSmartCharging(HSApplication.getContext(), true, -1);
                                               Toast.makeText(HSApplication.getContext(), HSApplication.getContext().getString(R.string.ka), Toast.LENGTH_SHORT).show();
                                               AnalyticsLogger.logEvent("Content_Clicked", "Placement_Content", "AppLaunch_SmartLock");
                                               finish();
                                               overridePendingTransition(0, 0);
                                           }
                                       }
        );

        // Closes with no transition and does not enable anything or log a click.
        findViewById(R.id.ox).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                finish();
                overridePendingTransition(0, 0);
            }
        });

        // Logged on every onCreate, so recreating the activity, for example after rotation, counts
        // as another view.
        AnalyticsLogger.logEvent("Content_Viewed", "Placement_Content", "AppLaunch_SmartLock");
        PreferenceStore store = PreferenceStore.getInstance(HSApplication.getContext(), "optimizer_smart_lock_content");
        // The read falls back to 0, so the first showing stores 1 and a stored 2 becomes 3. The
        // count rises on every onCreate, not once per launch.
        store.putInt("SMART_LOCK_HAS_PROMOTED_COUNT", store.getInt("SMART_LOCK_HAS_PROMOTED_COUNT", 0) + 1);
        store.putLong("SMART_LOCK_LAST_PROMOTED_TIME", System.currentTimeMillis());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (flashButton != null) {
            // Clearing the flag keeps the button from continuing to flash after the activity is
            // destroyed.
            flashButton.flashing = false;
        }
    }
}
