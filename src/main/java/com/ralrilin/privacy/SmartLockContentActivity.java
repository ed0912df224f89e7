/*
 * Shows a promotion screen that offers to turn smart charging on. A flashing button enables it,
 * and a second view only closes the screen. Each time the screen is created it logs a view event
 * and records, in its own preference store, a running show count and the time of the last show.
 */
package com.ralrilin.privacy;

import com.bridazo.test.util.StatusBarUtils;
import android.os.Bundle;
import android.view.View;

import com.bridazo.test.view.FlashButton;

public class SmartLockContentActivity extends BaseActivity2 {
    private FlashButton flashButton;

    @Override
    protected final void tintStatusBarFromToolbar() {
        StatusBarUtils.setStatusBarColor(this, -1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ja);

        getWindow().setBackgroundDrawable(null);

        flashButton = (FlashButton) findViewById(R.id.l1);
        flashButton.setRepeatCount(10);
        flashButton.startFlash();
        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                com.bridazo.test.module.setting.SettingProvider.setSmartChargingSwitch(SmartLockContentActivity.this, true, -1);
                ToastUtils.showToast(getString(R.string.i8));

                EventTracker.logEventWithParams(
                        "Content_Clicked",
                        new String[]{
                                "Placement_Content", "AppLaunch_SmartLock"});
                finish();
                // Zero for both animation resources means the screen closes with no transition.
                overridePendingTransition(0, 0);
            }
        });

        findViewById(R.id.k9).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(0, 0);
            }
        });

        EventTracker.logEventWithParams(
                "Content_Viewed",
                new String[]{
                        "Placement_Content", "AppLaunch_SmartLock"});

        PreferenceStore store = PreferenceStore.getInstance(this, "optimizer_smart_lock_content");
        // The count is read and then written back one higher, so the first show stores 1 and the
        // next stores 2; the time is stored in epoch milliseconds.
        store.putInt("SMART_LOCK_HAS_PROMOTED_COUNT", store.getInt("SMART_LOCK_HAS_PROMOTED_COUNT", 0) + 1);
        store.putLong("SMART_LOCK_LAST_PROMOTED_TIME", System.currentTimeMillis());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (flashButton != null) {
            // The button's flashing flag is cleared when the screen is destroyed.
            flashButton.isFlashing = false;
        }
    }
}
