package com.ralrilin.privacy;

import android.content.Context;
import android.util.TypedValue;

/**
 * Colours of the app's theme.
 */
public final class ThemeColorUtils {
    /** The theme's primary colour. */
    public static int getThemeColor() {
        Context context = AppContext.getContext();
        context.setTheme(R.style.AppTheme);
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.colorPrimary, value, true);
        return value.data;
    }
}
