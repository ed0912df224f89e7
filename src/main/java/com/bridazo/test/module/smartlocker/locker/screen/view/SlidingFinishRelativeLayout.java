package com.bridazo.test.module.smartlocker.locker.screen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A layout the user slides sideways to close: content follows the finger, and releasing it past a
 * third of the width calls the listener, otherwise it springs back.
 */
public class SlidingFinishRelativeLayout extends RelativeLayout {

    public interface SlidingFinishListener {
        void onSlidingFinish();
    }

    /** The same listener under the name the locker screen uses. */
    public interface OnSlidingFinishListener extends SlidingFinishListener {
    }

    private SlidingFinishListener listener;
    private float downX;
    private boolean sliding;

    public SlidingFinishRelativeLayout(Context context) {
        super(context);
    }

    public SlidingFinishRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlidingFinishListener(SlidingFinishListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            sliding = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > getWidth() / 20f) {
            sliding = true;
        }
        return sliding;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                setTranslationX(Math.max(0, event.getX() - downX));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean finish = event.getX() - downX > getWidth() / 3f;
                setTranslationX(0);
                sliding = false;
                if (finish && listener != null) {
                    listener.onSlidingFinish();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
