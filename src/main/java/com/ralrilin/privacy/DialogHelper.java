package com.ralrilin.privacy;

/**
 * Screen size checks for the promotion pages.
 */
public final class DialogHelper {
    /** A screen under 540 pixels wide gets the narrow layout. */
    public static boolean isSmallScreen() {
        return AppContext.getContext().getResources().getDisplayMetrics().widthPixels < 540;
    }
}
