package com.bridazo.test.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/** A TextView in the medium sans-serif face, as layouts name it. */
public class RobotoMediumTextView extends AppCompatTextView {
    public RobotoMediumTextView(Context context, AttributeSet attr) {
        super(context, attr);
        setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
    }
}
