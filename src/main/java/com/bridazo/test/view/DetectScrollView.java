package com.bridazo.test.view;

import android.content.Context;
import android.util.AttributeSet;

import com.bridazo.test.module.appprotect.view.SmartScrollView;

/**
 * The game boost pages' name for the scroll view that reports its offset to a listener.
 */
public class DetectScrollView extends SmartScrollView {

    public DetectScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
