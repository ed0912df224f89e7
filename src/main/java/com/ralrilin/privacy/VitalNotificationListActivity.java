/*
 * A dialog that can show over the lock screen, hosting the vital notification list and handling
 * its actions. Back finishes with the back animation. Settings opens
 * VitalNotificationSettingActivity with the forward animation. Close finishes with no animation,
 * and ignore does nothing here.
 */
package com.ralrilin.privacy;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.WindowManager;

import com.bridazo.test.module.smartlocker.locker.vitalnotification.VitalNotificationListView;

public class VitalNotificationListActivity extends DialogActivity {

    private VitalNotificationListView listView;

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
        // The layout root must be a VitalNotificationListView, or this cast fails.
        listView = (VitalNotificationListView) LayoutInflater.from(this).inflate(R.layout.k_, null);
        setContentView(listView);
        listView.setOnClickEventListener(new VitalNotificationActionListener() {
            @Override
            public final void onBackClick() {
                finish();
                overridePendingTransition(R.anim.a9, R.anim.aa);
            }

            @Override
            public final void onSettingsClick() {
                startActivity(new Intent(VitalNotificationListActivity.this, VitalNotificationSettingActivity.class));
                overridePendingTransition(R.anim.a8, R.anim.a_);
            }

            @Override
            public final void onCloseClick() {
                finish();
                // Passing 0 for both animations turns off the transition.
                overridePendingTransition(0, 0);
            }

            @Override
            public final void onIgnoreClick() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
