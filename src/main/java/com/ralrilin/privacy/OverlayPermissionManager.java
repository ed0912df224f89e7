/*
 * Process-wide singleton that sends the user to the system overlay-permission screen and detects
 * the grant by polling on the main thread. requestOverlayPermission launches settings, queues a
 * check message every two seconds and a stop message after a minute, and shows a floating hint.
 * When the check sees the permission, it runs the supplied callback once. A second pair of
 * messages polls the accessibility service the same way and dismisses the floating window when the
 * service turns on. The public granted and denied callback fields are a separate one-shot channel,
 * fired and cleared by runGrantedCallback or runDeniedCallback.
 */
package com.ralrilin.privacy;

import android.provider.Settings;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class OverlayPermissionManager {
    private static volatile OverlayPermissionManager instance;
    /**
     * Main-looper handler, so every callback it runs executes on the UI thread. Each check message
     * carries its callback in obj. It re-posts a fresh copy of itself until the condition holds or
     * the matching stop message removes it.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 301: {
                    // 301 cancels any pending accessibility check, which ends that polling loop.
                    removeMessages(300);
                    break;
                }
                case 300: {
                    final Runnable runnable = (Runnable) msg.obj;
                    // Once the accessibility service is on, the floating window is dismissed
                    // before the callback runs, and no further check is queued.
                    if (PermissionUtils.isAccessibilityServiceEnabled()) {
                        OverlayManager.getInstance().dismiss();
                        if (runnable != null) {
                            runnable.run();
                        }
                        return;
                    }
                    final Message message = Message.obtain();
                    message.what = 300;
                    message.obj = runnable;
                    sendMessageDelayed(message, 2000L);
                    break;
                }
                case 303: {
                    // 303 arrives 60 seconds after a request and removes the pending 302 check, so
                    // a user who never grants the permission stops being polled; the callback is
                    // then never run.
                    removeMessages(302);
                    break;
                }
                case 302: {
                    final Runnable runnable = (Runnable) msg.obj;
                    // Granted: run the callback, if any, and stop. Not granted: queue another
                    // check in 2000 ms. Checks fall at about 2 s, 4 s, 6 s and so on, so a grant
                    // at 5 s is seen by the check at about 6 s.
                    if (OverlayPermissionUtils.hasOverlayPermission()) {
                        if (runnable != null) {
                            runnable.run();
                            return;
                        }
                        return;
                    } else {
                        final Message message = Message.obtain();
                        message.what = 302;
                        message.obj = runnable;
                        sendMessageDelayed(message, 2000L);
                        return;
                    }
                }
                default:
                    break;
            }
        }
    };
    public Runnable deniedCallback;
    public Runnable grantedCallback;

    private OverlayPermissionManager() {
    }

    public static OverlayPermissionManager getInstance() {
        if (instance == null) {
            synchronized (OverlayPermissionManager.class) {
                instance = new OverlayPermissionManager();
            }
        }
        return instance;
    }

    /**
     * Exempts the system settings package from the app lock, then starts the overlay permission
     * screen for this package. Launch failures are only printed; polling and the floating hint
     * still start either way.
     */
    public final void requestOverlayPermission(final Activity activity, final Runnable callback) {
        AppLockManager.exemptPackage("com.android.settings");
        if (activity instanceof Activity) {
            try {
                activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + AppContext.getContext().getPackageName())).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            try {
                activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + AppContext.getContext().getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        // Poll for the permission every two seconds, giving up after a minute
        handler.removeMessages(302);
        // Clearing both pending messages first restarts the one-minute window on each request and
        // drops any earlier callback, so only the newest callback can run.
        handler.removeMessages(303);
        final Message message = Message.obtain();
        message.what = 302;
        message.obj = callback;
        // The first check fires two seconds after launch. The timeout is posted alongside it, so
        // at most about 30 checks run before polling stops.
        handler.sendMessageDelayed(message, 2000L);
        handler.sendEmptyMessageDelayed(303, 60000L);
        // The floating hint is shown after the settings screen is launched.
        OverlayManager.getInstance().showFloatingWindow(AppContext.getContext(), activity.getString(R.string.q1), OverlayView.VIEW_TYPE_OVERLAY);
    }

    /**
     * Runs the granted callback if set, then clears both callback fields so a later grant or
     * denial cannot fire a stale callback; a second call does nothing.
     */
    public final void runGrantedCallback() {
        if (grantedCallback != null) {
            grantedCallback.run();
        }
        this.grantedCallback = null;
        this.deniedCallback = null;
    }

    /**
     * Mirror of runGrantedCallback for the denied path. It also clears both fields, so only one of
     * a pair of callbacks that was set ever runs.
     */
    public final void runDeniedCallback() {
        if (deniedCallback != null) {
            deniedCallback.run();
        }
        grantedCallback = null;
        deniedCallback = null;
    }

    /**
     * The OK button of an overlay-permission dialog: closes it, asks for the permission, and runs
     * the action once it is granted. The feature name is for the event log.
     */
    public final View.OnClickListener getOkReporter(final String featureName, final Activity activity, final Runnable action, final Dialog dialog) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before logging and the permission request, whereas
                // AlertConfirmListener requests first and dismisses last.
                dialog.dismiss();
                EventTracker.logEventWithParams("Acc_Float_PermissionAlert_Clicked", "which", "float", "FeatureName", featureName);
                requestOverlayPermission(activity, action);
            }
        };
    }

    /** The cancel button of an overlay-permission dialog: closes it and runs the cancel action. */
    public final View.OnClickListener getCancelReporter(final Runnable cancelAction, final Dialog dialog) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // cancelAction is run without a null check, so callers must pass a non-null
                // action.
                cancelAction.run();
            }
        };
    }
}
