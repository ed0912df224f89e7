package com.bridazo.test.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * A button that a band of light sweeps across, a given number of times. A screen stops the
 * sweeps by clearing one of the flags below (each screen uses its own name for it).
 */
public class FlashButton extends AppCompatButton {

    private static final long SWEEP_MILLIS = 1200;
    private static final long PAUSE_MILLIS = 800;

    public boolean flashing = true;
    public boolean isFlashing = true;
    public boolean running = true;
    public boolean isPlaying = true;
    public boolean flashEnabled = true;
    public boolean animating;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int repeatCount = 1;
    private int sweepsDone;
    private float offset = -1f;
    private ValueAnimator animator;

    public FlashButton(Context context) {
        super(context);
    }

    public FlashButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlashButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** How many sweeps {@link #startFlash()} runs; a negative count repeats until stopped. */
    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    private boolean mayContinue() {
        return flashing && isFlashing && running && isPlaying && flashEnabled
                && (repeatCount < 0 || sweepsDone < repeatCount);
    }

    public void startFlash() {
        flashing = isFlashing = running = isPlaying = flashEnabled = true;
        sweepsDone = 0;
        sweep(0);
    }

    public void startFlashing() {
        startFlash();
    }

    public void a() {
        startFlash();
    }

    private void sweep(long delay) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(-0.5f, 1.5f);
        animator.setDuration(SWEEP_MILLIS);
        animator.setStartDelay(delay);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                sweepsDone++;
                offset = -1f;
                invalidate();
                animating = !cancelled && mayContinue();
                if (animating) {
                    sweep(PAUSE_MILLIS);
                }
            }
        });
        animating = true;
        animator.start();
    }

    public void stopFlash() {
        flashing = false;
        animating = false;
        if (animator != null) {
            animator.cancel();
        }
        offset = -1f;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopFlash();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (offset > -0.5f && getWidth() > 0) {
            float center = offset * getWidth();
            float half = getWidth() / 4f;
            paint.setShader(new LinearGradient(center - half, 0, center + half, 0,
                    new int[]{0x00FFFFFF, 0x66FFFFFF, 0x00FFFFFF}, null, Shader.TileMode.CLAMP));
            canvas.drawRect(center - half, 0, center + half, getHeight(), paint);
        }
    }
}
