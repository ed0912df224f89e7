/*
 * Shows a dialog over the lock screen, behind translucent system bars, asking whether to switch
 * the notification toggle off. The dialog cannot be cancelled. One button stores false for the
 * toggle through SettingProvider; the other only closes. Both dismiss the dialog, finish with no
 * animation and log a topic event. Creating the screen logs a view event.
 */
package com.bridazo.test.module.notificationtoggle;

import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bridazo.test.BaseActivity;
import com.bridazo.test.util.StatusBarUtils;
import com.bridazo.test.module.setting.SettingProvider;
import com.ralrilin.privacy.R;
import net.vallara.autopilot.AutopilotEvents;

public class NotificationToggleCloseAlertActivity extends BaseActivity {

    @Override
    public final int getThemeResId() {
        return R.style.mn;
    }

    /**
     * Left empty so the back key does nothing here; together with setCancelable(false) below, only
     * the two dialog buttons can close this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Window window = getWindow();

        // Translucent status and navigation flags exist only from API 19, hence the version check;
        // showing over the lock screen applies on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // Lets the alert appear without unlocking the device first.
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        StatusBarUtils.applyTranslucentStatusBar(this);

        View alertDialogView = LayoutInflater.from(this).inflate(R.layout.la, null);

        // Close button: the setting is written before the dialog is dismissed and the activity
        // finishes, so the choice is stored even though the screen goes away at once.
        alertDialogView.findViewById(R.id.b4j).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingProvider.setNotificationToggleOn(NotificationToggleCloseAlertActivity.this, false);
                dismissDialog();
                finish();
                // Must follow finish() to suppress the exit animation, so the alert vanishes
                // instantly.
                overridePendingTransition(0, 0);

                AutopilotEvents.logTopicEvent("topic-1520586916958-31", "toggle_alert_close_click");
            }
        });

        alertDialogView.findViewById(R.id.ada).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                finish();
                overridePendingTransition(0, 0);

                AutopilotEvents.logTopicEvent("topic-1520586916958-31", "toggle_alert_cancel_click");
            }
        });

        // The dialog cannot be cancelled by back or an outside touch, so it leaves only through
        // the two buttons above.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(alertDialogView);
        builder.setCancelable(false);
        showDialog(builder.create());

        AutopilotEvents.logTopicEvent("topic-1520586916958-31", "toggle_x_alert_view");
    }
}
