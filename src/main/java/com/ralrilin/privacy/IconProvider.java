package com.ralrilin.privacy;

import android.graphics.drawable.Drawable;

/**
 * A holder that gets and sets a drawable.
 */
public interface IconProvider {
    /**
     * get a picture
     */
    Drawable getIcon();

    /**
     * set a picture
     */
    void setIcon(Drawable bitmap);
}
