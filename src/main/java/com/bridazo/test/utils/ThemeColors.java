package com.bridazo.test.utils;

/** The theme colour, under the name some screens use. */
public class ThemeColors {

    public static int getPrimaryColor() {
        return ColorUtils.getPrimaryColor();
    }

    public static int getThemeColor() {
        return ColorUtils.getPrimaryColor();
    }
}
