/*
 * Shows a non-cancelable dialog over the lock screen with two buttons. One turns the notification
 * toggle off; the other leaves it unchanged. Both close the dialog and the activity without a
 * transition and log a topic event. Back presses are ignored, so the buttons are the only way out.
 */
package com.ralrilin.privacy;

import com.bridazo.test.BaseActivity;
import com.bridazo.test.module.setting.SettingProvider;
import com.bridazo.test.util.StatusBarUtils;
import net.vallara.autopilot.AutopilotEvents;
import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class ToggleAlertActivity extends BaseActivity {
    @Override
    public final int getThemeResId() {
        return R.style.li;
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (AppContext.topicCheckEnabled) {
            RemoteConfig2.getBoolean("topic-1520586916958-31", "switch", false);
        }

        Window window = this.getWindow();
        // Translucent status and navigation bars exist only from API 19 (KitKat) on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        // Lets the dialog appear while the device is locked.
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        StatusBarUtils.apply(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.ip, null);
        dialogView.findViewById(R.id.aoh).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The setting is written before the activity closes, so it takes effect even
                // though the screen disappears at once.
                SettingProvider.setNotificationToggleOn(ToggleAlertActivity.this, false);
                ToggleAlertActivity.this.dismissDialog();
                ToggleAlertActivity.this.finish();
                // Zero animations make the activity close without a visible transition.
                ToggleAlertActivity.this.overridePendingTransition(0, 0);
                AutopilotEvents.logTopicEvent("topic-1520586916958-31", "toggle_alert_close_click");
                EventTracker.logEvent("Toggle_Off");
            }
        });
        dialogView.findViewById(R.id.a3l).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ToggleAlertActivity.this.dismissDialog();
                ToggleAlertActivity.this.finish();
                // The cancel button logs its own topic event but no Toggle_Off event, and it
                // leaves the setting unchanged.
                ToggleAlertActivity.this.overridePendingTransition(0, 0);
                AutopilotEvents.logTopicEvent("topic-1520586916958-31", "toggle_alert_cancel_click");
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        // Together with the empty onBackPressed, this means only the two buttons can close the
        // dialog.
        builder.setCancelable(false);
        this.showDialog(builder.create());
        // The view event is logged after the dialog is handed to showDialog.
        AutopilotEvents.logTopicEvent("topic-1520586916958-31", "toggle_x_alert_view");
    }
}
