/*
 * Draws a circle that sweeps closed, then a check mark stroked in two segments, all with one
 * stroke paint. playAnimation chains three ValueAnimators by starting each from the previous one's
 * onAnimationEnd: the arc over 400 ms, the short stroke over 150 ms, the long stroke over 200 ms,
 * then the optional callback. Each update stores a 0..1 progress field and invalidates. onDraw
 * rebuilds the geometry from those fields and from the size cached in onSizeChanged, so layout
 * must have run before the drawing has any extent.
 */
package com.bridazo.test.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ralrilin.privacy.R;
import com.bridazo.test.util.DisplayUtils;
import android.support.v4.content.ContextCompat;

public class SafeTipView extends View {
    /**
     * One dp in pixels, fixed when the class loads; used both as the stroke width and as the inset
     * that keeps the arc inside the bounds.
     */
    private static final int strokeWidth = DisplayUtils.dpToPx(1);
    private float sweepProgress;
    private float tickProgress;
    private float crossProgress;

    private Paint paint;
    private RectF arcRect;
    private Path tickPath;
    private Path crossPath;
    private int viewHeight;
    private int viewWidth;

    public SafeTipView(Context context) {
        super(context);
        initPaint(context);
    }

    public SafeTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public SafeTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    private void initPaint(Context context) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(ContextCompat.getColor(context, R.color.kg));
        paint.setStrokeWidth(strokeWidth);
        arcRect = new RectF();
        tickPath = new Path();
        crossPath = new Path();
    }

    /**
     * The whole chain takes about 750 ms. A null callback ends it after the last stroke.
     */
    public void playAnimation(final Runnable callback) {
        ValueAnimator arcAnimator = ValueAnimator.ofFloat(0, 1);
        arcAnimator.setDuration(400);
        arcAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                sweepProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        arcAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ValueAnimator tickAnimator = ValueAnimator.ofFloat(0, 1);
                tickAnimator.setDuration(150);
                tickAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        tickProgress = (float) animation.getAnimatedValue();
                        invalidate();
                    }
                });
                tickAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ValueAnimator crossAnimator = ValueAnimator.ofFloat(0, 1);
                        crossAnimator.setDuration(200);
                        crossAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                crossProgress = (float) animation.getAnimatedValue();
                                invalidate();
                            }
                        });
                        crossAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (callback != null) {
                                    callback.run();
                                }
                            }
                        });
                        crossAnimator.start();
                    }
                });
                tickAnimator.start();
            }
        });
        arcAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //sweepAngle 从 0 到 -360;
        canvas.drawArc(arcRect, 270, -360 * sweepProgress, false, paint);
        // lineTo appends to the path, so it is reset each frame; without that, every frame's
        // segment would pile onto the last.
        tickPath.reset();
        tickPath.moveTo(viewWidth * 0.3f, viewHeight * 0.5f);
        // The short stroke runs down and right from (0.3w, 0.5h) to (0.45w, 0.65h); in a 100 px
        // view that is (30,50) to (45,65).
        tickPath.lineTo(viewWidth * (0.3f + tickProgress * 0.15f), viewHeight * (0.5f + tickProgress * 0.15f));
        canvas.drawPath(tickPath, paint);
        // A ValueAnimator finishes exactly on its end value 1, so the long stroke appears only
        // once the short one is complete, starting from its end point.
        if (tickProgress == 1) {
            crossPath.reset();
            crossPath.moveTo(viewWidth * 0.45f, viewHeight * 0.65f);
            // The long stroke climbs to (0.75w, 0.35h), which is (75,35) in a 100 px view, and
            // with the short one forms the check mark.
            crossPath.lineTo(viewWidth * (0.45f + crossProgress * 0.3f), viewHeight * (0.65f - crossProgress * 0.3f));
            canvas.drawPath(crossPath, paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewHeight = getHeight();
        viewWidth = getWidth();
        // The stroke is centred on the rect edge, so insetting by the full stroke width on every
        // side keeps the arc from being clipped. With a 100 px view and a 3 px stroke, the rect is
        // 3..97.
        arcRect.set(strokeWidth, strokeWidth, viewWidth - strokeWidth, viewHeight - strokeWidth);
    }
}
