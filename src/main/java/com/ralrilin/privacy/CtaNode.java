/*
 * Builds call-to-action text nodes of kind "CTA" that carry tracking actions and optional JSON
 * data. Also defines a text style that fills in a default color and keeps a single font family.
 */
package com.ralrilin.privacy;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public final class CtaNode extends TextAdCreative {

    public CtaNode(String elementId, String name, ElementStyle style, String value, int count, JSONObject data) {
        this(elementId, name, style, value, new LinkedList(), count, data);
    }

    public CtaNode(String elementId, String name, ElementStyle style, String value, List<TrackingAction> actions, int count, JSONObject data) {
        super(elementId, name, "CTA", style, value);
        addActions(actions);
        // With null data, count and json keep whatever the superclass constructor set, and the
        // given count is ignored as well.
        if (data != null) {
            this.count = count;
            this.json = data;
        }
    }

    static final class CtaStyle extends TextStyle {
        public CtaStyle(int x, int y, int top, int left, int offset_x, int offset_y, int coord_x, int coord_y, String bstyle, String lstyle, String bcolor, String fcolor, int fsize, String textcolor, String[] ffamilies, ProgressOffsets shadow) {
            super(x, y, top, left, offset_x, offset_y, coord_x, coord_y, bstyle, lstyle, bcolor, fcolor, shadow);
            this.fontSize = fsize;
            this.maxLines = Integer.MAX_VALUE;
            String s = "#ff000000";
            // An empty textcolor falls back to "#ff000000"; a null one would throw
            // NullPointerException.
            if (textcolor.length() != 0) {
                s = textcolor;
            }
            this.color = s;
            // At most one font family is kept.
            int l = Math.min(ffamilies.length, 1);
            this.fontFamilies = new String[l];
            System.arraycopy(ffamilies, 0, this.fontFamilies, 0, l);
        }
    }

}
