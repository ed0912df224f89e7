package com.ralrilin.privacy;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

/**
 * One cleaned notification drawn as a row (its app icon and two text lines) that collapses into a
 * round icon: the lines fade, the corners round and the row narrows to a circle, and then
 * {@link CollapseItemRadiusListener} moves it into the header.
 */
public class CollapseItemView extends View {

    /** Told as each row reaches the header (its index) and once the last one has. */
    public interface OnItemCollapseFinishListener {
        void onHeaderAnimationDone();

        void onCountChanged(int newCount);
    }

    private final Drawable icon;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final int rowHeight;
    private OnItemCollapseFinishListener listener;
    private float contentAlpha = 1f;
    private float cornerRadius;
    private float widthFraction = 1f;

    public CollapseItemView(Context context, int iconResId) {
        super(context);
        icon = ContextCompat.getDrawable(context, iconResId);
        rowHeight = (int) (48 * getResources().getDisplayMetrics().density);
        cornerRadius = rowHeight / 8f;
    }

    public void setOnItemCollapseFinishListener(OnItemCollapseFinishListener listener) {
        this.listener = listener;
    }

    public OnItemCollapseFinishListener getOnItemCollapseFinishListener() {
        return listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), rowHeight);
    }

    /** Fades the row's text lines out. */
    public ObjectAnimator getLayoutDisappearAnimator() {
        return ObjectAnimator.ofFloat(this, "contentAlpha", 1f, 0f);
    }

    /** Rounds the corners until the row's ends are half circles. */
    public ValueAnimator getRadiusChangeAnimator() {
        ValueAnimator animator = ValueAnimator.ofFloat(cornerRadius, rowHeight / 2f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                cornerRadius = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        return animator;
    }

    /** Narrows the row, around its centre, to a circle of its height. */
    public ValueAnimator getWidthChangeAnimator() {
        float end = getWidth() > 0 ? (float) rowHeight / getWidth() : 1f;
        ValueAnimator animator = ValueAnimator.ofFloat(1f, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                widthFraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        return animator;
    }

    public void setContentAlpha(float contentAlpha) {
        this.contentAlpha = contentAlpha;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() * widthFraction;
        float left = (getWidth() - width) / 2f;
        rect.set(left, 0, left + width, rowHeight);
        paint.setColor(Color.WHITE);
        paint.setAlpha(255);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        int inset = rowHeight / 6;
        int iconLeft = (int) left + inset;
        if (icon != null) {
            icon.setBounds(iconLeft, inset, iconLeft + rowHeight - 2 * inset, rowHeight - inset);
            icon.draw(canvas);
        }
        paint.setColor(Color.LTGRAY);
        paint.setAlpha((int) (255 * contentAlpha));
        float lineLeft = iconLeft + rowHeight;
        float lineRight = left + width - inset;
        if (lineRight > lineLeft) {
            canvas.drawRect(lineLeft, rowHeight * 0.3f, lineRight, rowHeight * 0.4f, paint);
            canvas.drawRect(lineLeft, rowHeight * 0.6f, (lineLeft + lineRight) / 2f, rowHeight * 0.7f, paint);
        }
    }
}
