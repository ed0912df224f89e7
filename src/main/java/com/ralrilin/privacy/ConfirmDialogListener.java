/*
 * Handles the two buttons of the alert dialog shown when a package is locked. The positive button
 * closes the alert and opens the identify overlay. Only a successful identity check runs the
 * follow-up, which sets lock mode 1, notifies the controller's listener, removes all overlays and
 * shows a toast. The negative button only closes the alert.
 */
package com.ralrilin.privacy;

import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.bridazo.test.module.appprotect.lockscreen.LockPageAboveDialogView;
import com.bridazo.test.module.appprotect.settings.IdentifyView;

final class ConfirmDialogListener implements LockPageAboveDialogView.ActionListener {
        final LockWindowController controller;
        final String packageName;

        ConfirmDialogListener(LockWindowController controller, String packageName) {
            this.controller = controller;
            this.packageName = packageName;
        }

        @Override
        public void onPositiveClick() {
            this.controller.removeAlertView();
            // Handed to IdentifyListener, which runs it only on identify success; a cancel leaves
            // the lock mode unchanged and the listener uninformed.
            Runnable showAppLockRunnable = new Runnable() {
                @Override
                public void run() {
                    // Lock mode 1 makes LockWindowController.onPackageUnlocked show the confirm
                    // dialog when an alert is pending.
                    AppLockManager.setLockMode(1);
                    ConfirmDialogListener.this.controller.listener.onShowAlert(ConfirmDialogListener.this.packageName);
                    ConfirmDialogListener.this.controller.removeAllViews();
                    ToastUtils.showToast(AppContext.getContext().getString(R.string.bi));
                }
            };

            // Only one identify view is tracked, and adding a view already in the WindowManager
            // throws, so an attached one is removed before the field is replaced.
            if (ConfirmDialogListener.this.controller.identifyView != null
                    && ConfirmDialogListener.this.controller.identifyView.attached.get()) {
                ConfirmDialogListener.this.controller.removeIdentifyView();
            }
            ConfirmDialogListener.this.controller.identifyView = (IdentifyView) View.inflate(AppContext.getContext(), R.layout.ic, null);
            ConfirmDialogListener.this.controller.identifyView.setOnIdentitySuccessListener(new IdentifyListener(ConfirmDialogListener.this.controller, showAppLockRunnable));
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            // Overlays need TYPE_APPLICATION_OVERLAY from Android O, with TYPE_PHONE before it;
            // unlike the lock page, FLAG_NOT_FOCUSABLE is left out so the identify view can take
            // input focus.
            layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
            layoutParams.format = PixelFormat.RGBA_8888;
            layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
            } else {
                layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
            }
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.TOP;

            // If adding fails, attached is never set, so removeIdentifyView will skip this view
            // rather than remove one that was never added.
            try {
                ConfirmDialogListener.this.controller.windowManager.addView(ConfirmDialogListener.this.controller.identifyView, layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            IdentifyView identifyView = ConfirmDialogListener.this.controller.identifyView;
            identifyView.attached.set(true);
            identifyView.show();
        }

        @Override
        public void onNegativeClick() {
            // Dismissing only closes the alert; the lock page and lock mode stay as they were.
            this.controller.removeAlertView();
        }
    }
