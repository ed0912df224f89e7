package com.bridazo.test.module.appprotect.intruderselfie;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** Pages through full-size photos. */
public class ImageViewPager extends ViewPager {

    public ImageViewPager(Context context) {
        super(context);
    }

    public ImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
