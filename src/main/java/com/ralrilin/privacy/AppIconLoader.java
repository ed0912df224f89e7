package com.ralrilin.privacy;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import com.bumptech.glide.GenericRequestBuilder;

public final class AppIconLoader {
    public static final AppIconLoader INSTANCE = new AppIconLoader();
    public static final AppIconLoader instance = INSTANCE;

    /** The icons under the helper name some screens use. */
    public static final class AppInfoHelper {
        public static Drawable getIcon(String pkgName) {
            return getAppIcon(pkgName);
        }
    }

    public static GenericRequestBuilder<String, String, Drawable, Drawable> with(Context context) {
        return ImageLoader.with(context);
    }

    public static Drawable getIcon(String pkgName) {
        return getAppIcon(pkgName);
    }

    public ApplicationInfo getApplicationInfo(String pkgName) {
        try {
            return AppContext.getContext().getPackageManager().getApplicationInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public Drawable getIcon(ApplicationInfo info) {
        return getAppIcon(info.packageName);
    }

    public String getLabel(ApplicationInfo info) {
        return String.valueOf(info.loadLabel(AppContext.getContext().getPackageManager()));
    }

    /**
     * Returns null for an empty name or when the icon cannot be loaded.
     */
    public static Drawable getAppIcon(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return null;
        }

        Drawable drawable = null;
        try {
            drawable = AppContext.getContext().getPackageManager().getApplicationIcon(pkgName);
            // From API 26 an adaptive icon is flattened into a BitmapDrawable, so callers always
            // get a bitmap-backed drawable for it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // 将 AdaptiveIconDrawable 转换为 BitmapDrawable
                if (drawable != null && (drawable instanceof AdaptiveIconDrawable)) {
                    drawable = new BitmapDrawable(null, BitmapUtils.drawableToBitmap(drawable));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            drawable = null;
        } catch (Error e) {
            // An Error from the first try gets a single retry that flattens with
            // drawableToBitmapCompat; any failure in the retry gives null.
            try {
                drawable = AppContext.getContext().getPackageManager().getApplicationIcon(pkgName);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // 将 AdaptiveIconDrawable 转换为 BitmapDrawable
                    if (drawable != null && (drawable instanceof AdaptiveIconDrawable)) {
                        drawable = new BitmapDrawable(null, BitmapUtils.drawableToBitmapCompat(drawable));
                    }
                }
            } catch (Exception | Error ignore) {
                drawable = null;
            }
        }

        return drawable;
    }
}
