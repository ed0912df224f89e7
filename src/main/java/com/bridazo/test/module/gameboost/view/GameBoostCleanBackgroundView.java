package com.bridazo.test.module.gameboost.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The shadow behind the boost ball, shown while the boost runs.
 */
public class GameBoostCleanBackgroundView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GameBoostCleanBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#553F51B5"));
        setAlpha(0f);
    }

    public Animator getShadowVisibleAnimator() {
        return ObjectAnimator.ofFloat(this, "alpha", 0f, 1f).setDuration(300);
    }

    public Animator getShadowInvisibleAnimator() {
        return ObjectAnimator.ofFloat(this, "alpha", 1f, 0f).setDuration(500);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
    }
}
