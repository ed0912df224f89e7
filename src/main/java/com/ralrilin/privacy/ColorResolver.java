package com.ralrilin.privacy;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;

/** Reads colours from resources and the app theme. */
public class ColorResolver {

    public static int getColor(Context context, int colorResId) {
        return ContextCompat.getColor(context, colorResId);
    }

    public static android.graphics.drawable.Drawable getDrawable(Context context, int drawableResId) {
        return ContextCompat.getDrawable(context, drawableResId);
    }

    /** The accent colour of the app's theme. */
    public static int getAccentColor() {
        Context context = AppContext.getContext();
        TypedArray array = context.obtainStyledAttributes(context.getApplicationInfo().theme, new int[]{android.R.attr.colorAccent});
        try {
            return array.getColor(0, 0);
        } finally {
            array.recycle();
        }
    }

    /** The primary colour of the app's theme. */
    public static int getThemeColor() {
        return ThemeUtils2.getThemeColor();
    }
}
