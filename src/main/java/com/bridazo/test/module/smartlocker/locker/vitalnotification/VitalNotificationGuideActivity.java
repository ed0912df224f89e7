/*
 * Leads the user to grant notification listener access, then forwards to
 * VitalNotificationActivity. Tapping the grant button opens the system listener settings and arms
 * two handler messages: 100 rechecks access every second, and 101 cancels that check after 120
 * seconds. When a check succeeds, this activity is relaunched with EXTRA_IS_AUTHORIZATION_SUCCESS,
 * and onNewIntent forwards to the list screen. onResume forwards too whenever access is already
 * granted, which covers a return from settings before the poll notices.
 */
package com.bridazo.test.module.smartlocker.locker.vitalnotification;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import com.tormerio.app.framework.HSApplication;
import com.ralrilin.privacy.BaseActivity2;
import com.bridazo.test.util.AnalyticsLogger;
import com.bridazo.test.utils.NotificationAccessUtils;
import com.bridazo.test.util.StatusBarUtils;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.notificationcenter.NotificationCenterHelper;
import com.bridazo.test.module.smartlocker.locker.SmartLockerController;
import com.bridazo.test.module.smartlocker.locker.screen.DismissKeyguardActivity;
import com.bridazo.test.permission.PermissionManager2;
import com.ralrilin.privacy.R;

public class VitalNotificationGuideActivity extends BaseActivity2 {

    /**
     * Built during construction, so it is bound to the looper of the thread creating the activity.
     * Both message types are cleared in onDestroy so nothing runs against a destroyed activity.
     */
    private Handler handler = new Handler() {

        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    // Poll every second until notification access has been granted
                    if (NotificationAccessUtils.isGranted(VitalNotificationGuideActivity.this)) {
                        // Uses the application context, so FLAG_ACTIVITY_NEW_TASK is needed.
                        // SINGLE_TOP with CLEAR_TOP brings an existing instance forward and
                        // delivers onNewIntent instead of stacking a new copy.
                        Intent activityIntent = new Intent(HSApplication.getContext(), VitalNotificationGuideActivity.class);
                        activityIntent.putExtra("EXTRA_IS_AUTHORIZATION_SUCCESS", true);
                        activityIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(activityIntent);
                        // Polling ends here because success does not re-post message 100. The
                        // leftover 101 then only removes nothing.
                        PermissionManager2.getInstance().onPermissionGranted();
                        SmartLockerController.setEnabled(true);
                        AnalyticsLogger.logEvent("NotiOrganizer_Enabled");
                    } else {
                        // Re-posting itself keeps a single one-second chain alive until access is
                        // granted or message 101 arrives.
                        sendEmptyMessageDelayed(100, 1000L);
                    }
                    break;
                // Message 101 is posted 120000 ms after the tap, so a poll started at t=0 makes at
                // most about 120 checks.
                case 101:
                    // Stop polling after the timeout
                    removeMessages(100);
                    break;
            }
        }
    };

    @Override
    protected final void setupStatusBar() {
        super.setupStatusBar();
        StatusBarUtils.makeStatusBarTransparent(this);
    }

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
        // Shown above the keyguard like the list screen it leads to.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setContentView(R.layout.mx);
        findViewById(R.id.b3f).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.aa, R.anim.ac);
            }
        });
        findViewById(R.id.b5k).setOnClickListener(new View.OnClickListener() {
            // The settings package name is handed to AppLockProvider.setOnceIgnoreAppPackageName,
            // and only after the settings intent started without throwing.
            private static final String EXTRA_NAME_OF_APP        = "com.android.settings";

            @Override
            public final void onClick(View v) {
                // With access already granted, settings is skipped and the list screen opens
                // directly.
                if (NotificationAccessUtils.isGranted(VitalNotificationGuideActivity.this)) {
                    startActivity(new Intent(VitalNotificationGuideActivity.this, VitalNotificationActivity.class));
                    finish();
                } else {
                    // startActivity throws if no activity handles the listener-settings action.
                    // The early return then leaves polling unarmed and no request is marked.
                    try {
                        Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                        startActivity(intent);
                        DismissKeyguardActivity.launchIfKeyguardLocked(HSApplication.getContext());
                    } catch (Exception e) {
                        return;
                    }
                    AppLockProvider.setOnceIgnoreAppPackageName(EXTRA_NAME_OF_APP);
                    NotificationCenterHelper.markNotificationAccessRequested();
                    // Clearing both messages first means repeated taps restart one chain instead
                    // of running parallel ones. For example, a second tap 30 s after the first
                    // gets a fresh full 120 s window.
                    handler.removeMessages(100);
                    handler.removeMessages(101);
                    handler.sendEmptyMessageDelayed(100, 1000);
                    handler.sendEmptyMessageDelayed(101, 120000);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeMessages(101);
        handler.removeMessages(100);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the poll's relaunch sets this extra. Any other new intent leaves the guide screen
        // as it is.
        if (intent.getBooleanExtra("EXTRA_IS_AUTHORIZATION_SUCCESS", false)) {
            Intent activityIntent = new Intent(this, VitalNotificationActivity.class);
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(activityIntent);
            finish();
            overridePendingTransition(R.anim.a_, R.anim.ab);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The view event is logged only while access is missing. Otherwise the guide is skipped by
        // opening the list screen and finishing.
        if (!NotificationAccessUtils.isGranted(this)) {
            AnalyticsLogger.logEvent("SmartLock_Notification_Access_Viewed");
        } else {
            Intent intent = new Intent(this, VitalNotificationActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.a_, R.anim.ab);
        }
    }
}
