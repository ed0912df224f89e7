package com.ralrilin.privacy;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

/** Loads the device wallpaper, cropped to the screen, for the locker's background. */
public final class WallpaperHelper {

    public interface WallpaperCallback {
        void onWallpaperLoaded(Bitmap croppedWallpaperBitmap);
    }

    /** Nothing is handed on when the wallpaper can't be read. */
    public static void getWallpaper(Context context, WallpaperCallback callback) {
        Drawable drawable;
        try {
            drawable = WallpaperManager.getInstance(context).getDrawable();
        } catch (Exception | LinkageError e) {
            // no wallpaper service on this system: the layout's background stays
            return;
        }
        Bitmap bitmap = drawable == null ? null : BitmapUtils.getBitmap(drawable);
        if (bitmap == null) {
            return;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = Math.min(metrics.widthPixels, bitmap.getWidth());
        int height = Math.min(metrics.heightPixels, bitmap.getHeight());
        if (width > 0 && height > 0) {
            callback.onWallpaperLoaded(Bitmap.createBitmap(bitmap, 0, 0, width, height));
        }
    }
}
