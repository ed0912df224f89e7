package com.bridazo.test.util;

/** Density-independent pixels to pixels. */
public class DensityUtils {

    public static int dpToPx(float dp) {
        return DimenUtils.dpToPx(dp);
    }
}
