/*
 * Text element of an ad layout: a ViewNode that carries its text and a style. The first
 * constructor tags the node "TEXT", and the second lets the caller choose the tag. TextStyle adds
 * font, colour and line settings to ElementStyle and returns colour strings lower-cased.
 */
package com.ralrilin.privacy;

import java.util.Locale;

public class TextAdCreative extends ViewNode {

    public TextAdCreative(String elementId, String key, ElementStyle style, String text) {
        super(elementId, key, "TEXT",style);
        this.text = text;
    }

    public TextAdCreative(String elementId, String key,String jsonTag, ElementStyle style, String text) {
        super(elementId, key, jsonTag,style);
        this.text = text;
    }

    static class TextStyle extends ElementStyle {
        protected int fontSize;
        protected String color;
        protected int maxLines;
        protected String[] fontFamilies;
        int alignment;

        public TextStyle(
                int topLeftX, int topLeftY, int layoutWidth, int layoutHeight,
                int xAlign,int yAlign,int zOrder, int rotateDegrees,
                String borderStyle, String brush, String bgColor,
                String fillMode,
                int fontSize, int alignment, int maxLines,String color,String[] fontFamilies,
                ProgressOffsets timing) {
            super(topLeftX,topLeftY,layoutWidth,layoutHeight, xAlign,yAlign,zOrder,rotateDegrees,
                    borderStyle, brush, bgColor,fillMode,timing);
            this.fontSize = fontSize;
            // An empty colour falls back to the same default the short constructor uses, and a
            // null colour throws here.
            this.color = color.length() == 0 ? "#ff000000" : color;
            this.maxLines = maxLines;
            // At most four font families are kept: with six given, a four-slot array is made and
            // the arraycopy below copies the first four.
            this.fontFamilies = new String[Math.min(fontFamilies.length, 4)];
            this.alignment = alignment;
            System.arraycopy(fontFamilies, 0, this.fontFamilies, 0, this.fontFamilies.length);

        }
        public TextStyle(
                int topLeftX, int topLeftY, int layoutWidth, int layoutHeight,
                int xAlign,int yAlign,int zOrder, int rotateDegrees,
                String borderStyle, String brush, String bgColor,
                String fillMode,
                ProgressOffsets timing) {
            // Delegates with defaults: size 12, alignment 0, no line limit (Integer.MAX_VALUE) and
            // the single family "none".
            this(topLeftX,topLeftY,layoutWidth,layoutHeight, xAlign,yAlign,zOrder,rotateDegrees,
                 borderStyle, brush, bgColor,fillMode,
                    12,0, Integer.MAX_VALUE,"#ff000000",new String[]{"none"} ,timing);
        }

        @Override
        public final String getFillColor() {
            // Lower-cased with Locale.US so the device locale cannot alter letters, for example
            // Turkish dotted I.
            return this.fillColor.toLowerCase(Locale.US);
        }

        public final int getFontSize() {
            return this.fontSize;
        }

        public final String getColor() {
            return this.color.toLowerCase(Locale.US);
        }

        public final String[] getFontFamilies() {
            return this.fontFamilies;
        }
    }

}
