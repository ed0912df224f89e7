package com.bridazo.test.module.memoryboost.powerboost.view;

import android.animation.ValueAnimator;

/**
 * Moves, fades and thins the seven lines in staggered phases of the animation.
 */
public final class CleanLineView$1 implements ValueAnimator.AnimatorUpdateListener {
    final CleanLineView view;

    public CleanLineView$1(CleanLineView lineView) {
        view = lineView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        float value = ((Float) valueAnimator.getAnimatedValue()).floatValue();

        // Line 1 grows from its origin during the first 0.1 of progress while its alpha ramps up.
        // At 0.05 the line reaches half its delta and its alpha is 127.
        if (value < 0.1f) {
            view.line1EndX = view.line1OriginX + (view.line1DeltaX / 0.1f) * value;
            view.line1EndY = view.line1OriginY + (view.line1DeltaY / 0.1f) * value;
            view.linePaint1.setAlpha((int) (value / 0.1f * 255f));
        } else if (value <= 0.5f) {

            // From 0.1 to 0.5 the whole line slides toward the far edge. The length left for
            // travel is the view size minus the delta minus the origin, spread over 0.4 of
            // progress.
            view.line1StartX = view.line1OriginX + ((view.viewWidth - view.line1DeltaX - view.line1OriginX) / 0.4f) * (value - 0.1f);
            view.line1StartY = view.line1OriginY + ((view.viewHeight - view.line1DeltaY - view.line1OriginY) / 0.4f) * (value - 0.1f);
            view.line1EndX = view.line1StartX + view.line1DeltaX;
            view.line1EndY = view.line1StartY + view.line1DeltaY;

            // In the last 0.1 of travel the start point catches up with the end, so the line
            // shrinks to a point.
            if (value > 0.4f) {
                view.line1StartX = view.line1StartX + (view.line1DeltaX / 0.1f) * (value - 0.4f);
                view.line1StartY = view.line1StartY + (view.line1DeltaY / 0.1f) * (value - 0.4f);
            }
            // The alpha falls from 255 at 0.1 to 0 at 0.5.
            view.linePaint1.setAlpha((int) ((0.5f - value) / 0.4f * 255f));
        } else {
            // After its phase the line collapses to a single point, so nothing is drawn.
            view.line1EndX = view.line1StartX;
            view.line1EndY = view.line1StartY;
        }
        // The width is recomputed on every frame, even outside the line's phase. At 0.5 it reaches
        // 7.
        view.linePaint1.setStrokeWidth(9 - (value / 0.5f) * 2);

        // Lines 2 and 3 run the same pattern 0.1 later and in mirrored directions. Line 2 moves
        // left and down, line 3 moves right and up.
        if (value >= 0.1f && value < 0.2f) {
            view.line2EndX = view.line2OriginX - (view.line2DeltaX / 0.1f) * (value - 0.1f);
            view.line2EndY = view.line2OriginY + (view.line2DeltaY / 0.1f) * (value - 0.1f);
            view.line3EndX = view.line3OriginX + (view.line3DeltaX / 0.1f) * (value - 0.1f);
            view.line3EndY = view.line3OriginY - (view.line3DeltaY / 0.1f) * (value - 0.1f);
            view.linePaint2.setAlpha((int) (((value - 0.1f) / 0.1f) * 255f));
            view.linePaint3.setAlpha((int) (((value - 0.1f) / 0.1f) * 255f));
        } else if (value >= 0.1f && value <= 0.6f) {
            // Sliding starts at 0.2, but this branch is entered from 0.2 and the travel is
            // measured from 0.2. The 0.1 check in the condition is already met here.
            view.line2StartX = view.line2OriginX - ((Math.abs(view.viewWidth - view.line2OriginX) - view.line2DeltaX) / 0.4f) * (value - 0.2f);
            view.line2StartY = view.line2OriginY + ((Math.abs(view.viewHeight - view.line2OriginY) - view.line2DeltaY) / 0.4f) * (value - 0.2f);
            view.line2EndX = view.line2StartX - view.line2DeltaX;
            view.line2EndY = view.line2StartY + view.line2DeltaY;

            view.line3StartX = view.line3OriginX + ((Math.abs(view.viewWidth - view.line3OriginX) - view.line3DeltaX) / 0.4f) * (value - 0.2f);
            view.line3StartY = view.line3OriginY - ((Math.abs(view.viewHeight - view.line3OriginY) - view.line3DeltaY) / 0.4f) * (value - 0.2f);
            view.line3EndX = view.line3StartX + view.line3DeltaX;
            view.line3EndY = view.line3StartY - view.line3DeltaY;

            if (value > 0.5f) {
                view.line2StartX = view.line2StartX - (view.line2DeltaX / 0.1f) * (value - 0.5f);
                view.line2StartY = view.line2StartY + (view.line2DeltaY / 0.1f) * (value - 0.5f);

                view.line3StartX = view.line3StartX + (view.line3DeltaX / 0.1f) * (value - 0.5f);
                view.line3StartY = view.line3StartY - (view.line3DeltaY / 0.1f) * (value - 0.5f);
            }

            // At 0.2 the alpha is 0.4/0.4 × 255, which is 255. It falls to 0 at 0.6.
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

        // Lines 4 to 7 each start 0.1 later than the line before. Each grows for 0.1, slides for
        // 0.4 and shrinks during the last 0.1 of its slide.
        if (value >= 0.2f && value < 0.3f) {
            // Growth here is measured from StartX and StartY, not Origin. It relies on the repeat
            // listener having reset Start to Origin.
            view.line4EndX = view.line4StartX + (view.line4DeltaX / 0.1f) * (value - 0.2f);
            view.line4EndY = view.line4StartY + (view.line4DeltaY / 0.1f) * (value - 0.2f);
            view.linePaint4.setAlpha((int) (((value - 0.2f) / 0.1f) * 255f));
        } else if (value >= 0.3f && value < 0.7f) {
            view.line4StartX = view.line4OriginX + (Math.abs(view.viewWidth - view.line4OriginX - view.line4DeltaX) / 0.4f) * (value - 0.3f);
            view.line4StartY = view.line4OriginY + (Math.abs(view.viewHeight - view.line4OriginY - view.line4DeltaY) / 0.4f) * (value - 0.3f);
            view.line4EndX = view.line4StartX + view.line4DeltaX;
            view.line4EndY = view.line4StartY + view.line4DeltaY;

            if (value > 0.6f) {
                view.line4StartX = view.line4StartX + (view.line4DeltaX / 0.1f) * (value - 0.6f);
                view.line4StartY = view.line4StartY + (view.line4DeltaY / 0.1f) * (value - 0.6f);
            }
            view.linePaint4.setAlpha((int) ((0.7f - value) / 0.4f * 255f));
        } else {
            view.line4EndX = view.line4StartX;
            view.line4EndY = view.line4StartY;
        }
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
        // Unlike the other lines the width term is not divided by 0.5. At 1.0 the width is 13 − 2,
        // which is 11.
        view.linePaint7.setStrokeWidth(13 - (value - 0.5f) * 4);

        // One invalidate per frame redraws all seven lines together.
        view.invalidate();
    }
}
