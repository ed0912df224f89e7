/*
 * Animates seven straight lines that appear one after another, slide across the view and shrink
 * away. Each line has an origin and a delta, which are public and assigned outside this class,
 * plus start and end points that onDraw draws. LineMoveListener maps one animated value from 0 to
 * 1 onto every line's points, alpha and stroke width, then requests a redraw. LineResetListener
 * returns the start points to their origins on each repeat. Both listeners act only once added to
 * a ValueAnimator, and travel also needs viewWidth and viewHeight set. reset cancels the animator
 * and collapses every line.
 */
package com.bridazo.test.module.memoryboost.powerboost.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.bridazo.test.util.CleanItems;
import com.ralrilin.privacy.R;

public class CleanLineView extends View {

    /**
     * Public length computed once, when the class loads, from CleanItems.dpToPx with 60.
     */
    public static final float BASE_LENGTH = CleanItems.dpToPx(60);

    Paint linePaint1;
    float line1EndY;
    public float line1StartY;
    float line1EndX;
    public float line1StartX;
    public float line1OriginY;
    public float line1OriginX;
    public float line1DeltaY;
    public float line1DeltaX;

    Paint linePaint2;
    float line2EndY;
    public float line2StartY;
    float line2EndX;
    public float line2StartX;
    public float line2OriginY;
    public float line2OriginX;
    public float line2DeltaY;
    public float line2DeltaX;

    Paint linePaint3;
    float line3EndY;
    public float line3StartY;
    float line3EndX;
    public float line3StartX;
    public float line3OriginY;
    public float line3OriginX;
    public float line3DeltaY;
    public float line3DeltaX;

    Paint linePaint4;
    float line4EndY;
    public float line4StartY;
    float line4EndX;
    public float line4StartX;
    public float line4OriginY;
    public float line4OriginX;
    public float line4DeltaY;
    public float line4DeltaX;

    Paint linePaint5;
    float line5EndY;
    public float line5StartY;
    float line5EndX;
    public float line5StartX;
    public float line5OriginY;
    public float line5OriginX;
    public float line5DeltaY;
    public float line5DeltaX;

    Paint linePaint6;
    float line6EndY;
    public float line6StartY;
    float line6EndX;
    public float line6StartX;
    public float line6OriginY;
    public float line6OriginX;
    public float line6DeltaY;
    public float line6DeltaX;

    Paint linePaint7;
    float line7EndY;
    public float line7StartY;
    float line7EndX;
    public float line7StartX;
    public float line7OriginY;
    public float line7OriginX;
    public float line7DeltaY;
    public float line7DeltaX;

    /**
     * Public so that other code can build and start it; reset cancels it only while it is running.
     */
    public ValueAnimator animator;
    /**
     * Only assigned from outside. The move listener treats these as the far edge that each line's
     * travel is aimed at.
     */
    public float viewHeight;
    public float viewWidth;

    /**
     * Unlike the two attribute constructors, this one does not call initPaints, so the seven
     * paints stay null.
     */
    public CleanLineView(Context context) {
        super(context);
    }

    public CleanLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context, attrs);
    }

    public CleanLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints(context, attrs);
    }

    private void initPaints(Context context, AttributeSet attrs) {
        // Index 0 of the PowerBoostFlyLine attributes gives the line colour, with the literal ARGB
        // colour as the fallback. The TypedArray is recycled at once so that it can be reused.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PowerBoostFlyLine);
        int lineColor = array.getColor(0, Color.parseColor("#664285f4"));
        array.recycle();

        // Each paint takes the shared colour but its own starting width. setAlpha(0) comes after
        // setColor because setColor also sets alpha from the colour, so every line starts
        // invisible until the move listener fades it in.
        linePaint1 = new Paint();
        linePaint1.setAntiAlias(true);
        linePaint1.setColor(lineColor);
        linePaint1.setStrokeWidth(9);
        linePaint1.setAlpha(0);

        linePaint2 = new Paint();
        linePaint2.setAntiAlias(true);
        linePaint2.setColor(lineColor);
        linePaint2.setStrokeWidth(8);
        linePaint2.setAlpha(0);

        linePaint3 = new Paint();
        linePaint3.setAntiAlias(true);
        linePaint3.setColor(lineColor);
        linePaint3.setStrokeWidth(11);
        linePaint3.setAlpha(0);

        linePaint4 = new Paint();
        linePaint4.setAntiAlias(true);
        linePaint4.setColor(lineColor);
        linePaint4.setStrokeWidth(6);
        linePaint4.setAlpha(0);

        linePaint5 = new Paint();
        linePaint5.setAntiAlias(true);
        linePaint5.setColor(lineColor);
        linePaint5.setStrokeWidth(15);
        linePaint5.setAlpha(0);

        linePaint6 = new Paint();
        linePaint6.setAntiAlias(true);
        linePaint6.setColor(lineColor);
        linePaint6.setStrokeWidth(8);
        linePaint6.setAlpha(0);

        linePaint7 = new Paint();
        linePaint7.setAntiAlias(true);
        linePaint7.setColor(lineColor);
        linePaint7.setStrokeWidth(13);
        linePaint7.setAlpha(0);
    }

    /**
     * Stops a running animation and zeroes every line's start and end, so each line collapses to a
     * point at (0,0). Origins, deltas, alphas and widths are kept, and invalidate makes the
     * cleared state show.
     */
    public final void reset() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }

        line1EndY = 0;
        line1StartY = 0;
        line1EndX = 0;
        line1StartX = 0;

        line2EndY = 0;
        line2StartY = 0;
        line2EndX = 0;
        line2StartX = 0;

        line3EndY = 0;
        line3StartY = 0;
        line3EndX = 0;
        line3StartX = 0;

        line4EndY = 0;
        line4StartY = 0;
        line4EndX = 0;
        line4StartX = 0;

        line5EndY = 0;
        line5StartY = 0;
        line5EndX = 0;
        line5StartX = 0;

        line6EndY = 0;
        line6StartY = 0;
        line6EndX = 0;
        line6StartX = 0;

        line7EndY = 0;
        line7StartY = 0;
        line7EndX = 0;
        line7StartX = 0;

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Lines are drawn in order 1 to 7, so a later line covers an earlier one where they cross.
        canvas.drawLine(line1StartX, line1StartY, line1EndX, line1EndY, linePaint1);
        canvas.drawLine(line2StartX, line2StartY, line2EndX, line2EndY, linePaint2);
        canvas.drawLine(line3StartX, line3StartY, line3EndX, line3EndY, linePaint3);
        canvas.drawLine(line4StartX, line4StartY, line4EndX, line4EndY, linePaint4);
        canvas.drawLine(line5StartX, line5StartY, line5EndX, line5EndY, linePaint5);
        canvas.drawLine(line6StartX, line6StartY, line6EndX, line6EndY, linePaint6);
        canvas.drawLine(line7StartX, line7StartY, line7EndX, line7EndY, linePaint7);
    }

    /**
     * Moves, fades and thins the seven lines in staggered phases of the animation.
     */
    public static final class LineMoveListener implements ValueAnimator.AnimatorUpdateListener {
        /**
         * The one view whose line fields every update rewrites directly.
         */
        final CleanLineView view;

        public LineMoveListener(CleanLineView lineView) {
            view = lineView;
        }

        @Override
        public final void onAnimationUpdate(ValueAnimator valueAnimator) {
            float value = ((Float) valueAnimator.getAnimatedValue()).floatValue();

            if (value < 0.1f) {
                view.line1EndX = view.line1OriginX + (view.line1DeltaX / 0.1f) * value;
                view.line1EndY = view.line1OriginY + (view.line1DeltaY / 0.1f) * value;
                view.linePaint1.setAlpha((int) (value / 0.1f * 255f));
            } else if (value <= 0.5f) {

                // Travel phase: the start moves linearly from the origin at 0.1 to viewWidth minus
                // deltaX at 0.5, so the end lands on viewWidth. With originX 0, deltaX 100 and
                // viewWidth 500, at 0.3 startX is 200 and endX is 300. The y axis works the same
                // way with viewHeight.
                view.line1StartX = view.line1OriginX + ((view.viewWidth - view.line1DeltaX - view.line1OriginX) / 0.4f) * (value - 0.1f);
                view.line1StartY = view.line1OriginY + ((view.viewHeight - view.line1DeltaY - view.line1OriginY) / 0.4f) * (value - 0.1f);
                view.line1EndX = view.line1StartX + view.line1DeltaX;
                view.line1EndY = view.line1StartY + view.line1DeltaY;

                // In the last 0.1 the start also moves by up to one delta, so at 0.5 it reaches
                // the end and the line has zero length.
                if (value > 0.4f) {
                    view.line1StartX = view.line1StartX + (view.line1DeltaX / 0.1f) * (value - 0.4f);
                    view.line1StartY = view.line1StartY + (view.line1DeltaY / 0.1f) * (value - 0.4f);
                }
                // Fades from 255 at 0.1 to 0 at 0.5; at 0.3 alpha is 127.
                view.linePaint1.setAlpha((int) ((0.5f - value) / 0.4f * 255f));
            } else {
                // After travel the end snaps to the last start, so the line stays at zero length
                // until the next cycle moves it.
                view.line1EndX = view.line1StartX;
                view.line1EndY = view.line1StartY;
            }
            // Width is set on every frame, whatever the phase: 9 at 0, 7 at 0.5, and still
            // shrinking to 5 at 1.
            view.linePaint1.setStrokeWidth(9 - (value / 0.5f) * 2);

            if (value >= 0.1f && value < 0.2f) {
                view.line2EndX = view.line2OriginX - (view.line2DeltaX / 0.1f) * (value - 0.1f);
                view.line2EndY = view.line2OriginY + (view.line2DeltaY / 0.1f) * (value - 0.1f);
                view.line3EndX = view.line3OriginX + (view.line3DeltaX / 0.1f) * (value - 0.1f);
                view.line3EndY = view.line3OriginY - (view.line3DeltaY / 0.1f) * (value - 0.1f);
                view.linePaint2.setAlpha((int) (((value - 0.1f) / 0.1f) * 255f));
                view.linePaint3.setAlpha((int) (((value - 0.1f) / 0.1f) * 255f));
            } else if (value >= 0.1f && value <= 0.6f) {
                view.line2StartX = view.line2OriginX - ((Math.abs(view.viewWidth - view.line2OriginX) - view.line2DeltaX) / 0.4f) * (value - 0.2f);
                view.line2StartY = view.line2OriginY + ((Math.abs(view.viewHeight - view.line2OriginY) - view.line2DeltaY) / 0.4f) * (value - 0.2f);
                view.line2EndX = view.line2StartX - view.line2DeltaX;
                view.line2EndY = view.line2StartY + view.line2DeltaY;

                view.line3StartX = view.line3OriginX + ((Math.abs(view.viewWidth - view.line3OriginX) - view.line3DeltaX) / 0.4f) * (value - 0.2f);
                view.line3StartY = view.line3OriginY - ((Math.abs(view.viewHeight - view.line3OriginY) - view.line3DeltaY) / 0.4f) * (value - 0.2f);
                view.line3EndX = view.line3StartX + view.line3DeltaX;
                view.line3EndY = view.line3StartY - view.line3DeltaY;

                // From 0.5 the starts chase their ends by up to one delta, meeting them at 0.6.
                if (value > 0.5f) {
                    view.line2StartX = view.line2StartX - (view.line2DeltaX / 0.1f) * (value - 0.5f);
                    view.line2StartY = view.line2StartY + (view.line2DeltaY / 0.1f) * (value - 0.5f);

                    view.line3StartX = view.line3StartX + (view.line3DeltaX / 0.1f) * (value - 0.5f);
                    view.line3StartY = view.line3StartY - (view.line3DeltaY / 0.1f) * (value - 0.5f);
                }

                // Both lines fade from 255 at 0.2 to 0 at 0.6.
                view.linePaint2.setAlpha((int) ((0.6f - value) / 0.4f * 255f));
                view.linePaint3.setAlpha((int) ((0.6f - value) / 0.4f * 255f));
            } else {
                view.line2EndX = view.line2StartX;
                view.line2EndY = view.line2StartY;
                view.line3EndX = view.line3StartX;
                view.line3EndY = view.line3StartY;
            }
            view.linePaint2.setStrokeWidth(8 - ((value - 0.1f) / 0.5f) * 1);
            view.linePaint3.setStrokeWidth(11 - ((value - 0.1f) / 0.5f) * 4);

            if (value >= 0.2f && value < 0.3f) {
                view.line4EndX = view.line4StartX + (view.line4DeltaX / 0.1f) * (value - 0.2f);
                view.line4EndY = view.line4StartY + (view.line4DeltaY / 0.1f) * (value - 0.2f);
                view.linePaint4.setAlpha((int) (((value - 0.2f) / 0.1f) * 255f));
            } else if (value >= 0.3f && value < 0.7f) {
                // Travel over 0.3 to 0.7 adds the absolute distance left to the edge after one
                // delta. When the origin plus the delta is inside the view, the start finishes at
                // viewWidth minus deltaX and the end on viewWidth.
                view.line4StartX = view.line4OriginX + (Math.abs(view.viewWidth - view.line4OriginX - view.line4DeltaX) / 0.4f) * (value - 0.3f);
                view.line4StartY = view.line4OriginY + (Math.abs(view.viewHeight - view.line4OriginY - view.line4DeltaY) / 0.4f) * (value - 0.3f);
                view.line4EndX = view.line4StartX + view.line4DeltaX;
                view.line4EndY = view.line4StartY + view.line4DeltaY;

                // The tail closes on the head over 0.6 to 0.7, while alpha fades from 255 at 0.3
                // to 0 at 0.7.
                if (value > 0.6f) {
                    view.line4StartX = view.line4StartX + (view.line4DeltaX / 0.1f) * (value - 0.6f);
                    view.line4StartY = view.line4StartY + (view.line4DeltaY / 0.1f) * (value - 0.6f);
                }
                view.linePaint4.setAlpha((int) ((0.7f - value) / 0.4f * 255f));
            } else {
                view.line4EndX = view.line4StartX;
                view.line4EndY = view.line4StartY;
            }
            // Thins from 6 at 0.2 to 4 at 0.7, and reaches 2.8 at 1.
            view.linePaint4.setStrokeWidth(6 - ((value - 0.2f) / 0.5f) * 2);

            if (value >= 0.3f && value < 0.4f) {
                view.line5EndX = view.line5StartX + (view.line5DeltaX / 0.1f) * (value - 0.3f);
                view.line5EndY = view.line5StartY - (view.line5DeltaY / 0.1f) * (value - 0.3f);
                view.linePaint5.setAlpha((int) (((value - 0.3f) / 0.1f) * 255f));
            } else if (value >= 0.4f && value < 0.8f) {
                view.line5StartX = view.line5OriginX + (Math.abs(view.viewWidth - view.line5OriginX - view.line5DeltaX) / 0.4f) * (value - 0.4f);
                view.line5StartY = view.line5OriginY - (Math.abs(view.viewHeight - view.line5OriginY + view.line5DeltaY) / 0.4f) * (value - 0.4f);
                view.line5EndX = view.line5StartX + view.line5DeltaX;
                view.line5EndY = view.line5StartY - view.line5DeltaY;

                if (value > 0.7f) {
                    view.line5StartX = view.line5StartX + (view.line5DeltaX / 0.1f) * (value - 0.7f);
                    view.line5StartY = view.line5StartY - (view.line5DeltaY / 0.1f) * (value - 0.7f);
                }

                view.linePaint5.setAlpha((int) ((0.8f - value) / 0.4f * 255f));
            } else {
                view.line5EndX = view.line5StartX;
                view.line5EndY = view.line5StartY;
            }
            // Thins from 15 at 0.3 to 11 at 0.8; at value 0 the formula gives 17.4.
            view.linePaint5.setStrokeWidth(15 - ((value - 0.3f) / 0.5f) * 4);

            if (value >= 0.4f && value < 0.5f) {
                view.line6EndX = view.line6StartX - (view.line6DeltaX / 0.1f) * (value - 0.4f);
                view.line6EndY = view.line6OriginY - (view.line6DeltaY / 0.1f) * (value - 0.4f);
                view.linePaint6.setAlpha((int) (((value - 0.4f) / 0.1f) * 255f));
            } else if (value >= 0.5f && value < 0.9f) {
                view.line6StartX = view.line6OriginX - (Math.abs(view.viewWidth - view.line6OriginX + view.line6DeltaX) / 0.4f) * (value - 0.5f);
                view.line6StartY = view.line6OriginY - (Math.abs(view.viewHeight - view.line6OriginY + view.line6DeltaY) / 0.4f) * (value - 0.5f);
                view.line6EndX = view.line6StartX - view.line6DeltaX;
                view.line6EndY = view.line6StartY - view.line6DeltaY;

                if (value > 0.8f) {
                    view.line6StartX = view.line6StartX - (view.line6DeltaX / 0.1f) * (value - 0.8f);
                    view.line6StartY = view.line6StartY - (view.line6DeltaY / 0.1f) * (value - 0.8f);
                }

                view.linePaint6.setAlpha((int) ((0.9f - value) / 0.4f * 255f));
            } else {
                view.line6EndX = view.line6StartX;
                view.line6EndY = view.line6StartY;
            }
            // Thins from 8 at 0.4 to 4 at 0.9.
            view.linePaint6.setStrokeWidth(8 - ((value - 0.4f) / 0.5f) * 4);

            if (value >= 0.5f && value < 0.6f) {
                view.line7EndX = view.line7StartX - (view.line7DeltaX / 0.1f) * (value - 0.5f);
                view.line7EndY = view.line7StartY - (view.line7DeltaY / 0.1f) * (value - 0.5f);
                view.linePaint7.setAlpha((int) (((value - 0.5f) / 0.1f) * 255f));
            } else if (value >= 0.6f && value < 1f) {
                view.line7StartX = view.line7OriginX - (Math.abs(view.viewWidth - view.line7OriginX + view.line7DeltaX) / 0.4f) * (value - 0.6f);
                view.line7StartY = view.line7OriginY - (Math.abs(view.viewHeight - view.line7OriginY + view.line7DeltaY) / 0.4f) * (value - 0.6f);
                view.line7EndX = view.line7StartX - view.line7DeltaX;
                view.line7EndY = view.line7StartY - view.line7DeltaY;

                if (value > 0.9f) {
                    view.line7StartX = view.line7StartX - (view.line7DeltaX / 0.1f) * (value - 0.9f);
                    view.line7StartY = view.line7StartY - (view.line7DeltaY / 0.1f) * (value - 0.9f);
                }

                view.linePaint7.setAlpha((int) ((1f - value) / 0.4f * 255f));
            } else {
                view.line7EndX = view.line7StartX;
                view.line7EndY = view.line7StartY;
            }
            // Unlike the other lines, the offset here is not divided by 0.5, so the width goes
            // from 15 at 0 through 13 at 0.5 to 11 at 1.
            view.linePaint7.setStrokeWidth(13 - (value - 0.5f) * 4);

            // One redraw per frame, requested after all seven lines are updated.
            view.invalidate();
        }
    }

    /**
     * Puts every line back at its origin when the animation repeats.
     */
    public static final class LineResetListener extends AnimatorListenerAdapter {
        final CleanLineView view;

        public LineResetListener(CleanLineView lineView) {
            view = lineView;
        }

        /**
         * Only start points are reset. Ends, alphas and widths stay as they are until the move
         * listener next sets them.
         */
        @Override
        public final void onAnimationRepeat(Animator animator) {
            view.line1StartX = view.line1OriginX;
            view.line1StartY = view.line1OriginY;
            view.line2StartX = view.line2OriginX;
            view.line2StartY = view.line2OriginY;
            view.line3StartX = view.line3OriginX;
            view.line3StartY = view.line3OriginY;
            view.line4StartX = view.line4OriginX;
            view.line4StartY = view.line4OriginY;
            view.line5StartX = view.line5OriginX;
            view.line5StartY = view.line5OriginY;
            view.line6StartX = view.line6OriginX;
            view.line6StartY = view.line6OriginY;
            view.line7StartX = view.line7OriginX;
            view.line7StartY = view.line7OriginY;
        }
    }
}
