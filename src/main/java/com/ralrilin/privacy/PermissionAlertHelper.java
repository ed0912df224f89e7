/*
 * Singleton that sends the user to the usage-access settings screen with a floating hint, and owns
 * a main-thread handler that can poll until usage access is granted. A check message carries a
 * callback and re-posts itself every two seconds while access is still denied. It runs the
 * callback once access is granted, and a timeout message cancels the pending check.
 * showPermissionTip is static and does not use the handler.
 */
package com.ralrilin.privacy;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class PermissionAlertHelper {
    private static final int CALLBACK_QUERY_STATE_WHAT = 10086;
    private static final int CALLBACK_QUERY_STATE_WHAT_TIMEOUT = 10087;
    public Handler handler;
    private static volatile PermissionAlertHelper instance;

    /**
     * Double-checked locking on the volatile field. The second null test inside the lock stops two
     * threads that both saw null from each creating an instance.
     */
    public static PermissionAlertHelper getInstance() {
        PermissionAlertHelper instance;
        if (PermissionAlertHelper.instance == null) {
            synchronized (PermissionAlertHelper.class) {
                if (PermissionAlertHelper.instance == null) {
                    PermissionAlertHelper.instance = new PermissionAlertHelper();
                }
                instance = PermissionAlertHelper.instance;
            }
            return instance;
        }
        instance = PermissionAlertHelper.instance;
        return instance;
    }

    private PermissionAlertHelper() {
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(final Message msg) {
                switch (msg.what) {
                    // The timeout only removes the pending check; the callback is not run.
                    case CALLBACK_QUERY_STATE_WHAT_TIMEOUT: {
                        this.removeMessages(PermissionAlertHelper.CALLBACK_QUERY_STATE_WHAT);
                        break;
                    }
                    case CALLBACK_QUERY_STATE_WHAT: {
                        // Re-checks every two seconds until usage access is granted
                        final Runnable runnable = (Runnable) msg.obj;
                        // The runnable is run without a null check, so every check message must
                        // carry a non-null callback.
                        if (!PermissionUtils.isUsageAccessDenied()) {
                            runnable.run();
                            break;
                        }
                        final Message message = Message.obtain();
                        message.what = PermissionAlertHelper.CALLBACK_QUERY_STATE_WHAT;
                        message.obj = runnable;
                        this.sendMessageDelayed(message, 2000L);
                        break;
                    }
                    default:
                        break;
                }
            }
        };
    }

    public static void showPermissionTip(final Activity activity) {
        // The tip text is a format resource filled in with a second string resource.
        String tip = AppContext.getContext().getString(R.string.wm, AppContext.getContext().getString(R.string.c4));
        // Settings is exempted from the app lock only temporarily. The floating hint follows
        // the settings launch.
        AppLockManager.exemptPackageTemporarily("com.android.settings");
        PermissionUtils.openUsageAccessSettings(activity);
        OverlayManager.getInstance().showFloatingWindow(AppContext.getContext(), tip, OverlayView.VIEW_TYPE_USAGE_ACCESS);
    }
}
