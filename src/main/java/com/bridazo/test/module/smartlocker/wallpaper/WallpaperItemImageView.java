/*
 * An image view for wallpaper list items that ignores the height it is offered and measures itself
 * 0.89 times as tall as its given width.
 */
package com.bridazo.test.module.smartlocker.wallpaper;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

public class WallpaperItemImageView extends AppCompatImageView {
    public WallpaperItemImageView(Context context) {
        super(context);
    }

    public WallpaperItemImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WallpaperItemImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the width size is read. For example, 500 px gives a height of (int)(500*0.89) = 445
        // px.
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = (int) (width * 0.89);

        setMeasuredDimension(width, height);
    }
}
