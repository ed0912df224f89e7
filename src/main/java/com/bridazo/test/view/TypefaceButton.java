/*
 * Button that, when built from XML, reads a font name from the first attribute of the
 * TypefaceStyle styleable and loads it through TypefaceCache under the path fonts/<name>. Without
 * the attribute it keeps its default typeface.
 */
package com.bridazo.test.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.ralrilin.privacy.R;
import com.ralrilin.privacy.TypefaceCache;

public class TypefaceButton extends AppCompatButton {
    /**
     * The code-only constructor applies no custom typeface.
     */
    public TypefaceButton(Context context) {
        super(context);
    }

    public TypefaceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(context, attrs);
    }

    public TypefaceButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTypeface(context, attrs);
    }

    private void applyTypeface(Context context, AttributeSet attrs) {
        // Skipped in the layout editor's preview and when there are no attributes. A value of
        // "a.ttf" is loaded as "fonts/a.ttf".
        if (!isInEditMode() && context != null && attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TypefaceStyle);
            String typeface = typedArray.getString(0);
            typedArray.recycle();

            if (typeface != null) {
                setTypeface(TypefaceCache.loadTypeface("fonts/" + typeface));
            }
        }
    }
}
