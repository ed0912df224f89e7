package com.bridazo.test.utils;

import com.bridazo.test.util.DimenUtils;

/** Screen sizes under the name some screens use. */
public class ScreenUtils {

    public static int dpToPx(float dp) {
        return DimenUtils.dpToPx(dp);
    }

    public static int getScreenHeight() {
        return DimenUtils.getScreenHeight();
    }

    public static int getStatusBarHeight() {
        return DimenUtils.getStatusBarHeight();
    }
}
