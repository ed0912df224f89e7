package com.bridazo.test.util;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

import com.ralrilin.privacy.AppContext;

/** Screen sizes of the app's display. */
public class DisplayUtils {

    public static int dpToPx(float dp) {
        return DimenUtils.dpToPx(dp);
    }

    public static int getScreenWidth() {
        return DimenUtils.getScreenWidth();
    }

    public static int getScreenHeight() {
        return DimenUtils.getScreenHeight();
    }

    /** The full display height, system bars included. */
    public static int getRealScreenHeight() {
        WindowManager wm = (WindowManager) AppContext.getContext().getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getRealSize(size);
        return size.y;
    }

    public static int getStatusBarHeight() {
        return DimenUtils.getStatusBarHeight();
    }

    public static int getActionBarSize() {
        return DimenUtils.getToolbarHeight();
    }

    /** Where content starts under a transparent status bar and a toolbar. */
    public static int getTopOffset() {
        return getStatusBarHeight() + getActionBarSize();
    }
}
