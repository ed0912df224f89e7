package com.bridazo.test.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/** A Button in the medium sans-serif face, as layouts name it. */
public class RobotoMediumButton extends AppCompatButton {
    public RobotoMediumButton(Context context, AttributeSet attr) {
        super(context, attr);
        setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
    }
}
