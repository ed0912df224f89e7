/*
 * ViewPager whose touch handling can be switched off. While touchable is false, it intercepts and
 * consumes every event without passing it on. An IllegalArgumentException from the pager's own
 * handling is printed, and the event is reported as unhandled.
 */
package com.bridazo.test.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class TouchableViewPager extends ViewPager {
    private boolean touchable = true;

    public TouchableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            // While not touchable, every event is consumed here.
            return !touchable || super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // Short-circuiting keeps super from seeing any event while disabled, so no drag or
            // page change can begin.
            return !touchable || super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }
}
