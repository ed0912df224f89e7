/*
 * Mutable holder of display attributes with text null, level 0, style 2 and every other field 0 by
 * default.
 */
package com.ralrilin.privacy;

public final class DisplayInfo {
    public CharSequence text = null;
    public int level = 0;
    public int iconRes;
    public int style = 2;
    public int backgroundColor;
    public int textColor;
    public int maxLines;
}
