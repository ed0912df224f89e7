/*
 * Settings screen for vital notifications, shown over the lock screen. It inflates a custom
 * setting view whose back event closes the screen with the aa/ac transition; its other three
 * callbacks are empty.
 */
package com.bridazo.test.module.smartlocker.locker.vitalnotification;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.WindowManager;

import com.ralrilin.privacy.BaseActivity2;
import com.ralrilin.privacy.R;

public class VitalNotificationSettingActivity extends BaseActivity2 {

    @Override
    protected final int getThemeResId() {
        return R.style.mu;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.aa, R.anim.ac);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        // The root of this layout must be a VitalNotificationSettingView, or the cast throws
        // ClassCastException. It is inflated with no parent, so root layout params are dropped.
        VitalNotificationSettingView settingView = (VitalNotificationSettingView) LayoutInflater.from(this)
                                                                                                 .inflate(R.layout.mz, null);
        setContentView(settingView);
        settingView.setOnClickEventListener(new VitalNotificationClickListener() {
            @Override
            public final void onItemClicked() {

            }

            @Override
            public final void onSettingsClicked() {

            }

            @Override
            public final void onDismissRequested() {

            }

            @Override
            public final void onBackClicked() {
                // Uses the same exit transition as onBackPressed, so the toolbar back and the
                // system back look identical.
                finish();
                overridePendingTransition(R.anim.aa, R.anim.ac);
            }
        });
    }
}
