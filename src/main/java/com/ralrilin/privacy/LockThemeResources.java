/*
 * Caches the images, colors and sizes that one lock-screen theme supplies, loading each one lazily
 * from the theme's Resources and falling back when the theme lacks an entry. Every loader first
 * makes sure themeResources is set by calling loadThemeResources. That method tries file-based
 * resources for the emoji theme, then the installed package's context, then the app's own
 * resources. Public getters check their cached field and call the matching loader only when it is
 * empty, null or 0; ThemeManager calls the loaders directly when the theme package or lock style
 * changes. Gesture dots are kept as Bitmaps and number-pad images as Drawables, and
 * clearGestureBitmaps, clearDrawables and release drop those caches.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * This class can append resources used in lock theme, theme can have different styles, some does not contain all resources
 * mentioned in this class.
 */
public final class LockThemeResources {
    /** Lock theme package name */
    public String themePackageName;
    /**
     * Resources resolved for themePackageName, null until loadThemeResources runs. Loaders reuse
     * whatever is stored here, so it must be reloaded when the package changes; release does not
     * clear it.
     */
    Resources themeResources;
    /** Portrait mode lock background */
    Drawable backgroundPortrait;
    /** Landscape mode lock background */
    Drawable backgroundLandscape;
    /** Lock style, gesture or number type */
    int styleType;
    /** Whether telephone or tablet lock */
    boolean isTablet;

    /** Top color of the locked app name */
    int nameTopColor;
    /** Middle color of the locked app name */
    int nameMiddleColor;

    /**
     * Indexed by dot position, so element 0 comes from gesture_dot_1_normal. It holds only the
     * unbroken run of dots the theme supplies from 1 upward, at most nine.
     */
    private List<Bitmap> gestureDotNormalList = new ArrayList<>();
    /**
     * Same layout as gestureDotNormalList, built from the _connecting images.
     */
    private List<Bitmap> gestureDotConnectingList = new ArrayList<>();
    /**
     * Like the other color and width fields, 0 here means not loaded yet, and the getter triggers
     * a load.
     */
    private int connectingLineColor;

    /**
     * One bitmap shared by every position, unlike the per-position lists.
     */
    private Bitmap gestureDotConfirm;
    private int confirmLineColor;

    /**
     * Same layout as gestureDotNormalList, built from the _password_wrong images.
     */
    private List<Bitmap> gestureDotWrongList = new ArrayList<>();
    private int wrongLineColor;
    private int lineWidth;

    /**
     * Element 0 holds number_1 and element 8 holds number_9; digit 0 is kept separately in
     * zeroNormal and zeroClicking.
     */
    private List<Drawable> numberNormalList = new ArrayList<>();
    private List<Drawable> numberClickingList = new ArrayList<>();
    private Drawable inputAreaNormal;
    private Drawable inputAreaInputting;
    private Drawable inputAreaConfirm;
    private Drawable inputAreaWrong;
    private Drawable deleteNormal;
    private Drawable deleteClicking;
    private Drawable zeroNormal;
    private Drawable zeroClicking;

    /**
     * Stores only identity and style; no resource is read until a loader or getter runs.
     */
    LockThemeResources(String themePackageName, int styleType, boolean isTablet) {
        this.themePackageName = themePackageName;
        this.styleType = styleType;
        this.isTablet = isTablet;
    }

    /**
     * Uses 0 as the not-loaded marker, so a theme color whose value really is 0 (fully
     * transparent) is looked up again on every call.
     */
    public final int getConnectingLineColor() {
        if (connectingLineColor == 0) {
            loadConnectingLineColor();
        }
        return connectingLineColor;
    }

    /**
     * Returns the confirm dot for every position when the theme has one, and otherwise the
     * connecting dot at dotPosition. Because the load is retried while the field stays null, a
     * theme without a confirm dot causes a failed lookup on each call.
     */
    public final Bitmap getGestureDot(int dotPosition) {
        if (gestureDotConfirm == null) {
            loadGestureConfirmDot();
        }
        return gestureDotConfirm != null ? gestureDotConfirm : getGestureDotConnecting(dotPosition);
    }

    public final int getConfirmLineColor() {
        if (confirmLineColor == 0) {
            loadConfirmLineColor();
        }
        return confirmLineColor;
    }

    /**
     * dotPosition is 0-based, so position 0 maps to gesture_dot_1_normal. A position past the end
     * reuses element 0: with three dots loaded, position 5 gets the first dot. A negative position
     * goes to the else branch and makes get throw.
     */
    public final Bitmap getGestureDotNormal(int dotPosition) {
        if (gestureDotNormalList.isEmpty()) {
            loadGestureNormalDots();
        }
        Bitmap dotBitmap;
        if (dotPosition > gestureDotNormalList.size() - 1) {
            try {
                // If the list is empty this get throws; debug builds rethrow, and others
                // substitute a 1x1 transparent bitmap so drawing can continue.
                dotBitmap = gestureDotNormalList.get(0);
            } catch (Exception e) {
                if (AppContext.debug) {
                    throw e;
                }
                dotBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            }
        } else {
            dotBitmap = gestureDotNormalList.get(dotPosition);
        }
        return dotBitmap;
    }

    public final int getWrongLineColor() {
        if (wrongLineColor == 0) {
            loadWrongLineColor();
        }
        return wrongLineColor;
    }

    /**
     * Same indexing and fallback as getGestureDotNormal. getGestureDot also takes this path when
     * the theme has no confirm dot.
     */
    public final Bitmap getGestureDotConnecting(int dotPosition) {
        if (gestureDotConnectingList.isEmpty()) {
            loadGestureConnectingDots();
        }
        Bitmap dotBitmap;
        if (dotPosition > gestureDotConnectingList.size() - 1) {
            try {
                dotBitmap = gestureDotConnectingList.get(0);
            } catch (Exception e) {
                if (AppContext.debug) {
                    throw e;
                }
                dotBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            }
        } else {
            dotBitmap = gestureDotConnectingList.get(dotPosition);
        }
        return dotBitmap;
    }

    /**
     * A width of 0 triggers a reload; when the theme has no width entry, the loader falls back to
     * dpToPx(2).
     */
    public final int getLineWidth() {
        if (lineWidth == 0) {
            loadLineWidth();
        }
        return lineWidth;
    }

    public final Bitmap getGestureDotWrong(int dotPosition) {
        if (gestureDotWrongList.isEmpty()) {
            loadGestureWrongDots();
        }
        Bitmap dotBitmap;
        if (dotPosition > gestureDotWrongList.size() - 1) {
            try {
                dotBitmap = gestureDotWrongList.get(0);
            } catch (Exception e) {
                if (AppContext.debug) {
                    throw e;
                }
                dotBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            }
        } else {
            dotBitmap = gestureDotWrongList.get(dotPosition);
        }
        return dotBitmap;
    }

    /**
     * Returns the cached list itself, not a copy, so a later clearDrawables or reload changes what
     * callers hold. An empty result means the theme has no number_1_normal.
     */
    public final List<Drawable> getNumberNormalDrawables() {
        if (numberNormalList.isEmpty()) {
            loadNumberNormalDrawables();
        }
        return numberNormalList;
    }

    public final List<Drawable> getNumberClickingDrawables() {
        if (numberClickingList.isEmpty()) {
            loadNumberClickingDrawables();
        }
        return numberClickingList;
    }

    /**
     * A null result after loading means the theme lacks this image, and the load is then retried
     * on each call.
     */
    public final Drawable getDeleteNormal() {
        if (deleteNormal == null) {
            loadDeleteNormalDrawable();
        }
        return deleteNormal;
    }

    public final Drawable getDeleteClicking() {
        if (deleteClicking == null) {
            loadDeleteClickingDrawable();
        }
        return deleteClicking;
    }

    public final Drawable getZeroNormal() {
        if (zeroNormal == null) {
            loadZeroNormalDrawable();
        }
        return zeroNormal;
    }

    public final Drawable getZeroClicking() {
        if (zeroClicking == null) {
            loadZeroClickingDrawable();
        }
        return zeroClicking;
    }

    /**
     * Decodes in two passes. The first pass, with inJustDecodeBounds set, only fills outWidth and
     * outHeight. calculateInSampleSize2 compares those with the screen size to pick a power-of-two
     * sample size, and the second pass decodes the scaled-down bitmap.
     */
    final void loadBackgroundDrawable() {
        Bitmap bitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if (themeResources == null) {
            loadThemeResources();
        }
        BitmapFactory.decodeResource(themeResources, themeResources.getIdentifier("theme_background_port",
                "drawable", themePackageName), options);
        options.inSampleSize = ThemeUtils.calculateInSampleSize2(options, BitmapUtils.getScreenWidth(), BitmapUtils.getScreenHeight());
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeResource(themeResources, themeResources.getIdentifier("theme_background_port",
                "drawable", themePackageName), options);
        backgroundPortrait = new BitmapDrawable(bitmap);
    }

    final void loadInputConfirmDrawable() {
        if (themeResources == null) {
            loadThemeResources();
        }
        try {
            inputAreaConfirm = themeResources.getDrawable(themeResources.getIdentifier("number_input_area_password_confirm",
                    "drawable", themePackageName));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts to a Bitmap once here so getGestureDot does not convert on every draw. A missing
     * name gives identifier 0, getDrawable then throws, and gestureDotConfirm stays null.
     */
    final void loadGestureConfirmDot() {
        if (themeResources == null) {
            loadThemeResources();
        }
        try {
            Drawable gestureConfirmDotDrawable = themeResources.getDrawable(themeResources.getIdentifier("gesture_dot_password_confirm",
                    "drawable", themePackageName));
            gestureDotConfirm = BitmapUtils.drawableToBitmap(gestureConfirmDotDrawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing first makes the method a full reload, so calling it twice never duplicates entries.
     * Names run from gesture_dot_1_normal to gesture_dot_9_normal, and the loop stops at the first
     * one that fails to load. A theme with dots 1 to 4 and 6 therefore yields four bitmaps.
     */
    final void loadGestureNormalDots() {
        gestureDotNormalList.clear();
        Drawable drawable;
        Bitmap bitmap;
        if (themeResources == null) {
            loadThemeResources();
        }
        int index = 1;
        while (index <= 9) {
            try {
                String name = ("gesture_dot_" + index) + "_normal";
                drawable = themeResources.getDrawable(themeResources.getIdentifier(name, "drawable", themePackageName));
                bitmap = BitmapUtils.drawableToBitmap(drawable);
                gestureDotNormalList.add(bitmap);
                index++;
            } catch (Exception e) {
                e.printStackTrace();
                // Stop at the first resource that fails to load.
                break;
            }
        }
    }

    /**
     * Same scheme as loadGestureNormalDots, with the _connecting suffix.
     */
    final void loadGestureConnectingDots() {
        gestureDotConnectingList.clear();
        if (themeResources == null) {
            loadThemeResources();
        }
        int index = 1;
        while (index <= 9) {
            try {
                String name = ("gesture_dot_" + index) + "_connecting";
                Drawable drawable = themeResources.getDrawable(themeResources.getIdentifier(name, "drawable", themePackageName));
                Bitmap bitmap = BitmapUtils.drawableToBitmap(drawable);
                gestureDotConnectingList.add(bitmap);
                index++;
            } catch (Exception e) {
                e.printStackTrace();
                // Stop at the first resource that fails to load.
                break;
            }
        }
    }

    /**
     * Same scheme as loadGestureNormalDots, with the _password_wrong suffix.
     */
    final void loadGestureWrongDots() {
        gestureDotWrongList.clear();
        if (themeResources == null) {
            loadThemeResources();
        }
        int index = 1;
        while (index <= 9) {
            try {
                String name = ("gesture_dot_" + index) + "_password_wrong";
                Drawable drawable = themeResources.getDrawable(themeResources.getIdentifier(name, "drawable", themePackageName));
                Bitmap bitmap = BitmapUtils.drawableToBitmap(drawable);
                gestureDotWrongList.add(bitmap);
                index++;
            } catch (Exception e) {
                e.printStackTrace();
                // Stop at the first resource that fails to load.
                break;
            }
        }
    }

    /**
     * When the theme has no such color, the value is taken from the app's own resources instead.
     */
    final void loadConnectingLineColor() {
        if (themeResources == null) {
            loadThemeResources();
        }
        try {
            connectingLineColor = themeResources.getColor(themeResources.getIdentifier("gesture_line_color_connecting",
                    "color", themePackageName));
        } catch (Exception e) {
            e.printStackTrace();
            connectingLineColor = AppContext.getContext().getResources().getColor(R.color.b0);
        }
    }

    final void loadConfirmLineColor() {
        if (themeResources == null) {
            loadThemeResources();
        }
        try {
            confirmLineColor = themeResources.getColor(themeResources.getIdentifier("gesture_line_color_password_confirm",
                    "color", themePackageName));
        } catch (Exception e) {
            e.printStackTrace();
            confirmLineColor = AppContext.getContext().getResources().getColor(R.color.b0);
        }
    }

    /**
     * Falls back to a different app color than the connecting and confirm lines use.
     */
    final void loadWrongLineColor() {
        if (themeResources == null) {
            loadThemeResources();
        }
        try {
            wrongLineColor = themeResources.getColor(themeResources.getIdentifier("gesture_line_color_password_wrong",
                    "color", themePackageName));
        } catch (Exception e) {
            e.printStackTrace();
            wrongLineColor = AppContext.getContext().getResources().getColor(R.color.b1);
        }
    }

    /**
     * getDimensionPixelSize converts the theme's dimension to whole pixels for the current
     * display; without the entry, the width is dpToPx(2).
     */
    final void loadLineWidth() {
        if (themeResources == null) {
            loadThemeResources();
        }
        try {
            lineWidth = themeResources.getDimensionPixelSize(themeResources.getIdentifier("gesture_line_width_dp",
                    "dimen", themePackageName));
        } catch (Exception e) {
            e.printStackTrace();
            lineWidth = BitmapUtils.dpToPx(2);
        }
    }

    /**
     * Loads number_1_normal to number_9_normal into list indexes 0 to 8 and stops at the first
     * missing one. The 0 key comes from loadZeroNormalDrawable.
     */
    final void loadNumberNormalDrawables() {
        numberNormalList.clear();
        if (themeResources == null) {
            loadThemeResources();
        }
        int index = 1;
        while (index < 10) {
            try {
                String name = ("number_" + index) + "_normal";
                Drawable drawable = themeResources.getDrawable(themeResources.getIdentifier(name, "drawable", themePackageName));
                numberNormalList.add(drawable);
                index++;
            } catch (Exception e) {
                e.printStackTrace();
                // Stop at the first resource that fails to load.
                break;
            }
        }
    }

    /**
     * Pressed-state counterpart of loadNumberNormalDrawables, with the same indexing.
     */
    final void loadNumberClickingDrawables() {
        numberClickingList.clear();
        if (themeResources == null) {
            loadThemeResources();
        }
        int index = 1;
        while (index < 10) {
            try {
                String name = ("number_" + index) + "_clicking";
                Drawable drawable = themeResources.getDrawable(themeResources.getIdentifier(name, "drawable", themePackageName));
                numberClickingList.add(drawable);
                index++;
            } catch (Exception e) {
                e.printStackTrace();
                // Stop at the first resource that fails to load.
                break;
            }
        }
    }

    /**
     * Single-image loaders like this one leave their field null when the theme lacks the entry;
     * there is no fallback image.
     */
    final void loadInputAreaNormalDrawable() {
        if (themeResources == null) {
            loadThemeResources();
        }
        try {
            inputAreaNormal = themeResources.getDrawable(themeResources.getIdentifier("number_input_area_normal",
                    "drawable", themePackageName));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void loadInputAreaInputtingDrawable() {
        if (themeResources == null) {
            loadThemeResources();
        }
        try {
            inputAreaInputting = themeResources.getDrawable(themeResources.getIdentifier("number_input_area_when_inputting",
                    "drawable", themePackageName));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void loadInputWrongDrawable() {
        if (themeResources == null) {
            loadThemeResources();
        }
        try {
            inputAreaWrong = themeResources.getDrawable(themeResources.getIdentifier("number_input_area_password_wrong",
                    "drawable", themePackageName));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void loadDeleteNormalDrawable() {
        if (themeResources == null) {
            loadThemeResources();
        }
        try {
            deleteNormal = themeResources.getDrawable(themeResources.getIdentifier("number_delete_normal",
                    "drawable", themePackageName));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void loadDeleteClickingDrawable() {
        if (themeResources == null) {
            loadThemeResources();
        }
        try {
            deleteClicking = themeResources.getDrawable(themeResources.getIdentifier("number_delete_clicking",
                    "drawable", themePackageName));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void loadZeroNormalDrawable() {
        if (themeResources == null) {
            loadThemeResources();
        }
        try {
            zeroNormal = themeResources.getDrawable(themeResources.getIdentifier("number_0_normal",
                    "drawable", themePackageName));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void loadZeroClickingDrawable() {
        if (themeResources == null) {
            loadThemeResources();
        }
        try {
            zeroClicking = themeResources.getDrawable(themeResources.getIdentifier("number_0_clicking",
                    "drawable", themePackageName));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resetting to null first makes each call a fresh lookup even when themeResources is already
     * set, so callers that only need some value check for null before calling. The last step makes
     * sure a Resources object is always set, using the app's own resources as the final choice.
     */
    final void loadThemeResources() {
        themeResources = null;
        // 特殊处理 Emoji
        if (!TextUtils.isEmpty(themePackageName) && themePackageName.equals("com.oneapp.max.applock.theme.emoji")) {
            themeResources = ThemeUtils.createThemeResources("com.oneapp.max.applock.theme.emoji");
        }
        // Normal Path
        if (themeResources == null) {
            Context themeContext;
            try {
                // CONTEXT_IGNORE_SECURITY allows a context for a package signed differently from
                // this app. A failure such as an uninstalled package is logged and leaves
                // themeResources null for the next step.
                themeContext = AppContext.getContext().createPackageContext(themePackageName,
                        Context.CONTEXT_IGNORE_SECURITY);
                themeResources = themeContext.getResources();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // NOTE: If we can not load theme resource, then set resources to default theme resources.
        if (themeResources == null) {
            themeResources = AppContext.getContext().getResources();
        }
    }

    /**
     * Drops the gesture caches so the next getter reloads them; the number-pad style calls this to
     * free the gesture bitmaps.
     */
    final void clearGestureBitmaps() {
        gestureDotNormalList.clear();
        gestureDotConnectingList.clear();
        gestureDotWrongList.clear();
        gestureDotConfirm = null;
    }

    /**
     * The gesture style calls this so that only the active style's images stay cached.
     */
    final void clearDrawables() {
        numberNormalList.clear();
        numberClickingList.clear();
        inputAreaNormal = null;
        inputAreaInputting = null;
        inputAreaConfirm = null;
        inputAreaWrong = null;
        deleteNormal = null;
        deleteClicking = null;
        zeroNormal = null;
        zeroClicking = null;
    }

    /**
     * Clears every cache but keeps themeResources and themePackageName, so getters called later
     * reload lazily from the same theme.
     */
    public final void release() {
        if (backgroundPortrait != null) {
            backgroundPortrait = null;
        }
        if (backgroundLandscape != null) {
            backgroundLandscape = null;
        }
        clearGestureBitmaps();
        clearDrawables();
    }
}
