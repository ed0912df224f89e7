/*
 * Draws one fixed-colour pie wedge inside arcBounds. Its package-private fields are shared with
 * the listeners in this package: AlphaUpdateListener reads the measured size, replaces arcBounds
 * and checks finishing, and FinishListener calls animationListener.
 */
package com.bridazo.test.module.wifi.wifispeedmonitor;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class WifiAnimatedView extends View {

    private Paint arcPaint;
    private int arcColor = Color.parseColor("#4DC16B");
    AnimationEndListener animationListener;
    /**
     * This is null until a listener sets it, so onDraw paints nothing before the first update.
     */
    RectF arcBounds;
    public ValueAnimator alphaAnimator;
    /**
     * onMeasure caches these as floats so AlphaUpdateListener can compute the wedge radius from
     * them.
     */
    float measuredWidth;
    float measuredHeight;

    public WifiAnimatedView(Context context) {
        super(context);
        initPaint();
    }

    public WifiAnimatedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public WifiAnimatedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setColor(arcColor);
        finishing = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (arcBounds != null) {
            // The wedge runs from 230° to 310°, an 80° fan centred on straight up; with bounds
            // centred on the bottom-centre point, it spreads upward.
            canvas.drawArc(arcBounds, 230, 80, true, arcPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
    }

    public interface AnimationEndListener {
        void onFinished();
    }

    public void setAnimationListener(AnimationEndListener animationListener) {
        this.animationListener = animationListener;
    }

    /**
     * When this is true, the next update in the fade-out range stops alphaAnimator and hides the
     * view; initPaint sets it to false.
     */
    public boolean finishing;
}
