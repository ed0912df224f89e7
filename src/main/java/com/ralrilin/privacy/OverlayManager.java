/*
 * Shows the permission guide either as a bottom-anchored overlay window or, when overlay drawing
 * is not permitted, as a long toast, and removes it again. Every show method first calls dismiss,
 * so the manager tracks at most one OverlayView in floatingView and one app-op watcher in
 * opChangedListener. An overlay window removes itself after ten seconds through the shared
 * handler, or on a click, or, for the usage-access type, once the usage-stats op turns allowed.
 * dismiss undoes all of this in order: it stops the watcher, cancels the view's endlessly
 * repeating animators, unregisters its receiver, drops pending handler callbacks and removes the
 * window.
 */
package com.ralrilin.privacy;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Process;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Overlay manager.
 */
public class OverlayManager {

    /**
     * Resolved once when the singleton is built; every add and remove in this class goes through
     * this same window manager.
     */
    private WindowManager windowManager = (WindowManager) AppContext.getContext().getSystemService(Context.WINDOW_SERVICE);
    /**
     * The view currently attached as an overlay; dismiss does its teardown only while this is
     * non-null and sets it back to null afterwards.
     */
    private OverlayView floatingView;
    /**
     * Set only while a usage-stats watcher is registered, so dismiss knows which listener to
     * unregister.
     */
    private AppOpsManager.OnOpChangedListener opChangedListener;

    /**
     * Created with no looper argument, so it runs on the looper of the thread that first calls
     * getInstance; that thread must have a looper or construction throws. It carries both the
     * ten-second auto-dismiss and the dismiss posted from the app-op callback.
     */
    Handler handler = new Handler();

    /**
     * singleton instance.
     */
    private static volatile OverlayManager instance = null;

    /**
     * get the instance of this class.
     */
    public static OverlayManager getInstance() {
        // Double-checked locking: the volatile field lets the fast path skip the lock once the
        // instance is published, and the second check inside the lock stops two racing threads
        // from each building one.
        if (instance == null) {
            synchronized (OverlayManager.class) {
                if (instance == null) {
                    instance = new OverlayManager();
                }
            }
        }

        return instance;
    }

    /**
     * constructor.
     */
    private OverlayManager() {
    }

    /**
     * Show a toast for the given type.
     */
    public final void showToast(Context context, int enableType) {
        // Clears any current overlay before a message is chosen, so this runs even for a type that
        // then returns early.
        dismiss();

        try {
            View toastView = LayoutInflater.from(context).inflate(R.layout.hj, null);
            // Only the three FIXED types and VIEW_TYPE_ACCESSIBILITY_OR_USAGE_ACCESS produce a
            // toast; each fills the same format string R.string.wj with a different argument, and
            // 1006 and 1007 share one argument.
            switch (enableType) {
                case OverlayView.VIEW_TYPE_USAGE_ACCESS_FIXED:
                    ((TextView) toastView.findViewById(R.id.amo))
                            .setText(context.getString(R.string.wj, context.getString(R.string.wp)));
                    break;
                case OverlayView.VIEW_TYPE_OVERLAY_FIXED:
                    ((TextView) toastView.findViewById(R.id.amo))
                            .setText(context.getString(R.string.wj, context.getString(R.string.wn)));
                    break;
                case OverlayView.VIEW_TYPE_ACCESSIBILITY_FIXED:
                case OverlayView.VIEW_TYPE_ACCESSIBILITY_OR_USAGE_ACCESS:
                    ((TextView) toastView.findViewById(R.id.amo))
                            .setText(context.getString(R.string.wj, context.getString(R.string.wo)));
                    break;
                // Any other type, such as VIEW_TYPE_USAGE_ACCESS, shows nothing.
                default:
                    return;
            }

            // The toast is built on the application context, while its view was inflated from the
            // caller's context.
            Toast toast = new Toast(AppContext.getContext());
            toast.setView(toastView);
            toast.setDuration(Toast.LENGTH_LONG);
            // Bottom gravity combined with FILL_HORIZONTAL stretches the custom view across the
            // screen width.
            toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Show floating window.
     *
     * @param viewType           one of the VIEW_TYPE_ constants of {@link OverlayView}.
     *                           <p>
     *                           Specifies the type of view to be show.
     */
    @SuppressLint("NewApi")
    public final void showFloatingWindow(Context context, String description, int viewType) {
        // Makes sure the previous overlay, its watcher and its timer are gone before floatingView
        // is replaced.
        dismiss();

        // Full width, content height, anchored at the bottom; the translucent format lets
        // transparent parts of the layout show what lies beneath.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.TRANSLUCENT;
        params.gravity = Gravity.BOTTOM;
        // FLAG_NOT_TOUCH_MODAL lets touches outside the banner reach the windows behind it, so the
        // app underneath stays usable.
        params.flags = params.flags | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        try {
            // From Android O, third-party overlays must use TYPE_APPLICATION_OVERLAY; older
            // releases use TYPE_TOAST here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                params.type = WindowManager.LayoutParams.TYPE_TOAST;
            }

            // Constructing the view already registers its home-key receiver, which dismiss later
            // unregisters.
            floatingView = new OverlayView(context, viewType);
            floatingView.setDescription(description);
            // A tap anywhere on the banner removes it.
            floatingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            // Check if has overlay permission.
            if (OverlayPermissionUtils.hasOverlayPermission()) {
                // The window is added only after the permission check, because adding an overlay
                // window without that permission fails.
                windowManager.addView(floatingView, params);

                // Auto-dismiss after 10 * 1000 = 10000 ms; if the view goes away earlier, dismiss
                // clears this callback with removeCallbacksAndMessages.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 10 * 1000);

                // Check is 5.0+ and has been set
                // "PACKAGE_USAGE_STATS" permission
                if (viewType == OverlayView.VIEW_TYPE_USAGE_ACCESS
                        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                        && PermissionUtils.isUsageAccessDenied()) {
                    // Check if has been set permission
                    final AppOpsManager appOps = (AppOpsManager)
                            AppContext.getContext().getSystemService(Context.APP_OPS_SERVICE);
                    // Reads the current mode first, so no watcher is registered when the op is
                    // already allowed.
                    final int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                            Process.myUid(), AppContext.getContext().getPackageName());

                    if (mode != AppOpsManager.MODE_ALLOWED) {
                        // The watcher stops once the op becomes allowed or when the overlay is
                        // dismissed.
                        appOps.startWatchingMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                                AppContext.getContext().getPackageName(),
                                opChangedListener = new AppOpsManager.OnOpChangedListener() {
                                    @TargetApi(Build.VERSION_CODES.M)
                                    @Override
                                    public void onOpChanged(String op, String packageName) {
                                        // The callback fires on any change to the op, including a
                                        // change away from allowed, so the mode is read again and
                                        // only an allowed result ends the watch.
                                        int mode = appOps.checkOpNoThrow(
                                                AppOpsManager.OPSTR_GET_USAGE_STATS,
                                                Process.myUid(),
                                                AppContext.getContext().getPackageName());

                                        if (mode == AppOpsManager.MODE_ALLOWED) {
                                            // Unregisters itself at once so later op changes do
                                            // nothing; the field still holds this listener, so
                                            // dismiss will call stopWatchingMode on it a second
                                            // time.
                                            appOps.stopWatchingMode(this);
                                            // The callback may arrive off the handler's thread, so
                                            // removing the window is posted to that thread.
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // hide floating window when permission granted
                                                    dismiss();
                                                }
                                            });
                                        }
                                    }
                                });
                    }
                }

            } else {
                // Fallback without overlay permission: the same view is shown inside a long toast,
                // with the child R.id.ka hidden, and no timer or watcher is set up on this path.
                floatingView.findViewById(R.id.ka).setVisibility(View.GONE);
                Toast toast = new Toast(AppContext.getContext());
                toast.setView(floatingView);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
                toast.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismiss the floating window.
     */
    @SuppressLint("NewApi")
    public final void dismiss() {
        // Unregisters the watcher and nulls the field, so a second dismiss call does not repeat
        // this step.
        if (opChangedListener != null) {
            AppOpsManager appOps = (AppOpsManager)
                    AppContext.getContext().getSystemService(Context.APP_OPS_SERVICE);
            appOps.stopWatchingMode(opChangedListener);
            opChangedListener = null;
        }
        if (floatingView != null) {
            try {
                OverlayView view = floatingView;
                // The three animators repeat infinitely and stay null until the view's first
                // layout pass, so each one is cancelled only if it was created.
                if (view.iconSlideAnimator != null) {
                    view.iconSlideAnimator.cancel();
                }
                if (view.pillSlideAnimator != null) {
                    view.pillSlideAnimator.cancel();
                }
                if (view.pulseAnimator != null) {
                    view.pulseAnimator.cancel();
                }
                // Pairs with the registerReceiver call in the OverlayView constructor.
                AppContext.getContext().unregisterReceiver(view.homeKeyReceiver);
                // Passing null removes every pending callback and message on this handler,
                // including the ten-second auto-dismiss and any dismiss posted by the watcher.
                handler.removeCallbacksAndMessages(null);
                // removeViewImmediate detaches the view synchronously, so the field can be cleared
                // right after.
                windowManager.removeViewImmediate(floatingView);
                floatingView = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
