/*
 * Helpers for theme loading: a power-of-two sample size for decoding large backgrounds near screen
 * size, the saved theme package name, an installation check, and creating Resources from a theme
 * file on external storage. The emoji theme is handled as a file instead of an installed package,
 * both in the installation check and in createThemeResources.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.lang.reflect.Method;

public final class ThemeUtils {

    /**
     * 计算缩放的比例
     */
    public static int calculateInSampleSize2(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        new StringBuilder("calculateInSampleSize() reqWidth is ").append(reqHeight).append("___ reqHeight is ")
                .append(reqHeight)
                .append(" __screen height is ").append(height).append(" ____ width is ").append(width);

        // Doubles while both halves still exceed the request, so the decoded image never falls
        // below the requested size. For example, a 4320x7680 image on a 1080x1920 screen has
        // halves of 2160x3840; 2160/2 = 1080 is not above 1080, so the result is 2. An image that
        // fits within the request in both dimensions keeps 1.
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfWidth / inSampleSize) > reqWidth && (halfHeight / inSampleSize) > reqHeight){
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Returns the app's own built-in package when no theme was saved, and callers treat that as a
     * request to release theme resources.
     */
    public static String getThemePackageName() {
        return PreferenceStore.open(AppContext.getContext(), "optimizer_app_lock_theme")
                .getString("PREF_KEY_APP_LOCK_THEME_PACKAGE_NAME", "com.ralrilin.privacy");
    }

    public static boolean isThemePackageInstalled(String packageName) {
        boolean result = false;
        // Only names containing the theme prefix can count as installed. The emoji package counts
        // when its file yields Resources; if not, it falls through to the normal PackageManager
        // check like any other theme.
        if (!TextUtils.isEmpty(packageName) && packageName.contains("com.oneapp.max.applock.theme.")) {
            if (packageName.equals("com.oneapp.max.applock.theme.emoji") && createThemeResources(packageName) != null) {
                result = true;
            } else {
                try {
                    AppContext.getContext().getPackageManager().getPackageInfo(packageName, 0);
                    result = true;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Assumes the name begins with the 29-character theme prefix, since a shorter string makes
     * substring throw. The emoji package gives emoji.theme, looked up under Android/data/<this
     * app's package>/AppLockThemesResource on external storage. Returns null when the file is
     * absent or creating the resources fails.
     */
    public static Resources createThemeResources(String themePackageName) {
        // Strip the "com.oneapp.max.applock.theme." prefix
        String themeName = themePackageName.substring(29);
        themeName += ".theme";
        Context context = AppContext.getContext();
        String mThemePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Android" + File.separator + "data"
                + File.separator + context.getPackageName() + File.separator + "AppLockThemesResource"
                + File.separator + themeName;
        File file = new File(mThemePath);
        if (!file.exists()) {
            new StringBuilder("Theme ").append(themeName).append(" is not exits in sdCard");
            return null;
        }
        Resources newResources = null;
        try {
            //AssetManager
            AssetManager assetManager = AssetManager.class.newInstance();

            //addAssetPath
            Method addAssetPath = assetManager.getClass().getMethod("addAssetPath", String.class);
            // addAssetPath is not public API, hence the reflection; it adds the theme file's
            // resources to a fresh AssetManager.
            addAssetPath.invoke(assetManager, mThemePath);
            Resources baseResource = context.getResources();
            // Uses the app's display metrics and configuration so that density and locale
            // qualifiers in the theme resolve as they do for the app.
            newResources = new Resources(assetManager, baseResource.getDisplayMetrics(), baseResource.getConfiguration());
            new StringBuilder("Theme ").append(themeName).append(" resource created");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newResources;
    }
}
