/*
 * Adds and removes full-screen overlay windows through the system WindowManager and keeps a list
 * of the views it attached. The constructor prepares one LayoutParams object that is reused for
 * every added view. Removal only touches views found in that list.
 */
package com.ralrilin.privacy;

import android.graphics.PixelFormat;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

public final class OverlayWindowManager {

    public List<View> attachedViews = new ArrayList<>();
    public WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    public OverlayWindowManager() {
        windowManager = (WindowManager) AppContext.getContext().getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        // From Android O, app overlays must use TYPE_APPLICATION_OVERLAY; older releases use the
        // system error type.
        layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        layoutParams.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_FOCUSABLE is not set, so the overlay can take focus and key input.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.windowAnimations = android.R.style.Animation_Translucent;
        layoutParams.gravity = Gravity.CENTER;
    }

    public final void addOverlayView(final View view) {
        // Without overlay permission the view is neither tracked nor added.
        if (OverlayPermissionUtils.hasOverlayPermission()) {
            // The view is tracked even if addView throws, so a later removeOverlayView still tries
            // to remove it and swallows any failure.
            attachedViews.add(view);
            try {
                windowManager.addView(view, layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Posted so that focus is requested once the view has been attached to its window.
            view.post(new Runnable() {
                @Override
                public final void run() {
                    view.setFocusable(true);
                    view.setFocusableInTouchMode(true);
                    view.requestFocus();
                }
            });
        }
    }

    public final void removeOverlayView(View view) {
        // remove returns false for a view not in the list, so such a view is never passed to the
        // WindowManager.
        if (attachedViews.remove(view)) {
            try {
                windowManager.removeViewImmediate(view);
            } catch (Exception ignored) {}
        }
    }
}
