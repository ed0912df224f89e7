package com.bridazo.test.module.memoryboost.normalboost.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The memory boost page's circle (layout ba, id pf). Only the view that the layout inflates is
 * here so far; the boost page's animation members come with MemoryBoostActivity.
 */
public class MemoryBoostCircle extends View {
    public MemoryBoostCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
