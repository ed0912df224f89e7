package com.ralrilin.privacy;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;

import com.bridazo.test.util.DimenUtils;

/** Bitmaps from drawables and resources, tints, and the sizes and resources they are drawn with. */
public class BitmapUtils {

    private static final int ICON_SIZE_DP = 48;

    public static int dpToPx(float dp) {
        return DimenUtils.dpToPx(dp);
    }

    public static int dpToPx(Context context, float dp) {
        return DimenUtils.convertDpToPx(context, dp);
    }

    public static int getScreenWidth() {
        return DimenUtils.getScreenWidth();
    }

    public static int getScreenHeight() {
        return DimenUtils.getScreenHeight();
    }

    public static int getScreenWidthDp() {
        return Math.round(getScreenWidth() / AppContext.getContext().getResources().getDisplayMetrics().density);
    }

    public static int getStatusBarHeight() {
        return DimenUtils.getStatusBarHeight();
    }

    public static int getToolbarHeight() {
        return DimenUtils.getToolbarHeight();
    }

    public static int getActionBarHeight() {
        return DimenUtils.getToolbarHeight();
    }

    /** The body text size, 14sp, in pixels. */
    public static float getTextSize() {
        return 14 * AppContext.getContext().getResources().getDisplayMetrics().scaledDensity;
    }

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(AppContext.getContext(), colorRes);
    }

    public static String getString(int stringRes) {
        return AppContext.getContext().getString(stringRes);
    }

    public static String getResString(int stringRes) {
        return getString(stringRes);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        return DimenUtils.drawableToBitmap(drawable);
    }

    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        return drawableToBitmap(drawable, width, height, Bitmap.Config.ARGB_8888);
    }

    /** Draws the drawable into a new bitmap of the given size. */
    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height, Bitmap.Config config) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), config);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap drawableToBitmap(Context context, int drawableRes, int width, int height) {
        return drawableToBitmap(ContextCompat.getDrawable(context, drawableRes), width, height);
    }

    public static Bitmap drawableToBitmapWithConfig(Drawable drawable, int width, int height, Bitmap.Config config) {
        return drawableToBitmap(drawable, width, height, config);
    }

    public static Bitmap drawableToBitmapCompat(Drawable drawable) {
        return drawableToBitmap(drawable);
    }

    public static Bitmap fromDrawable(Drawable drawable) {
        return drawableToBitmap(drawable);
    }

    public static Bitmap toBitmap(Drawable drawable) {
        return drawableToBitmap(drawable);
    }

    public static Bitmap getBitmap(Drawable drawable) {
        return drawableToBitmap(drawable);
    }

    /** An app icon as a bitmap of the launcher icon size. */
    public static Bitmap toIconBitmap(Drawable drawable) {
        int size = dpToPx(ICON_SIZE_DP);
        return drawable == null ? null : drawableToBitmap(drawable, size, size);
    }

    public static Bitmap iconToBitmap(Drawable drawable) {
        return toIconBitmap(drawable);
    }

    public static Bitmap getScaledBitmap(Drawable drawable, int width, int height) {
        return drawableToBitmap(drawable, width, height);
    }

    public static Bitmap getScaledBitmap(Context context, int drawableRes, int width, int height) {
        return drawableToBitmap(context, drawableRes, width, height);
    }

    public static Bitmap loadScaledBitmap(Context context, int drawableRes, int width, int height) {
        return drawableToBitmap(context, drawableRes, width, height);
    }

    public static Bitmap decodeResource(Context context, int drawableRes, int width, int height) {
        return drawableToBitmap(context, drawableRes, width, height);
    }

    public static Bitmap createBitmap(Context context, int drawableRes, int width, int height) {
        return drawableToBitmap(context, drawableRes, width, height);
    }

    /** The resource as a bitmap: decoded when it is an image, drawn when it is not. */
    public static Bitmap fromResource(Context context, int drawableRes) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), drawableRes);
        return bitmap != null ? bitmap : drawableToBitmap(ContextCompat.getDrawable(context, drawableRes));
    }

    public static Bitmap loadBitmap(Context context, int drawableRes) {
        return fromResource(context, drawableRes);
    }

    public static Bitmap decodeBitmap(Context context, int drawableRes) {
        return fromResource(context, drawableRes);
    }

    public static Bitmap decodeBitmap(Context context, int drawableRes, int width, int height) {
        return drawableToBitmap(context, drawableRes, width, height);
    }

    public static int getBytesPerPixel(Bitmap.Config config) {
        if (config == Bitmap.Config.ALPHA_8) {
            return 1;
        }
        if (config == Bitmap.Config.RGB_565 || config == Bitmap.Config.ARGB_4444) {
            return 2;
        }
        return config == Bitmap.Config.RGBA_F16 ? 8 : 4;
    }

    /** A copy of the bitmap with every visible pixel in the colour. */
    public static Bitmap tint(Bitmap bitmap, int color) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
        return result;
    }

    public static Drawable tintDrawable(Drawable drawable, ColorStateList tint) {
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTintList(wrapped, tint);
        return wrapped;
    }

    /** The first colour laid over the second at the first's alpha, fully opaque. */
    public static int applyColorTint(int color, int baseColor) {
        float a = Color.alpha(color) / 255f;
        return Color.rgb(Math.round(Color.red(color) * a + Color.red(baseColor) * (1 - a)),
                Math.round(Color.green(color) * a + Color.green(baseColor) * (1 - a)),
                Math.round(Color.blue(color) * a + Color.blue(baseColor) * (1 - a)));
    }
}
