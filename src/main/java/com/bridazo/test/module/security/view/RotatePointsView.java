/*
 * Draws 27 small translucent dots evenly spaced on a ring and spins the ring about the view's
 * centre. startRotating starts a linear animator whose listener stores an angle and invalidates
 * the view, and onDraw rotates the canvas by that angle before placing the dots, so the ring stays
 * still until startRotating is called.
 */
package com.bridazo.test.module.security.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class RotatePointsView extends View {
    private final static int DOTS_TOTAL_COUNT = 27;
    private final static float GLOBAL_ANIMATOR_DURATION = 1800000; // 30 minutes
    public ValueAnimator animator;
    private float viewWidth;
    private float viewHeight;
    private float rotation;
    private float dotRadius;
    private Paint paint;

    public RotatePointsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.dotRadius = 2f;
        this.paint = new Paint();
        this.paint.setColor(Color.parseColor("#B3FFFFFF"));
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setAntiAlias(true);
    }

    public final void startRotating() {
        this.animator = ValueAnimator.ofFloat(0f, 1f);
        this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public final void onAnimationUpdate(ValueAnimator animator) {
                float animatedFraction = animator.getAnimatedFraction();
                // Scaling the 0–1 fraction by 600 gives 600 turns over the 30-minute run, one
                // every 3000 ms; e.g. fraction 0.0025 gives 1.5 turns, so the angle is 0.5 × 360 =
                // 180°.
                RotatePointsView.this.rotation = ((animatedFraction * ((float) 600)) % 1) * 360f;
                RotatePointsView.this.invalidate();
            }
        });
        this.animator.setInterpolator(new LinearInterpolator());
        this.animator.setDuration((long) GLOBAL_ANIMATOR_DURATION).start();
    }

    @Override // android.view.View
    protected void onDraw(Canvas canvas) {
        canvas.rotate(this.rotation, this.viewWidth / 2.0f, this.viewHeight / 2.0f);
        // The ring is inset by the dot radius so edge dots stay inside the view; e.g. a 100 px
        // wide view gives a ring radius of 48.
        float ringRadius = (this.viewWidth / 2.0f) - this.dotRadius;
        for (int i = 0; i < DOTS_TOTAL_COUNT; i++) {
            // Dot i sits at angle 2πi/27, with x from the sine and y from the cosine, so dot 0
            // lands straight below the centre, at (50, 98) in a 100×100 view.
            double sin = Math.sin((6.283185307179586d * ((double) i)) / ((double) DOTS_TOTAL_COUNT));
            double cos = Math.cos((6.283185307179586d * ((double) i)) / ((double) DOTS_TOTAL_COUNT));
            float x = (((float) sin) * ringRadius) + (this.viewWidth / 2.0f);
            float y = (((float) cos) * ringRadius) + (this.viewHeight / 2.0f);
            canvas.drawCircle(x, y, this.dotRadius, this.paint);
        }
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = this.getMeasuredWidth();
        this.viewHeight = this.getMeasuredHeight();
    }
}
