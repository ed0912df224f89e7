/*
 * Turns a string that is either an absolute APK path or a package name into an app icon drawable
 * for Glide. decode tries the archive first for strings that start with the file separator and
 * then the installed-app lookup; for other strings it tries the installed-app lookup first and
 * then reads the string as an archive path. Bitmap icons larger than the requested size are
 * redrawn smaller, with a floor of 300 pixels per side. The result is wrapped in DrawableResource,
 * which hands out a fresh drawable from the constant state on each get and reports a byte size.
 */
package com.ralrilin.privacy;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;

import java.io.File;

final class AppIconDecoder implements ResourceDecoder<String, Drawable> {
    /**
     * Created lazily by getInstance; volatile so the double-checked locking publishes a fully
     * built decoder.
     */
    private static volatile AppIconDecoder instance = null;

    static final class DrawableResource implements Resource<Drawable> {
        protected final Drawable drawable;

        private DrawableResource(Drawable drawable) {
            this.drawable = drawable;
        }

        /**
         * Nothing is released here; the drawable and its bitmap are left to the garbage collector.
         */
        @Override
        public final void recycle() {
        }

        /**
         * newDrawable gives a separate drawable sharing the constant state, so bounds or alpha set
         * by one view do not leak into another; if getConstantState returns null, the resulting
         * exception is caught and the shared original is returned instead.
         */
        private Drawable copyDrawable() {
            try {
                return this.drawable.getConstantState().newDrawable();
            } catch (Exception e) {
                return this.drawable;
            }
        }

        @Override
        public final Drawable get() {
            return copyDrawable();
        }

        @Override
        public final int getSize() {
            if (this.drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) this.drawable).getBitmap();
                if (bitmap != null) {
                    // Pixel count times the bytes per pixel that BitmapUtils gives for the
                    // bitmap's config.
                    return (bitmap.getHeight() * bitmap.getWidth()) * BitmapUtils.getBytesPerPixel(bitmap.getConfig());
                }
            }
            // Other drawables are estimated at 4 bytes per intrinsic pixel. The floor of 1 covers
            // drawables that report -1 for one side: width -1 and height 48 give -192, which
            // becomes 1.
            return Math.max(1, (this.drawable.getIntrinsicHeight() * this.drawable.getIntrinsicWidth()) * 4);
        }
    }

    /**
     * Returns null for an empty path or on any exception, such as a null PackageInfo for a file
     * that is not a readable package, so callers treat null as not found.
     */
    private static Drawable loadDrawableFromApk(String apkPath) {
        Drawable drawable = null;
        if (!TextUtils.isEmpty(apkPath)) {
            try {
                PackageManager packageManager = AppContext.get().getPackageManager();
                // Setting the source dirs lets loadIcon read resources from the archive file.
                PackageInfo packageArchiveInfo = packageManager.getPackageArchiveInfo(apkPath, PackageManager.GET_META_DATA);
                packageArchiveInfo.applicationInfo.sourceDir = apkPath;
                packageArchiveInfo.applicationInfo.publicSourceDir = apkPath;
                drawable = packageArchiveInfo.applicationInfo.loadIcon(packageManager);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return drawable;
    }

    /**
     * Synchronized on the single decoder instance, so installed-icon lookups from concurrent
     * decodes run one at a time.
     */
    private synchronized Drawable loadInstalledIcon(String packageName) {
        return AppIconLoader.getAppIcon(packageName);
    }

    private AppIconDecoder() {
    }

    static AppIconDecoder getInstance() {
        if (instance == null) {
            synchronized (PassThroughLoader.class) {
                if (instance == null) {
                    instance = new AppIconDecoder();
                }
            }
        }
        return instance;
    }

    @Override
    public final String getId() {
        // A fixed id; it does not vary with the source, width or height.
        return "ApplicationIconDecoder";
    }

    /** Loads the icon for an APK path or a package name, scaling down large bitmaps. */
    @Override
    public final Resource<Drawable> decode(String source, int width, int height) {
        boolean isApkPath;
        String pathOrPackageName = source;
        Drawable icon;
        // Absolute paths start with the separator, so they are tried as archives first; isApkPath
        // stops a second archive read further down.
        if (pathOrPackageName.startsWith(File.separator)) {
            icon = loadDrawableFromApk(pathOrPackageName);
            isApkPath = true;
        } else {
            isApkPath = false;
            icon = null;
        }
        if (icon == null) {
            // Reached both for package names and for paths whose archive load failed, so a path
            // string can also reach AppIconLoader.
            icon = loadInstalledIcon(pathOrPackageName);
        }
        if (icon == null && !isApkPath) {
            // A package name that has no installed icon gets one last try as an archive path.
            icon = loadDrawableFromApk(pathOrPackageName);
        }
        if (icon == null) {
            // Returning null leaves the request without a resource.
            return null;
        }
        Drawable drawable = icon;
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            bitmap = null;
        }
        if (bitmap != null) {
            // Both bounds are at least 300, so the 120x120 override from ImageLoader shrinks only
            // icons wider or taller than 300.
            int maxHeight = Math.max(height, 300);
            int maxWidth = Math.max(width, 300);
            if (bitmap.getHeight() > maxHeight || bitmap.getWidth() > maxWidth) {
                // Both ratios divide by the clamped values; a 600x600 bitmap with target 120
                // gives max(2, 2) = 2, which produces 300x300.
                float scale = Math.max(((float) bitmap.getWidth()) / ((float) maxWidth), ((float) bitmap.getHeight()) / ((float) maxHeight));
                // A null config uses the helper without a config; otherwise the original config is
                // kept. The casts truncate: 500x400 with bounds 300 gives scale max(1.667, 1.333)
                // = 1.667 and about 300x240.
                if (bitmap.getConfig() == null) {
                    drawable = new BitmapDrawable(BitmapUtils.drawableToBitmap(drawable, (int) (((float) bitmap.getWidth()) / scale), (int) (((float) bitmap.getHeight()) / scale)));
                } else {
                    drawable = new BitmapDrawable(BitmapUtils.drawableToBitmapWithConfig(drawable, (int) (((float) bitmap.getWidth()) / scale), (int) (((float) bitmap.getHeight()) / scale), bitmap.getConfig()));
                }
            }
        }
        return new DrawableResource(drawable);
    }
}
