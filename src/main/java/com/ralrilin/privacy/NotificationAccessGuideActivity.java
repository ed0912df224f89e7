/*
 * Guides the user to grant notification-listener access and moves on to the vital notification
 * list once access is granted. The action button opens the list right away if access is already
 * on. Otherwise it opens the system listener settings and starts a handler poll that checks every
 * second for up to two minutes. When the poll sees access granted, it relaunches this activity
 * with a success extra, and onNewIntent turns that into the list screen. onResume also forwards to
 * the list when access is on, and onDestroy drops pending polls.
 */
package com.ralrilin.privacy;

import android.provider.Settings;
import com.bridazo.test.util.StatusBarUtils;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

public class NotificationAccessGuideActivity extends DialogActivity {

    // 100 polls for the granted listener permission, 101 stops the polling
    private Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    // Each poll checks again and schedules itself one second later until access is
                    // granted or message 101 removes it.
                    if (!NotificationListenerUtils.isNotificationListenerEnabled(NotificationAccessGuideActivity.this)) {
                        sendEmptyMessageDelayed(100, 1000);
                    } else {
                        Intent intent = new Intent(NotificationAccessGuideActivity.this, NotificationAccessGuideActivity.class);
                        intent.putExtra("EXTRA_IS_AUTHORIZATION_SUCCESS", true);
                        // CLEAR_TOP with SINGLE_TOP brings an existing instance of this activity
                        // to the front, so the extra arrives through onNewIntent.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        OverlayManager.getInstance().dismiss();
                        ScreenWakeSchedule.setEnabled(true);
                        EventTracker.logEvent("NotiOrganizer_Enabled");
                    }
                    break;
                case 101:
                    removeMessages(100);
                    break;
            }
        }
    };

    @Override
    protected final void tintStatusBarFromToolbar() {
        super.tintStatusBarFromToolbar();
        StatusBarUtils.applyStatusBarStyle(this);
    }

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

        setContentView(R.layout.k9);

        findViewById(R.id.ani).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Close button: finishes with the same exit animation as back.
                finish();
                overridePendingTransition(R.anim.a9, R.anim.aa);
            }
        });

        findViewById(R.id.aph).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (NotificationListenerUtils.isNotificationListenerEnabled(NotificationAccessGuideActivity.this)) {
                    startActivity(new Intent(NotificationAccessGuideActivity.this, VitalNotificationListActivity.class));
                    finish();
                } else {
                    // If the settings screen cannot be started, the method returns before any
                    // polling is scheduled.
                    try {
                        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                        startActivity(intent);
                        KeyguardActivity.launchIfLocked(NotificationAccessGuideActivity.this);
                    } catch (Exception ignored) {
                        return;
                    }
                    AppLockManager.exemptPackage("com.android.settings");
                    NotificationUtils.showPermissionNotification();
                    // Clears pending messages first so repeated taps do not stack several polls or
                    // timeouts.
                    handler.removeMessages(100);
                    handler.removeMessages(101);
                    handler.sendEmptyMessageDelayed(100, 1000);
                    // 120000 ms is two minutes; after that, message 101 removes the pending poll.
                    handler.sendEmptyMessageDelayed(101, 120000);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removing both messages stops a poll after destroy from starting the list or this
        // activity again.
        handler.removeMessages(101);
        handler.removeMessages(100);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Only the success extra forwards to the list; other new intents are ignored.
        if (intent.getBooleanExtra("EXTRA_IS_AUTHORIZATION_SUCCESS", false)) {
            Intent listIntent = new Intent(this, VitalNotificationListActivity.class);
            listIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(listIntent);
            finish();
            overridePendingTransition(R.anim.a8, R.anim.a_);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Covers a return from settings after access was granted, even before the next poll runs.
        if (NotificationListenerUtils.isNotificationListenerEnabled(this)) {
            Intent intent = new Intent(this, VitalNotificationListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.a8, R.anim.a_);
        }
    }
}
