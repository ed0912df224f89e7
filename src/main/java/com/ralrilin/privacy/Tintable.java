/*
 * Lets an implementer take a tint as one color, a ColorStateList, or a PorterDuff mode.
 */
package com.ralrilin.privacy;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

public interface Tintable {
    void setTint(int tintColor);
    void setTintList(ColorStateList tint);
    void setTintMode(PorterDuff.Mode tintMode);
}
