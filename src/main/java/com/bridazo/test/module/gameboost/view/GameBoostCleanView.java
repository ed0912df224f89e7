package com.bridazo.test.module.gameboost.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.tormerio.device.clean.memory.HSAppMemory;

import java.util.ArrayList;
import java.util.List;

/**
 * The boost ball: a ring that fills while the scanned apps are cleaned, with their count inside.
 */
public class GameBoostCleanView extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<HSAppMemory> appMemories = new ArrayList<>();
    private OnCleanAnimationListener listener;
    private float progress;

    public interface OnCleanAnimationListener {
        void onCleanAnimationEnd();
    }

    public GameBoostCleanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(8);
        ringPaint.setColor(Color.parseColor("#FF4CAF50"));
        textPaint.setColor(Color.parseColor("#FF212121"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(36);
    }

    public void setHsAppMemories(List<HSAppMemory> memories) {
        appMemories.clear();
        appMemories.addAll(memories);
        invalidate();
    }

    public void setCleanAnimationListener(OnCleanAnimationListener listener) {
        this.listener = listener;
    }

    public Animator getCleanAnimator() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onCleanAnimationEnd();
                }
            }
        });
        return animator;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f - 8;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawArc(cx - radius, cy - radius, cx + radius, cy + radius, -90, 360 * progress, false, ringPaint);
        canvas.drawText(String.valueOf(appMemories.size()), cx, cy + 12, textPaint);
    }
}
