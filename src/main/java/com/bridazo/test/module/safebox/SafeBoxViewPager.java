package com.bridazo.test.module.safebox;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the safe box's viewer, one hidden file a page.
 */
public class SafeBoxViewPager extends ViewPager {

    public SafeBoxViewPager(Context context) {
        super(context);
    }

    public SafeBoxViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
