package com.bridazo.test.utils;

import android.content.res.TypedArray;

import com.ralrilin.privacy.AppContext;

/** The colours of the app's theme. */
public class ColorUtils {

    /** The theme's colorPrimary. */
    public static int getPrimaryColor() {
        TypedArray a = AppContext.getContext().getTheme().obtainStyledAttributes(new int[]{android.support.v7.appcompat.R.attr.colorPrimary});
        int color = a.getColor(0, 0xFF3F51B5);
        a.recycle();
        return color;
    }

    public static int getThemeColor() {
        return getPrimaryColor();
    }

    public static int getColor(android.content.Context context, int colorResId) {
        return android.support.v4.content.ContextCompat.getColor(context, colorResId);
    }
}
