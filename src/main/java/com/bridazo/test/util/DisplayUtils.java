package com.bridazo.test.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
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

    public static android.graphics.Bitmap getBitmap(Context context, int drawableRes) {
        return DimenUtils.getBitmapFromResource(context, drawableRes);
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

    /** Draws the drawable into a new bitmap of the given size. */
    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
