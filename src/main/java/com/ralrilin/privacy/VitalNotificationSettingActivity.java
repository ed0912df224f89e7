/*
 * A dialog that can show over the lock screen, hosting the vital notification settings view. Only
 * its back action is handled, finishing with the same exit animation as a back press. The other
 * callbacks are left empty.
 */
package com.ralrilin.privacy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.WindowManager;

import com.bridazo.test.module.smartlocker.locker.vitalnotification.VitalNotificationSettingView;

public class VitalNotificationSettingActivity extends DialogActivity {

    @Override
    public final int getThemeResId() {
        return R.style.lp;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        overridePendingTransition(R.anim.a9, R.anim.aa);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets this window appear above the keyguard.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        // The layout root must be a VitalNotificationSettingView, or this cast fails.
        VitalNotificationSettingView settingView = (VitalNotificationSettingView) LayoutInflater.from(this).inflate(R.layout.ka, null);
        setContentView(settingView);
        settingView.setOnClickEventListener(new VitalNotificationActionListener() {
            @Override
            public final void onBackClick() {
                finish();
                overridePendingTransition(R.anim.a9, R.anim.aa);
            }

            @Override
            public final void onSettingsClick() {
            }

            @Override
            public final void onCloseClick() {
            }

            @Override
            public final void onIgnoreClick() {
            }
        });
    }
}
