package com.bridazo.test.module.messagesecurity.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The message security promotion's picture: three message bubbles drop one after another into
 * the private box at the bottom and fade there; the listener hears when the last one is in.
 */
public class PromotePrivateMessageAnimationView extends View {

    public interface MessageAnimationListener {
        void onMessageAnimationEnd();
    }

    private static final int MESSAGE_COUNT = 3;

    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint messagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private ValueAnimator animator;
    private MessageAnimationListener listener;
    /** 0 to MESSAGE_COUNT: how many messages have dropped, the fraction being the one on its way. */
    private float progress;

    public PromotePrivateMessageAnimationView(Context context) {
        this(context, null);
    }

    public PromotePrivateMessageAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        boxPaint.setColor(0xFFFFFFFF);
        messagePaint.setColor(0xFFFFB300);
    }

    public void setMessageAnimationListener(MessageAnimationListener listener) {
        this.listener = listener;
    }

    public void startAnimation() {
        stopAnimation();
        animator = ValueAnimator.ofFloat(0, MESSAGE_COUNT);
        animator.setDuration(600L * MESSAGE_COUNT);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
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
                if (!cancelled && listener != null) {
                    listener.onMessageAnimationEnd();
                }
            }
        });
        animator.start();
    }

    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        float boxTop = height * 0.6f;
        rect.set(width * 0.2f, boxTop, width * 0.8f, height);
        canvas.drawRoundRect(rect, 16, 16, boxPaint);
        // The message on its way falls from the top to the box's top edge and fades as it enters.
        int index = (int) progress;
        if (index < MESSAGE_COUNT) {
            float fraction = progress - index;
            float messageHeight = height * 0.15f;
            float top = fraction * (boxTop - messageHeight * 0.5f);
            rect.set(width * 0.3f, top, width * 0.7f, top + messageHeight);
            messagePaint.setAlpha((int) (255 * (1 - fraction * fraction)));
            canvas.drawRoundRect(rect, messageHeight / 2, messageHeight / 2, messagePaint);
        }
    }
}
