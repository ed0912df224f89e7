/*
 * Extends RecyclerView with a switch that swallows touch input and a factor that scales horizontal
 * fling speed. When touchable is false, both touch hooks return true without calling the
 * superclass. The list then consumes every gesture, never scrolls, and its children receive
 * nothing.
 */
package com.bridazo.test.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class TouchableRecycleView extends RecyclerView {

    private boolean touchable = true;
    private float flingScale = 1f;

    public TouchableRecycleView(Context context) {
        super(context);
    }

    public TouchableRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchableRecycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return !touchable || super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return !touchable || super.onTouchEvent(e);
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    public void setFlingScale(float flingScale) {
        this.flingScale = flingScale;
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Only the horizontal velocity is scaled: with flingScale 0.5, a 2000 px/s fling becomes
        // 1000 while the vertical speed passes through unchanged. The int cast truncates the
        // result.
        return super.fling((int) (velocityX*flingScale), velocityY);
    }
}
