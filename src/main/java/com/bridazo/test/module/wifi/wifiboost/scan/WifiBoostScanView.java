/*
 * Draws a round scan indicator made of a translucent filled circle, a rotating pie wedge, an icon,
 * and a count with a plural unit label. startAnimation runs one 1360 ms cycle in which the wedge
 * turns a full circle while it grows to 0.35 of a disc and shrinks back, then starts another
 * cycle. When a cycle ends with scanFinished set, the ScanOverListener is told instead.
 * onSizeChanged sets the bounds and icon bitmap that onDraw paints, and the attach and detach
 * hooks resume and cancel the loop. setScannedAppCount changes the text.
 */
package com.bridazo.test.module.wifi.wifiboost.scan;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.util.AttributeSet;
import android.view.View;

import com.ralrilin.privacy.BitmapUtils;
import com.ralrilin.privacy.InterpolatorFactory;
import com.ralrilin.privacy.R;

public class WifiBoostScanView extends View {

    private int viewWidth;
    private int viewHeight;
    private Paint trackPaint;
    private Paint arcPaint;

    private RectF arcBounds;

    /**
     * This is in degrees, measured clockwise from 3 o'clock as Canvas.drawArc does; the animation
     * offsets it by -90 so each cycle starts at 12 o'clock.
     */
    private float startAngle;
    /**
     * This is the wedge size in degrees, going from 0 up to 126 (0.35 × 360) and back to 0 during
     * each cycle.
     */
    private float sweepAngle;

    private int iconHeight;
    private int iconWidth;

    private Bitmap icon;

    private String countText;
    private String unitText;
    private Paint countPaint;
    private Paint unitPaint;


    /**
     * This stays null until startAnimation first runs, and onAttachedToWindow checks it before
     * resuming. Each restart replaces it with a new set.
     */
    public AnimatorSet scanAnimator;
    /**
     * Callers set this to stop the loop; it is read only when a cycle ends.
     */
    public boolean scanFinished = false;

    public WifiBoostScanView(Context context) {
        super(context);
        initPaints(context);
    }

    public WifiBoostScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public WifiBoostScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    private void initPaints(Context context) {

        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setStyle(Paint.Style.FILL);
        // The track and the wedge use the same translucent white, so the wedge painted over the
        // circle shows brighter where they overlap.
        trackPaint.setColor(Color.parseColor("#32FFFFFF"));

        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.FILL);
        arcPaint.setColor(Color.parseColor("#32FFFFFF"));

        arcBounds = new RectF();

        countPaint = new Paint();
        countPaint.setAntiAlias(true);
        countPaint.setColor(Color.WHITE);
        countPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/DINCond-Medium.otf"));
        countPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.p2));

        unitPaint = new Paint();
        unitPaint.setAntiAlias(true);
        unitPaint.setColor(Color.WHITE);
        unitPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/DINCond-Medium.otf"));
        unitPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.p3));

        countText = "0";
        // Before any update, the count shows 0 and the unit uses the plural form for 0.
        unitText = getResources().getQuantityText(R.plurals.af, 0).toString();
    }

    public final void startAnimation() {
        ValueAnimator startAngleAnimator = ValueAnimator.ofFloat(0, 1);
        startAngleAnimator.setDuration(1360);
        startAngleAnimator.setInterpolator(InterpolatorFactory.create(0.33f, 0, 0.67f, 1));
        startAngleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float angle = (float) animation.getAnimatedValue();
                // The animated value 0 to 1 maps to -90 to 270 degrees; for example, 0.25 gives 0,
                // which is 3 o'clock.
                startAngle = 360 * angle - 90f;
                invalidate();
            }
        });
        // The wedge grows over the first 575 ms; at 0.35 its sweep is 126 degrees.
        ValueAnimator insetAnimator = ValueAnimator.ofFloat(0, 0.35f);
        insetAnimator.setDuration(575);
        insetAnimator.setInterpolator(InterpolatorFactory.create(0.33f, 0, 0.67f, 1));
        insetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float factor = (float) animation.getAnimatedValue();
                sweepAngle = 360 * factor;
                invalidate();
            }
        });
        ValueAnimator outAnimator = ValueAnimator.ofFloat(0.35f, 0);
        // A delay of 575 ms starts the shrink just as growth ends, and 575 + 785 = 1360 ms, so it
        // finishes together with the rotation.
        outAnimator.setStartDelay(575);
        outAnimator.setDuration(785);
        outAnimator.setInterpolator(InterpolatorFactory.create(0.33f, 0, 0.67f, 1));
        outAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float factor = (float) animation.getAnimatedValue();
                sweepAngle = 360 * factor;
                invalidate();
            }
        });
        scanAnimator = new AnimatorSet();
        // All three start together and the delay handles the sequence; the set ends when its last
        // child ends, at 1360 ms.
        scanAnimator.play(startAngleAnimator).with(insetAnimator).with(outAnimator);
        scanAnimator.addListener(new AnimatorListenerAdapter() {
            // AnimatorSet.cancel calls onAnimationCancel before onAnimationEnd, so this per-cycle
            // flag lets onAnimationEnd skip the restart after a cancel.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The cycle restarts until scanFinished is set or the animator is cancelled, so the
                // listener fires only at the end of a full cycle. The scan is never cut off mid-sweep.
                if (scanFinished) {
                    if (scanOverListener != null) {
                        scanOverListener.onScanOver();
                    }
                } else if (!cancelled) {
                    startAnimation();
                }
            }
        });
        scanAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each layer paints over the one before: the circle, inset 3 px to match arcBounds, then
        // the wedge, then the icon. The icon's top sits 0.887 icon heights above the centre, so
        // most of it is above the middle.
        super.onDraw(canvas);
        // draw background
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, viewWidth / 2 - 3, trackPaint);
        // draw animation angle background
        canvas.drawArc(arcBounds, startAngle, sweepAngle, true, arcPaint);
        // draw icon
        canvas.drawBitmap(icon, (viewWidth - iconWidth) / 2, viewHeight / 2 - iconHeight * 0.887f, null);

        // draw text
        float countTextWidth = countPaint.measureText(countText);
        // The count, a 6 px gap and the unit are centred as one row. For example, with a view
        // width of 300, a count width of 60 and a unit width of 40, the count starts at (300 -
        // 106) / 2 = 97 and the unit at 97 + 60 + 6 = 163.
        float unitTextWidth = unitPaint.measureText(unitText);
        float showTotalPercentLength =
                countTextWidth + unitTextWidth + 6f;//horizontal gap between the texts
        canvas.drawText(countText, (viewWidth - showTotalPercentLength) / 2, viewHeight * 0.83f, countPaint);
        canvas.drawText(unitText, (viewWidth - showTotalPercentLength) / 2 + countTextWidth + 6, viewHeight * 0.82f, unitPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getWidth();
        viewHeight = getHeight();
        // The 3 px inset matches the circle's radius of width / 2 - 3, so in a square view the
        // wedge fills the same disc.
        arcBounds.set(3, 3, viewWidth - 3, viewHeight - 3);

        // The icon is 30% of the height and 41% of the width, and its bitmap is rebuilt from the
        // vector drawable on every size change.
        iconHeight = (int) (viewHeight * 0.3f);
        iconWidth = (int) (viewWidth * 0.41f);
        icon = BitmapUtils.drawableToBitmap(VectorDrawableCompat.create(getResources(), R.drawable.y1, null), iconWidth, iconHeight);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This resumes only a scan that has started before, is not finished and is not running,
        // for example one cancelled by a detach; a view that never started stays idle.
        if (scanAnimator != null && !scanFinished && !scanAnimator.isStarted()) {
            startAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (scanAnimator != null) {
            // Cancelling sets the listener's cancelled flag, so the loop does not restart while
            // the view is detached.
            scanAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    private ScanOverListener scanOverListener;

    public void setScanOverAnimationListener(ScanOverListener listener) {
        this.scanOverListener = listener;
    }

    public interface ScanOverListener {
        void onScanOver();
    }

    /**
     * The unit takes the plural form that matches count in the current locale, and both strings
     * change together before a redraw.
     */
    public void setScannedAppCount(int count) {
        countText = String.valueOf(count);
        unitText = getResources().getQuantityText(R.plurals.af, count).toString();
        invalidate();
    }
}
