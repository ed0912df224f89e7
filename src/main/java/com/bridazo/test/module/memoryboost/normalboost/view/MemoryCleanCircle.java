/*
 * A custom view that draws a faint track ring, an outer progress arc with a translucent pie fill,
 * and three overlay arcs. Its angle, rect, radius and paint fields are package-visible. The
 * listener classes in this package change them on each animation frame and then call invalidate(),
 * while onDraw only reads them. onMeasure forces a square and sets the outer and fill rects once.
 * setStartPercent sets the outer arc before any animation moves it.
 */
package com.bridazo.test.module.memoryboost.normalboost.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.ralrilin.privacy.R;

import java.util.ArrayList;
import java.util.Collection;

public class MemoryCleanCircle extends View {

    /**
     * On releases before KitKat, onDraw also invalidates the parent view after each draw.
     */
    private static final boolean needsParentInvalidate = Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;

    // 内部填充色
    private Paint fillPaint;

    // 轨道色
    Paint trackPaint;

    // 外层边线颜色
    private Paint outerPaint;

    // 3个圆弧的画笔
    Paint[] arcPaints = new Paint[3];

    // 内部填充尺寸
    private RectF fillRect = new RectF();

    // 外层尺寸
    public RectF outerRect = new RectF();

    // 3个圆弧的尺寸
    public RectF[] arcRects = new RectF[3];

    // 每个圆弧的透明度（由大到小）
    final int[] alphas = new int[]{255, 178, 125, 50};

    // 3个圆弧的起始角度
    float[] arcStartAngles = new float[3];

    // 3个圆弧的扫过角度
    float[] arcSweepAngles = new float[3];

    /**
     * Starts at -1 and becomes (size - strokeWidth)/2 on the first measure; ShrinkUpdateListener
     * later adds its outset to it.
     */
    float radius = -1.0f;

    public float sweepAngle;

    float startAngle;

    /**
     * Side of the square view in pixels, set by onMeasure and used by ShrinkUpdateListener to
     * rebuild outerRect.
     */
    int size;

    /**
     * Once this is set, later measure passes leave radius, outerRect and fillRect as they are,
     * including any expansion applied by ShrinkUpdateListener.
     */
    private boolean sizeComputed;

    // 清理动画组合
    public AnimatorSet animatorSet;

    public Collection<Animator> animators = new ArrayList<>(3);

    // 清理动画监听接口
    CleanAnimationListener listener;

    // 最外层边线宽度
    float strokeWidth;

    // 轨道开始角度
    float trackStartAngle;
    // 轨道扫过角度
    float trackSweepAngle;

    // 清理各阶段颜色
    Integer[] colors = new Integer[]{0xff4285f4, 0xff4285f4};

    public ValueAnimator cleanAnimator;

    public MemoryCleanCircle(Context context, AttributeSet attrs) {
        super(context, attrs);

        // This width is used for the outer and arc strokes, and as the inset of the rects in
        // onMeasure.
        strokeWidth = getResources().getDimensionPixelSize(R.dimen.iv);

        // 初始化轨道画笔，固定为半透明的黑色
        trackPaint = new Paint();
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth((float) getResources().getDimensionPixelSize(R.dimen.iu));
        trackPaint.setColor(0xff000000);
        trackPaint.setAlpha(26);
        trackPaint.setAntiAlias(true);

        // 初始化外层圆的画笔
        outerPaint = new Paint();
        outerPaint.setStyle(Paint.Style.STROKE);
        outerPaint.setStrokeWidth(strokeWidth);
        outerPaint.setColor(0xff4285f4);
        outerPaint.setAntiAlias(true);

        // 初始化内部填充色
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0xff4285f4);
        fillPaint.setAlpha(26);
        fillPaint.setAntiAlias(true);

        // 初始化3个圆弧的画笔
        for (int i = 0; i < 3; i++) {
            arcPaints[i] = new Paint();
            arcPaints[i].setStyle(Paint.Style.STROKE);
            arcPaints[i].setStrokeWidth(strokeWidth);
            arcPaints[i].setAlpha(alphas[i]);
            arcStartAngles[i] = -90.0f;
            arcSweepAngles[i] = 0.0f;
            arcRects[i] = new RectF();
        }

        trackStartAngle = -90.0f;
        trackSweepAngle = 360.0f;
    }

    // 获取当前颜色
    public int getCurrentColor() {
        // After ColorSweepUpdateListener runs, all three arcs share one color, but arc 2's paint
        // carries alpha 125, so the ARGB value returned here is translucent.
        return arcPaints[2].getColor();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 1）画轨道
        canvas.drawArc(outerRect, trackStartAngle, trackSweepAngle, false, trackPaint);

        // 2）画外层边线
        canvas.drawArc(outerRect, startAngle, sweepAngle, false, outerPaint);

        // 3）画内部填充
        canvas.drawArc(fillRect, startAngle, sweepAngle, true, fillPaint);

        // 4）画3个圆弧
        for (int i = 0; i < 3; i++) {
            // The constructor leaves every sweep at 0, so an arc draws nothing until a listener
            // gives it a nonzero sweep.
            canvas.drawArc(arcRects[i], arcStartAngles[i], arcSweepAngles[i], false, arcPaints[i]);
        }

        if (needsParentInvalidate) {
            ((View) getParent()).invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        widthMeasureSpec = getDefaultSize((int) (radius * 2), widthMeasureSpec);
        heightMeasureSpec = getDefaultSize((int) (radius * 2), heightMeasureSpec);
        // The smaller of the two resolved sizes becomes both the width and the height.
        size = Math.min(widthMeasureSpec, heightMeasureSpec);

        if (!sizeComputed) {
            // E.g. size 400 and strokeWidth 10 give radius 195 and outerRect 5..395, so the
            // stroke's outer edge meets the view bounds; fillRect is 10..390, just inside the
            // stroke.
            radius = (size - strokeWidth) / 2.0f;
            outerRect.set(strokeWidth / 2.0f, strokeWidth / 2.0f, size - strokeWidth / 2.0f, size - strokeWidth / 2.0f);
            fillRect.set(strokeWidth, strokeWidth, size - strokeWidth, size - strokeWidth);
            sizeComputed = true;
        }
        setMeasuredDimension(size, size);
    }

    // 设置清理动画监听
    public void setCleanAnimationListener(CleanAnimationListener listener) {
        this.listener = listener;
    }

    // 清理动画监听器
    public interface CleanAnimationListener {
        void onCleanFinished();

        void onCleanFinishedColor(int color);
    }

    // 设置清理颜色
    public void setCleanColors(Integer[] clrs) {
        // Stores the given array itself; ColorSweepUpdateListener reads it on every frame and
        // splits progress by its length.
        this.colors = clrs;
    }

    // 填充色
    public void setInnerColor(int color) {
        fillPaint.setColor(color);
        // setColor also replaces the alpha, so the fixed fill alpha of 26 is set again.
        fillPaint.setAlpha(26);
    }

    // 外边框
    public void setOuterColor(int color) {
        outerPaint.setColor(color);
    }

    public void setStartPercent(float percent) {
        // Values outside 0..1 are ignored and leave the previous angles in place.
        if (percent > 1 || percent < 0) {
            return;
        }
        startAngle = -90.0f;
        // The arc starts at the top (-90 degrees) and runs clockwise; e.g. 0.25 gives a 90 degree
        // arc from 12 to 3 o'clock.
        sweepAngle = percent * 360;
    }
}
