/*
 * Radio button that sets a medium-weight sans-serif typeface from either XML constructor, falling
 * back to the plain sans-serif face on older platforms.
 */
package com.bridazo.test.view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

public class RobotoMediumRadioButton extends AppCompatRadioButton {
    public RobotoMediumRadioButton(Context context, AttributeSet attr) {
        super(context, attr);
        applyMediumTypeface();
    }

    public RobotoMediumRadioButton(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        applyMediumTypeface();
    }

    private void applyMediumTypeface() {
        // The "sans-serif-medium" family is requested only from API 21 (Lollipop) on; earlier
        // versions get Typeface.SANS_SERIF, so their text stays regular weight.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        } else {
            setTypeface(Typeface.SANS_SERIF);
        }
    }
}
