/*
 * Wraps ViewPager so that touch paging can be switched off: while setScrollable(false) is in
 * effect, both touch hooks return false without reaching ViewPager, so swipes are neither
 * intercepted nor turned into page moves.
 */
package com.bridazo.test.main.mainpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ScrollableViewPager extends ViewPager {

    /**
     * Starts true, so the pager acts like a plain ViewPager until setScrollable(false) is called.
     */
    private boolean scrollable = true;

    public ScrollableViewPager(final Context context) {
        super(context);
    }

    public ScrollableViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        if (!scrollable) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        if (!scrollable) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    public void setScrollable(final boolean scrollable) {
        this.scrollable = scrollable;
    }
}
