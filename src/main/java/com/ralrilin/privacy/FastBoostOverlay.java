package com.ralrilin.privacy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.view.WindowManager;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Shows a FastBoostView as a full-screen window over other apps, and removes it when the home key
 * closes system dialogs.
 */
public final class FastBoostOverlay {
    private final FastBoostView dialogView = new FastBoostView(AppContext.get());
    private WindowManager windowManager = (WindowManager) AppContext.get().getSystemService(Context.WINDOW_SERVICE);
    private WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    private AtomicBoolean shown;
    private BroadcastReceiver homeKeyReceiver;

    public FastBoostOverlay() {
        // The window type depends on the SDK level. These values and the flags below are kept as
        // they stand.
        this.layoutParams.type = Build.VERSION.SDK_INT >= 26 ? 2038 : 2002;
        this.layoutParams.format = 1;
        this.layoutParams.screenOrientation = 3;
        if (Build.VERSION.SDK_INT >= 21) {
            this.layoutParams.flags = 218105376;
        } else {
            this.layoutParams.flags = 16778784;
        }
        this.layoutParams.width = -1;
        this.layoutParams.height = -1;
        this.layoutParams.gravity = 48;

        // Guards against adding the view twice, or removing a view that is not attached.
        this.shown = new AtomicBoolean();
    }

    public final void hide() {
        if (this.shown.get()) {
            try {
                // If removal fails, the overlay stays marked as shown and the receiver stays
                // registered, so a later hide can retry.
                this.windowManager.removeViewImmediate(this.dialogView);
            } catch (SecurityException | IllegalStateException e) {
                e.printStackTrace();
                return;
            }
            this.shown.set(false);
            if (homeKeyReceiver != null) {
                AppContext.get().unregisterReceiver(homeKeyReceiver);
            }
            // Stopping is final for the view. Its state never returns to 0, so a later show does
            // not restart the animation, because start returns early.
            this.dialogView.stop();
        }
    }

    public final void setMessage(CharSequence message) {
        this.dialogView.setPendingText(message);
    }

    public final void show(String from, CharSequence boostTitle, CharSequence boosingTitle, final FastBoostView.FastBoostCallback callback) {
        // Does nothing without overlay permission or while the overlay is already shown.
        if (OverlayPermissionUtils.hasOverlayPermission() && !this.shown.get()) {
            // The view is started before it is added. If addView throws, the view keeps running
            // while shown stays false.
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
                        if (reason.equals("homekey")) {
                            hide();
                        }
                    }
                }
            };
            // The receiver is registered only after a successful add, which matches the unregister
            // in hide.
            AppContext.get().registerReceiver(this.homeKeyReceiver, filter);
        }
    }
}
