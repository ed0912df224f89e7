package com.bridazo.test.module.appprotect.disguise;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The disguise cover's hidden slider: a thumb dragged from the left end to the right end of the
 * bar counts as a slide; let go earlier, it springs back and the slide failed.
 */
public class SlideBarView extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SlideListener listener;
    private float thumbX;
    private boolean dragging;

    public SlideBarView(Context context) {
        this(context, null);
    }

    public SlideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(0x55FFFFFF);
        thumbPaint.setColor(0xFFFFFFFF);
    }

    public void setSlideSuccessfullyListener(SlideListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, trackPaint);
        canvas.drawCircle(radius + thumbX, radius, radius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float travel = Math.max(0, getWidth() - getHeight());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = event.getX() <= getHeight() + thumbX;
                if (dragging && listener != null) {
                    listener.onSlideStart();
                }
                return dragging;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    thumbX = Math.max(0, Math.min(travel, event.getX() - getHeight() / 2f));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean reachedEnd = dragging && thumbX >= travel * 0.9f;
                dragging = false;
                thumbX = 0;
                invalidate();
                if (listener != null) {
                    if (reachedEnd) {
                        listener.onSlideSuccess();
                        listener.onSlideSuccessfully();
                    } else {
                        listener.onSlideFail();
                    }
                }
                return true;
            default:
                return false;
        }
    }

    /** Told of a slide; a caller overrides the forms it uses. */
    public interface SlideListener {
        default void onSlideStart() {
        }

        default void onSlideSuccess() {
        }

        default void onSlideSuccessfully() {
        }

        default void onSlideEnd() {
        }

        default void onSlideFail() {
        }
    }

    public interface OnSlideSuccessListener extends SlideListener {
    }

    public interface OnSlideSuccessfullyListener extends SlideListener {
    }
}
