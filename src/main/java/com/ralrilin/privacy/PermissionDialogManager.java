/*
 * Guides the user to grant the accessibility permission and detects when it has been granted.
 * showAlert shows an AccessibilityAlertDialog whose enable button calls openAccessibilitySettings,
 * which opens the system accessibility settings, shows the overlay guide and starts a main-thread
 * poll. Message 300 rechecks every two seconds, and message 301, sent one minute later, removes
 * pending checks. On success the poll records the grant, logs the source, dismisses the overlay,
 * runs the caller's callback and closes the dialog.
 */
package com.ralrilin.privacy;

import com.bridazo.test.BaseActivity;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;

/**
 * Permission dialog manager.
 */
public class PermissionDialogManager {
    /**
     * The alert currently shown, or null; both the poll's success branch and the dialog's own
     * dismiss listener clear it.
     */
    AccessibilityAlertDialog dialog;
    /**
     * Permission usage source.
     */
    String source = "";

    /**
     * handler, polls until accessibility is enabled, then runs the callback
     * and closes the alert; message 301 stops the polling.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 300:
                    // msg.obj carries the Runnable passed to openAccessibilitySettings; it is run
                    // without a null check, so that argument must not be null.
                    final Runnable callback = (Runnable) msg.obj;
                    if (PermissionUtils.isAccessibilityServiceEnabled()) {
                        // Persists that the permission was granted at least once;
                        // hasGrantedPermission reads this flag.
                        PreferenceStore.getInstance(AppContext.getContext(), "optimizer_permission")
                                .putBoolean("PREF_KEY_HAS_EVER_GRANTED_PERMISSION", true);

                        // Logs only when a non-empty source was given, then clears it so a later
                        // grant is not credited to this caller.
                        if (source != null && source.length() > 0) {
                            EventTracker.logEventWithParams(
                                    "Accessibility_Enabled",
                                    new String[]{"From", source});
                        }
                        source = "";

                        // Removes the settings guide overlay shown by openAccessibilitySettings.
                        OverlayManager.getInstance().dismiss();

                        RemoteConfig2.getBoolean("topic-6wjw3nc92", "if_have_protection_level", false);
                        EventLogger.logTopicEvent("topic-6wjw3nc92", "accessibility_enable");

                        callback.run();
                        // Closes the alert from showAlert, which stays open after the enable
                        // click; IllegalArgumentException is caught in case its window is already
                        // gone.
                        if (dialog != null) {
                            try {
                                dialog.dismiss();
                                dialog = null;
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // Not granted yet: the same callback is sent again 2000 ms later, so each
                        // check schedules the next until message 301 removes it.
                        Message message = Message.obtain();
                        message.what = 300;
                        message.obj = callback;
                        sendMessageDelayed(message, 2000L);
                    }
                    break;
                case 301:
                    // Ends the poll: with a check every 2 s and this message sent after 60 s,
                    // about thirty checks run before it fires.
                    removeMessages(300);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * singleton instance.
     */
    private static volatile PermissionDialogManager instance = null;

    /**
     * get instance of this class.
     */
    public static PermissionDialogManager getInstance() {
        // Same double-checked locking as OverlayManager; the handler field is created with the
        // instance and is bound to the main looper whatever thread calls this.
        if (instance == null) {
            synchronized (PermissionDialogManager.class) {
                if (instance == null) {
                    instance = new PermissionDialogManager();
                }
            }
        }

        return instance;
    }

    /**
     * constructor.
     */
    private PermissionDialogManager() {
    }

    /**
     * Check if should show guide.
     */
    public static boolean shouldShowGuide(String name) {
        // Counts calls per name and allows the guide for the first three. Trace: stored 0 writes 1
        // and returns true; stored 2 writes 3 and returns true; stored 3 writes 4 and returns
        // false; after that the count stays at 4, because values above 3 are no longer written.
        PreferenceStore store = PreferenceStore.getInstance(AppContext.getContext(),
                "optimizer_permission");
        int count = store.getInt("PREF_KEY_PERMISSION_" + name, 0);
        if (count <= 3) {
            store.putInt("PREF_KEY_PERMISSION_" + name, count + 1);
        }
        return count + 1 <= 3;
    }

    /**
     * check if accessibility is enabled.
     */
    public static boolean isAccessibilityEnabled() {
        return PermissionUtils.isAccessibilityServiceEnabled();
    }

    /**
     * Check if has ever granted permission.
     */
    public static boolean hasGrantedPermission() {
        // Reads the flag that the poll sets on a successful grant; it stays true even if the
        // service is later turned off.
        return PreferenceStore.getInstance(AppContext.getContext(),
                "optimizer_permission")
                .getBoolean("PREF_KEY_HAS_EVER_GRANTED_PERMISSION", false);
    }

    /**
     * Open accessibility settings activity and check settings every a few second
     * to seek if user has already granted accessibility permission to our App.
     */
    public final void openAccessibilitySettings(Context context, Runnable permissionEnabledRunnable,
                                                String accessibilityDescription, String fromSource) {
        // Stored for the success log in the poll; a later call overwrites it.
        source = fromSource;
        AppLockManager.allowPackageTemporarily("com.android.settings");
        // A non-activity context has no task to launch into, so FLAG_ACTIVITY_NEW_TASK is added
        // only in the else branch. A missing settings screen or a security refusal is caught, and
        // polling and the overlay still start.
        if (context instanceof Activity) {
            try {
                context.startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            } catch (SecurityException | ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            try {
                context.startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            } catch (SecurityException | ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }

        // Removing both message kinds first means repeated calls leave a single poll and restart
        // the one-minute cutoff instead of stacking them.
        handler.removeMessages(300);
        handler.removeMessages(301);
        Message message = Message.obtain();
        message.what = 300;
        message.obj = permissionEnabledRunnable;
        // The first check runs 2000 ms after launch; the message carries the callback so each
        // reschedule can pass it on.
        handler.sendMessageDelayed(message, 2000L);
        // Stop checking the accessibility state after 1 minute
        handler.sendEmptyMessageDelayed(301, 1 * 60 * 1000);
        // Shown last, on the application context; showFloatingWindow itself dismisses any earlier
        // overlay.
        OverlayManager.getInstance().showFloatingWindow(AppContext.getContext(),
                accessibilityDescription, OverlayView.VIEW_TYPE_ACCESSIBILITY);
    }

    /**
     * Show accessibility alert to user.
     *
     * @param activity           activity
     * @param permissionEnabled  run this if permission enabled.
     * @param cancelClicked      run if cancel clicked.
     * @param title              alert title
     * @param message            alert message
     * @param accessibilityNotes animation notes
     * @param fromSource         from source
     */
    public final void showAlert(final DialogActivity activity,
                                final Runnable permissionEnabled, final Runnable cancelClicked,
                                final String title, final String message, final String accessibilityNotes,
                                final String fromSource) {
        // Overwritten for each alert; the enable handler passes this field on to
        // openAccessibilitySettings.
        source = fromSource;
        // Only one alert is kept: an existing one is closed and dropped before the new one is
        // built.
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            dialog = null;
        }

        // With this constant false, the enable click leaves the alert showing, and the poll closes
        // it on success.
        final boolean dismissOnEnable = false;
        dialog = new AccessibilityAlertDialog(activity, title, message);
        dialog.callback = new AccessibilityAlertDialog.Callback() {
            @Override
            public void onEnableClicked() {
                EventTracker.logEventWithParams("Accessibility_Alert_BtnEnable_Clicked",
                        new String[]{"From", PermissionDialogManager.this.source});
                // Passes the activity, so the settings screen launches without
                // FLAG_ACTIVITY_NEW_TASK.
                openAccessibilitySettings(activity, permissionEnabled, accessibilityNotes, source);
                if (dismissOnEnable) {
                    try {
                        dialog.dismiss();
                        dialog = null;
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onCancelClicked() {

                // The cancel callback is optional; the alert is closed either way.
                if (cancelClicked != null) {
                    cancelClicked.run();
                }
                try {
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        };
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The listener's parameter shadows the field, so the field is reached through the
                // outer instance. It is cleared only when the closed dialog is still the current
                // one, so dismissing an old alert does not drop a newer one.
                if (PermissionDialogManager.this.dialog == dialog) {
                    PermissionDialogManager.this.dialog = null;
                }
            }
        });

        EventTracker.logEventWithParams("Accessibility_Alert_Viewed", new String[]{"From", source});

        // The dialog is shown through the activity's showDialog rather than by calling show on the
        // dialog.
        if (activity instanceof DialogActivity) {
            activity.showDialog(dialog);
        } else if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showDialog(dialog);
        }
    }
}
