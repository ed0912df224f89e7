/*
 * Draws a circular gauge whose accent-colored wedge grows and shrinks across a 270-degree arc,
 * with a small indicator image riding its leading edge. onSizeChanged derives the diameter, the
 * ring stroke width and the indicator bitmap from the view's size, and onDraw relies on those
 * values. startScan chains two 2-second animators whose listeners write sweepAngle and invalidate,
 * so each frame redraws the wedge at the new angle. stopMeter cancels that chain.
 */
package com.bridazo.test.module.memoryboost.powerboost.view;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.util.AttributeSet;
import android.view.View;

import com.ralrilin.privacy.R;

public class ScanMeterView extends View {
    // Colors
    private int backgroundColor = getResources().getColor( R.color.h2);
    private int overlayColor = getResources().getColor(  R.color.iz);
    private int accentColor = getResources().getColor(  R.color.et);
    /**
     * Paints the thin white outer ring; its stroke width is set in onSizeChanged because it scales
     * with the diameter.
     */
    private Paint strokePaint = new Paint();

    // Paints
    private Paint fillPaint;
    private Paint sweepPaint;
    private Paint tickPaint;
    private Paint arcBackgroundPaint;
    private Paint bitmapPaint;

    public ScanMeterView(Context context, AttributeSet attrs) {
        super(context, attrs);

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setAntiAlias(true);

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        int overlay = overlayColor;
        int background = backgroundColor;

        // Blend the overlay color onto the background by the overlay's alpha
        float ratio = Color.alpha(overlay) / 255.f;

        // The blend ratio is the overlay's alpha scaled to 0..1, so an opaque overlay keeps its
        // own color and alpha 0 gives the background. For alpha 0x80, red 255 over red 0 gives
        // about 0.502 × 255, or 128. Color.rgb makes the result fully opaque, so fillPaint hides
        // whatever lies beneath it.
        int r = (int) (Color.red(overlay) * ratio + Color.red(background) * (1 - ratio));
        int g = (int) (Color.green(overlay) * ratio + Color.green(background) * (1 - ratio));
        int b = (int) (Color.blue(overlay) * ratio + Color.blue(background) * (1 - ratio));

        fillPaint.setColor(Color.rgb(r, g, b));
        fillPaint.setAntiAlias(true);

        sweepPaint = new Paint();
        sweepPaint.setStyle(Paint.Style.FILL);
        sweepPaint.setColor(accentColor);
        sweepPaint.setAntiAlias(true);

        tickPaint = new Paint();
        tickPaint.setStyle(Paint.Style.STROKE);
        // The tick width is a fixed 4 pixels and does not scale with the diameter.
        tickPaint.setStrokeWidth(4);
        tickPaint.setColor(accentColor);
        tickPaint.setAntiAlias(true);

        arcBackgroundPaint = new Paint();
        arcBackgroundPaint.setStyle(Paint.Style.FILL);
        arcBackgroundPaint.setColor(backgroundColor);
        arcBackgroundPaint.setAntiAlias(true);

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
    }


    private float viewWidth;
    private float viewHeight;
    private float diameter;

    @Override
    protected void onDraw(Canvas canvas) {

        /* Big Circle */
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, diameter / 2, fillPaint);
        // A radius of 0.4825 × diameter plus half the stroke width (0.0175 × diameter) puts the
        // ring's outer edge at exactly half the diameter, so the ring touches the bounds without
        // being clipped.
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, 0.965f * diameter / 2, strokePaint);

        /* Arc Background */
        RectF oval = new RectF(
                viewWidth / 2 - 0.435f * diameter,
                viewHeight / 2 - 0.435f * diameter,
                viewWidth / 2 + 0.435f * diameter,
                viewHeight / 2 + 0.435f * diameter);
        // Canvas angles run clockwise from the positive x axis, so 135 degrees is the lower left.
        // The 270-degree track runs over the top to the lower right, leaving the bottom quarter
        // open.
        int startDegree = 135;
        canvas.drawArc(oval, startDegree, 270, true, arcBackgroundPaint);

        /* Ticks */
        int numTicks = 12;
        // The ticks span 0.345 to 0.425 of the diameter. That range lies inside the oval's 0.435
        // radius and outside the inner circle's 0.335, so the ticks show in the ring band.
        float innerRadius = 0.345f * diameter;
        float outerRadius = 0.425f * diameter;
        float increment = 270f / numTicks;
        // Looping to numTicks inclusive draws 13 lines at 22.5-degree steps, so both ends of the
        // track get a tick: index 0 at 135 degrees and index 12 at 405, which is the same as 45.
        for (int tickIndex = 0; tickIndex < numTicks + 1; tickIndex++) {
            double angle = (startDegree + tickIndex * increment) * Math.PI / 180;
            canvas.drawLine(viewWidth / 2 + (float) Math.cos(angle) * innerRadius,
                    viewHeight / 2 + (float) Math.sin(angle) * innerRadius,
                    viewWidth / 2 + (float) Math.cos(angle) * outerRadius,
                    viewHeight / 2 + (float) Math.sin(angle) * outerRadius,
                    tickPaint);
        }

        /* Sweep */
        canvas.drawArc(oval, startDegree, sweepAngle, true, sweepPaint);

        /* Inner Circle */
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, 0.335f * diameter, fillPaint);

        // The accent wedge covers the same-colored ticks it passes over, and the inner circle then
        // cuts out its center so only a band remains. Rotating by sweepAngle + startDegree turns
        // the x axis onto the wedge's leading edge. The bitmap sits 0.15 × diameter out along that
        // axis, raised by half its height to center on the line.
        canvas.rotate(sweepAngle + startDegree, viewWidth / 2, viewHeight / 2);
        canvas.drawBitmap(indicatorBitmap, viewWidth / 2 + 0.15f * diameter,
                viewHeight / 2 - 0.020f * diameter / 2, bitmapPaint);
    }


    private Bitmap indicatorBitmap;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        // Taking the smaller side keeps the whole gauge inside the view whichever side is longer.
        diameter = Math.min(viewWidth, viewHeight);
        strokePaint.setStrokeWidth(diameter * 0.035f);

        // The indicator is rasterized once per size change at 0.25 × 0.020 of the diameter, which
        // matches the offsets onDraw uses.
        VectorDrawableCompat vd = VectorDrawableCompat.create(getResources(), R.drawable.j6, null);
        Bitmap bitmap = Bitmap.createBitmap((int) (0.25f * diameter), (int) (0.020f * diameter), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        vd.setBounds(0, 0, (int) (0.25f * diameter), (int) (0.020f * diameter));
        vd.draw(c);
        indicatorBitmap = bitmap;
    }


    /**
     * The fields below are written directly by the GaugeFillListener and GaugeEmptyListener.
     */
    public AnimatorSet animatorSet;

    /** Fills the gauge, then empties it, in one round trip of the scan line. */
    public void startScan() {
        ValueAnimator fill = ValueAnimator.ofFloat(0, 1).setDuration(2000L);
        fill.addUpdateListener(new GaugeFillListener(this));
        ValueAnimator empty = ValueAnimator.ofFloat(0, 1).setDuration(2000L);
        empty.addUpdateListener(new GaugeEmptyListener(this));
        animatorSet = new AnimatorSet();
        // playSequentially starts the emptying animator only after the filling one ends, giving
        // one 4-second round trip.
        animatorSet.playSequentially(fill, empty);
        animatorSet.start();
    }

    public void stopMeter() {
        if (animatorSet != null) {
            // Cancelling leaves sweepAngle at its last animated value rather than resetting it to
            // zero.
            animatorSet.cancel();
        }
    }
    /**
     * The wedge's sweep in degrees, from 0 to 270. It is package-private so the nested listeners
     * can write it.
     */
    float sweepAngle;

    public static final class GaugeFillListener implements ValueAnimator.AnimatorUpdateListener {
        final ScanMeterView scanMeterView;

        public GaugeFillListener(ScanMeterView scanMeterView) {
            this.scanMeterView = scanMeterView;
        }

        @Override
        public final void onAnimationUpdate(ValueAnimator animation) {
            // An animated fraction of 0.5 gives 135 degrees, half the track.
            this.scanMeterView.sweepAngle = animation.getAnimatedFraction() * 270.0f;
            this.scanMeterView.invalidate();
        }
    }

    public static final class GaugeEmptyListener implements ValueAnimator.AnimatorUpdateListener {
        final ScanMeterView scanMeterView;

        public GaugeEmptyListener(ScanMeterView scanMeterView) {
            this.scanMeterView = scanMeterView;
        }

        @Override
        public final void onAnimationUpdate(ValueAnimator animation) {
            // Runs the fraction backward: 0 gives 270 degrees and 0.5 gives 135, so the wedge
            // shrinks back to empty.
            this.scanMeterView.sweepAngle = (1.0f - animation.getAnimatedFraction()) * 270.0f;
            this.scanMeterView.invalidate();
        }
    }
}
