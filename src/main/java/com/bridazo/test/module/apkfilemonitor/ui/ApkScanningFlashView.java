/*
 * Paints a left-to-right scanning sweep: a solid bar grows from the left edge, and a gradient band
 * 52dp wide rides at its front edge. progress is set from a ValueAnimator by
 * FlashProgressListener, which redraws on each frame; FlashEndListener runs an optional Runnable
 * when the animation ends. onSizeChanged caches the width and height that onDraw reads.
 */
package com.bridazo.test.module.apkfilemonitor.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.bridazo.test.module.promote.PromoteConfig;
import com.ralrilin.privacy.R;

public class ApkScanningFlashView extends View {
    private Paint backgroundPaint;
    private int viewWidth;
    private int viewHeight;
    float progress;
    private Paint flashPaint;
    private int flashWidth;

    public ApkScanningFlashView(Context context) {
        super(context);
    }

    public ApkScanningFlashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        flashWidth = PromoteConfig.dpToPx(52);

        backgroundPaint = new Paint();
        backgroundPaint.setColor(ContextCompat.getColor(context, R.color.o));

        flashPaint = new Paint();
        flashPaint.setShader(new LinearGradient(0, 0, flashWidth, 0,
                new int[]{ContextCompat.getColor(context, R.color.q),
                        ContextCompat.getColor(context, R.color.p)},
                new float[]{0f, 1f},
                Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The travel covers the width plus the band, so the band fully leaves the view at 1; with
        // a 300px view and a 52px band, 0.5 gives 176, a bar over 0..176 and a band over 124..176.
        float progWidth = progress * (viewWidth + flashWidth);
        // The bar stops at the view width, while the band keeps moving past it.
        canvas.drawRect(0, 0, Math.min(viewWidth, progWidth), viewHeight, backgroundPaint);

        // The layer and restoreToCount undo the translate, so later drawing is not shifted.
        int state = canvas.saveLayer(0, 0, viewWidth, viewHeight, null, Canvas.ALL_SAVE_FLAG);
        // The shader is set in local coordinates, so translating the canvas moves the gradient
        // along with the band.
        canvas.translate(progWidth - flashWidth, 0);
        canvas.drawRect(0, 0, flashWidth, viewHeight, flashPaint);
        canvas.restoreToCount(state);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewHeight = getHeight();
        viewWidth = getWidth();
    }

    static final class FlashProgressListener implements ValueAnimator.AnimatorUpdateListener {
        final ApkScanningFlashView view;

        FlashProgressListener(ApkScanningFlashView view) {
            this.view = view;
        }

        @Override
        public final void onAnimationUpdate(ValueAnimator animation) {
            // The animator must yield Float values, or this cast throws.
            view.progress = (float) ((Float) animation.getAnimatedValue());
            view.invalidate();
        }
    }

    static final class FlashEndListener extends AnimatorListenerAdapter {
        final ApkScanningFlashView view;
        final Runnable runnable;

        FlashEndListener(ApkScanningFlashView view, Runnable runnable) {
            this.view = view;
            this.runnable = runnable;
        }

        @Override
        public final void onAnimationEnd(Animator animation) {
            // A null runnable is allowed and simply skipped.
            if (runnable != null) {
                runnable.run();
            }
        }
    }
}
