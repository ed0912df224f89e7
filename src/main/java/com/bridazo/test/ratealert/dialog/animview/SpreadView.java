/*
 * Draws nine spokes that burst outward from a ring. Each spoke lies on its own angle between
 * innerRadius and outerRadius: its outer end follows fadeProgress and its inner end
 * expandProgress, both going from 0 to 1 over 480 ms. The decelerating fade runs ahead of the
 * accelerating expand, so each spoke lengthens and then shrinks to a point at the outer radius.
 * SpreadStartTask starts both animators, and only the fade listener invalidates. Each expand end
 * counts repeatsLeft down, and spreadFinished is set after the fifth.
 */
package com.bridazo.test.ratealert.dialog.animview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.ralrilin.privacy.R;

public class SpreadView extends View {
    private int height;
    private int width;
    private int innerRadius;
    private int outerRadius;
    private Paint paint;
    private float fadeProgress;
    private float expandProgress;

    ValueAnimator expandAnimator;
    ValueAnimator fadeAnimator;

    /**
     * In this class it only sets the wait before the repeat counter is reset.
     */
    public long animStartDelay = 560;
    /**
     * Set only by stop(); SpreadStartTask checks it before starting.
     */
    public boolean stopped = false;
    public int repeatsLeft = 4;
    public boolean spreadFinished = false;

    public SpreadView(Context context) {
        this(context, null);
    }

    public SpreadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpreadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(ContextCompat.getColor(context, R.color.kr));
        paint.setStrokeWidth(8);
        expandAnimator = ValueAnimator.ofFloat(0, 1f);
        expandAnimator.setDuration(480);
        expandAnimator.setInterpolator(new AccelerateInterpolator());
        expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                expandProgress = (float) animation.getAnimatedValue();
            }
        });
        fadeAnimator = ValueAnimator.ofFloat(0, 1f);
        fadeAnimator.setDuration(480);
        fadeAnimator.setInterpolator(new DecelerateInterpolator());
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fadeProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        expandAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                // Post-decrement compares the old value: from 4, the fifth end after a reset sees
                // 0, and animStartDelay ms later the counter returns to 4 and spreadFinished is
                // set.
                if (repeatsLeft-- == 0) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            repeatsLeft = 4;
                            spreadFinished = true;
                        }
                    }, animStartDelay);
                }
            }
        });
    }

    public final void stop() {
        // The flag is set first, so a SpreadStartTask already posted will not restart the
        // animators.
        stopped = true;
        if (expandAnimator != null) {
            expandAnimator.end();
        }
        if (fadeAnimator != null) {
            fadeAnimator.end();
        }
    }

    public void setAnimStartDelay(long animStartDelay) {
        this.animStartDelay = animStartDelay;
    }

    public long getAnimStartDelay() {
        return animStartDelay;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nine spokes, 2π/9 apart
        for (int i = 0; i < 9; i ++) {
            // Inner end is innerRadius plus expandProgress of the gap along this spoke's angle;
            // with width 160 (outer 80, inner 50), spoke 0 starts at x = 80 + 50 + 30·e.
            int startX = (int) (width / 2 + innerRadius * Math.cos(2 * Math.PI / 9 * i) + (outerRadius - innerRadius) * Math.cos(2 * Math.PI / 9 * i) * expandProgress);
            int startY = (int) (height / 2 + innerRadius * Math.sin(2 * Math.PI / 9 * i) + (outerRadius - innerRadius) * Math.sin(2 * Math.PI / 9 * i) * expandProgress);
            // Outer end uses fadeProgress instead; at f = 1 and e = 0.5, spoke 0 spans x 145 to
            // 160.
            int endX = (int) (width / 2 + innerRadius * Math.cos(2 * Math.PI / 9 * i) + (outerRadius - innerRadius) * Math.cos(2 * Math.PI / 9 * i) * fadeProgress);
            int endY = (int) (height / 2 + innerRadius * Math.sin(2 * Math.PI / 9 * i) + (outerRadius - innerRadius) * Math.sin(2 * Math.PI / 9 * i) * fadeProgress);
            Path path = new Path();
            path.moveTo(startX, startY);
            path.lineTo(endX, endY);
            PathMeasure pathMeasure = new PathMeasure(path, false);
            // Round caps extend each end by half the 8 px stroke, so a spoke under 3 px uses flat
            // caps and does not show as a dot.
            if (pathMeasure.getLength() < 3) {
                paint.setStrokeCap(Paint.Cap.BUTT);
            } else {
                paint.setStrokeCap(Paint.Cap.ROUND);
            }
            canvas.drawPath(path, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        // Outer radius is half the width; the inner ring sits at 62.5% of it, truncated.
        outerRadius = width / 2;
        innerRadius = (int) (outerRadius * 0.625f);
        setMeasuredDimension(width, height);
    }
}
