/*
 * Holds the geometry points and the border, fill and shadow settings of a view element. It fills
 * in default colors when none are given and returns colors in lower case.
 */
package com.ralrilin.privacy;

import android.graphics.Point;

import java.util.Locale;

public class ElementStyle {
    protected String borderStyle;
    protected String lineStyle;
    protected float strokeWidth;
    protected String borderColor;
    protected String fillColor;
    protected String fillType;
    protected ProgressOffsets shadow;
    Point bottomRight;
    Point offset;
    Point position;
    public Point topLeft;

    /**
     * Defaults used when no style is supplied: all points at the origin, no border, straight
     * lines, and the same default colors as the full constructor.
     */
    ElementStyle() {
        this.topLeft = new Point(0, 0);
        this.position = new Point(0, 0);
        this.bottomRight = new Point(0, 0);
        this.offset = new Point(0, 0);
        this.borderStyle = "none";
        this.lineStyle = "straight";
        this.strokeWidth = 10.0f;
        this.borderColor = "#ff000000";
        this.fillColor = "#00000000";
        this.fillType = "fill";
        this.shadow = null;
    }

    /**
     * Same as the full constructor, with fillType fixed to "fill".
     */
    public ElementStyle(int x, int y, int top, int left, int offset_x, int offset_y, int coord_x, int coord_y, String bstyle, String lstyle, String bcolor, String fcolor, ProgressOffsets shadow) {
        this(x, y, top, left, offset_x, offset_y, coord_x, coord_y, "fill",  bstyle, lstyle, bcolor, fcolor, shadow);
    }
    public ElementStyle(int x, int y, int top, int left, int offset_x, int offset_y, int coord_x, int coord_y, String fillType, String bstyle, String lstyle, String bcolor, String fcolor, ProgressOffsets shadow) {
        // The point's x is top and its y is left.
        this.topLeft = new Point(top, left);
        this.bottomRight = new Point(coord_x, coord_y);
        this.position = new Point(x, y);
        this.offset = new Point(offset_x, offset_y);
        this.borderStyle = bstyle;
        this.lineStyle = lstyle;
        // The stroke width is not taken from the arguments; it is 10.0f in every constructor.
        this.strokeWidth = 10.0f;
        this.fillType  = fillType;
        this.borderColor = "#ff000000";
        this.fillColor = "#00000000";
        // Empty color strings keep the defaults; null ones would throw NullPointerException.
        if (bcolor.length() != 0) {
            this.borderColor = bcolor;
        }
        if (fcolor.length() != 0) {
            this.fillColor = fcolor;
        }
        this.shadow = shadow;
    }

    public final String getBorderStyle() {
        return borderStyle;
    }

    public final String getLineStyle() {
        return lineStyle;
    }

    public final float getStrokeWidth() {
        return strokeWidth;
    }

    public final String getBorderColor() {
        // Lower-casing with Locale.US keeps the result independent of the device locale, so
        // "#FF00AA00" becomes "#ff00aa00".
        return borderColor.toLowerCase(Locale.US);
    }

    /**
     * Unlike the other getters, this one is not final, so a subclass may override it.
     */
    public String getFillColor() {
        return fillColor.toLowerCase(Locale.US);
    }

    public final String getFillType() {
        return fillType;
    }

    public final ProgressOffsets getShadow() {
        return shadow;
    }

}
