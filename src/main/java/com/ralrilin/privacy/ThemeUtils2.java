package com.ralrilin.privacy;

import android.util.TypedValue;

/**
 * The app's theme colour: the primary colour of the application's theme.
 */
public class ThemeUtils2 {
    public static int getThemeColor() {
        TypedValue value = new TypedValue();
        AppContext.getContext().getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.colorPrimary, value, true);
        return value.data;
    }
}
