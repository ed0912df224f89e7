/*
 * Hosts a guide panel that forwards its clicks and the back key to a
 * VitalNotificationActionListener set through setOnClickEventListener. The view with id ani
 * reports onBackClick. The view with id aph whitelists the system settings package, reports
 * onCloseClick, opens the notification-listener settings screen, calls
 * KeyguardActivity.launchIfLocked, notifies observers of SmartLockerActivity.clickContentUri and
 * finally posts the permission notification. The listener is read at event time, so it may be set
 * after inflation.
 */
package com.bridazo.test.module.smartlocker.locker.vitalnotification;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralrilin.privacy.AppContext;
import com.ralrilin.privacy.AppLockSettings;
import com.ralrilin.privacy.NotificationUtils;
import com.ralrilin.privacy.KeyguardActivity;
import com.ralrilin.privacy.R;
import com.ralrilin.privacy.SmartLockerActivity;
import com.ralrilin.privacy.VitalNotificationActionListener;

public class VitalNotificationGuideView extends RelativeLayout {

    /**
     * Receives every event this view reports; it stays null until setOnClickEventListener is
     * called, and each use checks for null.
     */
    private VitalNotificationActionListener clickListener;

    public VitalNotificationGuideView(Context context) {
        super(context);
    }

    public VitalNotificationGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VitalNotificationGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViewById(R.id.ani).setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onBackClick();
                }
            }
        });
        findViewById(R.id.aph).setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Let the system settings app through while the user grants notification access
                AppLockSettings.addToWhitelist("com.android.settings");
                if (clickListener != null) {
                    clickListener.onCloseClick();
                }

                // If any of these three calls throws, the handler returns early, so
                // showPermissionNotification runs only after all three succeed;
                // FLAG_ACTIVITY_NEW_TASK lets the start work when the context is not an activity.
                try {
                    Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS").addFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppContext.get().startActivity(intent);
                    KeyguardActivity.launchIfLocked(AppContext.get());
                    AppContext.get().getContentResolver().notifyChange(Uri.parse(SmartLockerActivity.clickContentUri), null);
                } catch (Exception e) {
                    return;
                }

                NotificationUtils.showPermissionNotification();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed (true) only when a listener exists and gets onIgnoreClick; otherwise
        // false lets the key propagate.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (clickListener != null) {
                    clickListener.onIgnoreClick();
                    return true;
                }
        }
        return false;
    }

    public void setOnClickEventListener(VitalNotificationActionListener listener) {
        clickListener = listener;
    }
}
