/*
 * Shows a FastBoostView as a full-screen system overlay window through the application context, so
 * no activity is needed. show() requires overlay permission, starts the view, adds the window and
 * then registers a receiver so a home-key press hides it. hide() removes the window, unregisters
 * the receiver and stops the view. An AtomicBoolean flag keeps show() and hide() from adding or
 * removing the window twice. The view's start() acts only from its initial state and its stop() is
 * final, so the animation runs only for the first show() of an instance.
 */
package com.ralrilin.privacy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;

import java.util.concurrent.atomic.AtomicBoolean;

public final class FastBoostOverlay {
    private final FastBoostView dialogView = new FastBoostView(AppContext.get());
    private WindowManager windowManager = (WindowManager) AppContext.get().getSystemService(Context.WINDOW_SERVICE);
    private WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    private AtomicBoolean shown;
    private BroadcastReceiver homeKeyReceiver;

    public FastBoostOverlay() {
        // Android O and later need TYPE_APPLICATION_OVERLAY for app overlays; older releases use
        // TYPE_PHONE.
        this.layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        this.layoutParams.format = PixelFormat.RGBA_8888;
        this.layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // FLAG_NOT_FOCUSABLE is not set, so the overlay can take key focus and the view
            // receives back and menu keys.
            this.layoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        } else {
            this.layoutParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        }
        this.layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        this.layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        this.layoutParams.gravity = Gravity.TOP;

        this.shown = new AtomicBoolean();
    }

    public final void hide() {
        if (this.shown.get()) {
            try {
                this.windowManager.removeViewImmediate(this.dialogView);
            } catch (SecurityException | IllegalStateException e) {
                e.printStackTrace();
                // On failure shown stays true and the receiver stays registered, so a later hide()
                // tries again.
                return;
            }
            this.shown.set(false);
            if (homeKeyReceiver != null) {
                AppContext.get().unregisterReceiver(homeKeyReceiver);
            }
            this.dialogView.stop();
        }
    }

    public final void setMessage(CharSequence message) {
        this.dialogView.setPendingText(message);
    }

    public final void show(String from, CharSequence boostTitle, CharSequence boosingTitle, final FastBoostView.FastBoostCallback callback) {
        if (OverlayPermissionUtils.hasOverlayPermission() && !this.shown.get()) {
            // The view is started before the window is added; if addView throws, the view stays
            // started while shown stays false.
            this.dialogView.start(from, boostTitle, boosingTitle, callback);
            try {
                this.windowManager.addView(this.dialogView, this.layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            this.shown.set(true);

            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
            this.homeKeyReceiver = new BroadcastReceiver() {
                @Override public final void onReceive(Context context, Intent intent) {
                    String reason = intent.getStringExtra("reason");
                    if (!TextUtils.isEmpty(reason)) {
                        // Only the "homekey" reason hides the overlay; other close-system-dialogs
                        // broadcasts are ignored.
                        if (reason.equals("homekey")) {
                            hide();
                        }
                    }
                }
            };
            AppContext.get().registerReceiver(this.homeKeyReceiver, filter);
        }
    }
}
