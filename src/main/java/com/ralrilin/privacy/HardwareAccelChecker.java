/*
 * Decides whether a view will really draw with hardware acceleration by walking from it up through
 * its parents. A view that is not accelerated or that uses a software layer gives false; reaching
 * the top of the tree defers to the window's hardware-acceleration flag.
 */
package com.ralrilin.privacy;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * a hardware acceleration checker for views.
 */

public final class HardwareAccelChecker {

    private static boolean hasFlag(int value, int flag) {
        // True when any bit of flag is set in value.
        return (value & flag) != 0;
    }

    // check if view is hardware accelerated
    public static boolean isHardwareAccelerated(final Activity activity, View targetView) {

        // These APIs exist from Honeycomb; each pass either moves to the parent or returns, and
        // older versions fall straight to false.
        while (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (targetView.isHardwareAccelerated()) {

                // A software layer anywhere up the chain forces software drawing, so the answer is
                // false.
                if (hasFlag(targetView.getLayerType(), View.LAYER_TYPE_SOFTWARE)) {
                    return false;
                }

                if (targetView.getParent() instanceof View) {
                    targetView = (View) targetView.getParent();
                } else {
                    final Window window = activity.getWindow();

                    return window != null && hasFlag(window.getAttributes().flags, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
                }
            } else {

                return false;
            }
        }

        return false;
    }
}
