/*
 * Shows the notification list over the lock screen and routes the list view's click events. Back
 * and dismiss close the screen, settings opens VitalNotificationSettingActivity, and item clicks
 * do nothing.
 */
package com.bridazo.test.module.smartlocker.locker.vitalnotification;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.WindowManager;

import com.ralrilin.privacy.BaseActivity2;
import com.ralrilin.privacy.R;

public class VitalNotificationActivity extends BaseActivity2 {

    /**
     * Kept so the click listener is attached to the same view instance that is set as content.
     */
    private VitalNotificationListView listView;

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
        // FLAG_SHOW_WHEN_LOCKED lets this window appear above the keyguard, so the list can be
        // reached without unlocking.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        // Inflated with no parent, so the root view's layout params are not applied. The layout's
        // root must be a VitalNotificationListView, or this cast throws ClassCastException.
        listView = (VitalNotificationListView) LayoutInflater.from(this)
                                                             .inflate(R.layout.my, null);
        setContentView(listView);
        listView.setOnClickEventListener(new VitalNotificationClickListener() {
            @Override
            public final void onItemClicked() {

            }

            @Override
            public final void onBackClicked() {
                finish();
                overridePendingTransition(R.anim.aa, R.anim.ac);
            }

            @Override
            public final void onSettingsClicked() {
                startActivity(new Intent(VitalNotificationActivity.this, VitalNotificationSettingActivity.class));
                overridePendingTransition(R.anim.a_, R.anim.ab);
            }

            @Override
            public final void onDismissRequested() {
                finish();
                // Dismiss closes with no transition, unlike back, which plays the aa/ac exit pair.
                overridePendingTransition(0, 0);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
