/*
 * Maps a level to a color: level 2 or less gives the theme color read once into defaultColor, then
 * fixed colors for levels up to 9, up to 15 and above.
 */
package com.ralrilin.privacy;

public final class ScanLevelColors {
    public static final int defaultColor = ColorResolver.getThemeColor();

    public static int getLevelColor(int level) {
        if (level <= 2) {
            return defaultColor;
        }
        if (level <= 9) {
            return -24576;
        }
        if (level <= 15) {
            return -231896;
        }
        return -370621;
    }
}
