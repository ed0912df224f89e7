/*
 * Full-screen overlay window offering to lock a named app or to close. The constructor prepares
 * window parameters, picks a window type from the overlay permission and API level, and builds a
 * receiver that closes on Home. setPackageName fills the label, message and icon and wires both
 * buttons. dismiss acts only while isShowing is true, and then both removes the view and
 * unregisters homeKeyReceiver, so the code that adds the view needs to set that flag and register
 * the receiver together.
 */
package com.bridazo.test.module.appinstallationmonitor;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrilin.privacy.Analytics;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.utils.PermissionUtils;
import com.ralrilin.privacy.R;

public class PrivacyRiskView extends RelativeLayout {
    public boolean isShowing;
    public WindowManager windowManager;
    /**
     * Public, so code outside the view can add it to the window manager with these settings.
     */
    public WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    public BroadcastReceiver homeKeyReceiver;

    public PrivacyRiskView(Context context, AttributeSet attrs) {
        super(context, attrs); // Define the standard LayoutParams

        // TYPE_SYSTEM_ALERT (TYPE_APPLICATION_OVERLAY from O on) is used when the overlay permission
        // is held or below API 19. Otherwise TYPE_TOAST is used, which needs no permission.
        if (PermissionUtils.hasPermission(Manifest.permission.SYSTEM_ALERT_WINDOW) || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        // A format with alpha lets the overlay be translucent.
        layoutParams.format = PixelFormat.RGBA_8888;
        // Anchored top-left and matching the parent in both directions, so the window covers the
        // screen.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

        /**
         * HOME键监听
         */
        homeKeyReceiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent intent) {
                // A Home press comes as ACTION_CLOSE_SYSTEM_DIALOGS with reason "homekey"; any
                // other reason leaves the overlay up.
                if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                    String reason = intent.getStringExtra("reason");
                    if (reason != null && reason.equals("homekey")) {
                        dismiss();
                    }
                }
            }
        };
    }

    public final void dismiss() {
        // The guard makes repeat calls no-ops, so Back followed by Home removes the view and
        // unregisters the receiver only once.
        if (isShowing) {
            // Removes the window at once rather than on a later frame.
            windowManager.removeViewImmediate(this);
            isShowing = false;
            getContext().unregisterReceiver(homeKeyReceiver);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = false;
        int keyCode = event.getKeyCode();
        // Back is consumed on both key-down and key-up; the second dismiss does nothing because
        // isShowing is already false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            handled = true;
        } else {
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }

    /**
     * Looks views up by id, so the layout must already be inflated; an unknown package only logs
     * the exception and leaves the views as they were.
     */
    public void setPackageName(final String packageName) {
        PackageManager packageManager = getContext().getPackageManager();

        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (applicationInfo == null) {
            return;
        }

        // The label is captured once and reused in the title, the message and the later toast
        // text.
        final CharSequence label = packageManager.getApplicationLabel(applicationInfo);
        ((TextView) findViewById(R.id.a_2)).setText(label);
        ((TextView) findViewById(R.id.a_3)).setText(getContext().getString(R.string.a14, label));
        ((ImageView) findViewById(R.id.a_1)).setImageDrawable(packageManager.getApplicationIcon(applicationInfo));

        ((TextView) findViewById(R.id.a_5)).setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Locks first, then shows a custom long toast, closes the overlay and logs the
                // click.
                AppLockProvider.lockApp(packageName);
                View toastView = LayoutInflater.from(getContext()).inflate(R.layout.fl, null);
                ((TextView) toastView.findViewById(R.id.a7q)).setText(getContext().getString(R.string.privacy_risk_locked, label));
                // The toast uses the application context, not the view's.
                Toast toast = new Toast(getContext().getApplicationContext());
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setView(toastView);
                toast.show();
                dismiss();
                Analytics.logEvent("SystemEvent_ApplockAlert_Locknow_Clicked");
            }
        });

        ((TextView) findViewById(R.id.a_6)).setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The second button only closes the overlay, without locking.
                dismiss();
            }
        });
    }
}
