/*
 * A text view that loads a custom font named by a layout attribute. The two constructors that
 * receive attributes call applyTypeface, which reads a path from TypefaceStyle, prefixes it with
 * "fonts/" and applies the result from TypefaceCache. The context-only constructor keeps the
 * default font.
 */
package com.bridazo.test.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.ralrilin.privacy.R;
import com.ralrilin.privacy.TypefaceCache;

public class TypefaceTextView extends AppCompatTextView {

    public TypefaceTextView(Context context) {
        super(context);
    }

    public TypefaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyTypeface(context, attrs);
    }

    public TypefaceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        applyTypeface(context, attrs);
    }

    private void applyTypeface(Context context, AttributeSet attrs) {
        // Skipped in the layout editor preview, so no font is loaded there.
        if (!isInEditMode()) {
            if (context != null && attrs != null) {
                TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TypefaceStyle);
                // Index 0 is the first attribute of the styleable, so a value "x.ttf" is looked up
                // as "fonts/x.ttf". A missing attribute gives null and leaves the font unchanged.
                String typefaceAssetPath = array.getString(0);
                array.recycle();

                if (typefaceAssetPath != null) {
                    setTypeface(TypefaceCache.loadTypeface("fonts/" + typefaceAssetPath));
                }
            }
        }
    }

}
