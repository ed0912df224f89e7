/*
 * Draws a round button: a filled circle at 5/7 of the half-height with a centre icon on top, and
 * behind it up to five rings that pulse outward. startPulse builds an AnimatorSet of five
 * staggered animators; each writes its ring's alpha and scale into shared arrays that onDraw
 * reads. stopPulse cancels the set and drops it. The icon bitmap is built in onSizeChanged from
 * centerIconRes and rebuilt by setCenterIconSrc once a size is known, while setColor recolours the
 * fill and the rings.
 */
package com.bridazo.test.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.util.AttributeSet;
import android.view.View;

import com.bridazo.test.util.DisplayUtils;
import com.ralrilin.privacy.R;

public class SmartLockerContentButton extends View {

    /**
     * Radius of the fill circle as a fraction of half the view height; rings grow from this
     * fraction to 1, and a 140 px tall view gets a fill radius of 70 × 5/7 = 50 px.
     */
    private static final float CENTRE_SCALE = 5.0f / 7;
    private static final int SAMPLE_COUNT = 5;
    /**
     * Used when no attribute set is given or the colour attribute is missing.
     */
    private static final int DEFAULT_COLOR = Color.parseColor("#66CCFF");

    /**
     * -1 marks that no icon size has been computed yet; setCenterIconSrc only builds a bitmap when
     * both sizes are positive.
     */
    private int iconWidth = -1;
    private int iconHeight = -1;

    private Paint fillPaint;
    /**
     * Index i in ringPaints and ringScales belongs to ring i, written by animator i and recoloured
     * by setColor with its alpha kept.
     */
    private Paint[] ringPaints = new Paint[SAMPLE_COUNT];
    private float[] ringScales = new float[SAMPLE_COUNT];
    private Bitmap centerIcon;
    private int color;
    private int centerIconRes;

    private AnimatorSet pulseAnimator;

    public SmartLockerContentButton(final Context context) {
        super(context);
        initAttributes(context, null);
    }

    public SmartLockerContentButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public SmartLockerContentButton(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public SmartLockerContentButton(final Context context, final AttributeSet attrs, final int defStyleAttr,
                                    final int defStyleRes) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * Attributes are read by index, 0 for the colour and 1 for the icon resource; without an
     * attribute set, the default colour and R.mipmap.ic_launcher are used.
     */
    private void initAttributes(Context context, AttributeSet attributeSet) {
        if (attributeSet != null) {
            TypedArray attributes = context.obtainStyledAttributes(attributeSet, R.styleable.SmartLockerContentButton);
            color = attributes.getColor(0, DEFAULT_COLOR);
            centerIconRes = attributes.getResourceId(1, R.mipmap.ic_launcher);
            attributes.recycle();
        } else {
            this.color = DEFAULT_COLOR;
            this.centerIconRes = R.mipmap.ic_launcher;
        }

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(this.color);

        for (int i = 0; i < SAMPLE_COUNT; i++) {
            ringScales[i] = CENTRE_SCALE;
            ringPaints[i] = new Paint();
            ringPaints[i].setStyle(Paint.Style.FILL);
            ringPaints[i].setAntiAlias(true);
            ringPaints[i].setColor(this.color);
            // Rings start fully transparent, so onDraw skips them until a pulse starts.
            ringPaints[i].setAlpha(0);
        }
    }

    /**
     * Five animators of 760 ms start 600 ms apart (0, 600 … 2400 ms), so one run lasts 3160 ms and
     * then stops; calling this again on an existing set cancels it and replays it from the start.
     */
    public final void startPulse() {
        if (pulseAnimator == null) {
            ValueAnimator[] animators = new ValueAnimator[SAMPLE_COUNT];
            for (int i = 0; i < SAMPLE_COUNT; i++) {
                animators[i] = ValueAnimator.ofFloat(0, 1);
                animators[i].setDuration(760);
                animators[i].setStartDelay(600 * i);
                animators[i].setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator());
                final int ringIndex = i;
                animators[i].addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(final ValueAnimator animation) {
                        final float percent = (float) animation.getAnimatedValue();
                        // At percent 0.5 the alpha is (int)(0.5 × 255) = 127 and the scale is 5/7
                        // + 2/7 × 0.5 = 6/7, so the ring fades as it expands toward half the view
                        // height.
                        ringPaints[ringIndex].setAlpha((int) ((1 - percent) * 255));
                        ringScales[ringIndex] = CENTRE_SCALE + (1 - CENTRE_SCALE) * percent;
                        invalidate();
                    }
                });
                animators[i].addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(final Animator animation) {
                        // The reset ring has the fill circle's radius and is covered by the fill
                        // drawn after it, so it only shows once it grows.
                        ringPaints[ringIndex].setAlpha(255);
                        ringScales[ringIndex] = CENTRE_SCALE;
                        invalidate();
                    }
                });
            }

            pulseAnimator = new AnimatorSet();
            pulseAnimator.playTogether(animators);
            pulseAnimator.start();
        } else {
            pulseAnimator.cancel();
            pulseAnimator.start();
        }
    }

    /**
     * Clearing the field makes the next startPulse build fresh animators.
     */
    public final void stopPulse() {
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
            pulseAnimator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < SAMPLE_COUNT; i++) {
            if (ringPaints[i].getAlpha() > 0) {
                // The ring radius is the integer half-height times the ring's scale, so at scale 1
                // a ring reaches the top and bottom edges.
                canvas.drawCircle(getWidth() / 2, getHeight() / 2,
                        getHeight() / 2 * ringScales[i], ringPaints[i]);
            }
        }

        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getHeight() / 2 * CENTRE_SCALE, fillPaint);

        // The icon is centred using its computed size and drawn with fillPaint.
        if (centerIcon != null) {
            canvas.drawBitmap(centerIcon, getWidth() / 2 - iconWidth / 2,
                    getHeight() / 2 - iconHeight / 2, fillPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Drawable img = null;

        // A zero dimension clears the icon, so nothing is drawn in the centre until a real size
        // arrives.
        if (h == 0 || w == 0) {
            iconWidth = -1;
            iconHeight = -1;
            centerIcon = null;
            return;
        }

        // An Exception or Error from loading leaves img null, and the icon is then cleared below.
        try {
            img = VectorDrawableCompat.create(getResources(), centerIconRes, null);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        if (img != null) {
            int getIconWidth = img.getIntrinsicWidth();
            int getIconHeight = img.getIntrinsicHeight();
            // Non-positive intrinsic sizes become 1, so the division below is never by zero.
            if (getIconWidth <= 0) {
                getIconWidth = 1;
            }
            if (getIconHeight <= 0) {
                getIconHeight = 1;
            }
            // Scales the icon so its area equals the square of the fill radius r = h × 5/7 × 0.5;
            // for h = 140 and a 24×24 icon, r = 50 and scale = √(2500/576) ≈ 2.08, giving a 50×50
            // icon.
            float scale = (float) Math.sqrt(h * CENTRE_SCALE * 0.5f * (h * CENTRE_SCALE * 0.5f)
                    / getIconHeight / getIconWidth);
            iconWidth = (int) (getIconWidth * scale);
            iconHeight = (int) (getIconHeight * scale);
            // keep the icon within 80% of the view height
            if (iconHeight > h * 0.8f) {
                // Example: a 10×100 icon in a 140 px view scales by √(2500/1000) ≈ 1.58 to 15×158,
                // and since 158 > 112 the width becomes (int)(15 × 112 / 158) = 10 and the height
                // 112.
                iconWidth = (int) (iconWidth * h * 0.8f / iconHeight);
                iconHeight = (int) (h * 0.8f);
            }
            centerIcon = DisplayUtils.drawableToBitmap(img, iconWidth, iconHeight);
        } else {
            iconWidth = -1;
            iconHeight = -1;
            centerIcon = null;
        }
    }

    /**
     * Before a size is computed, only the resource id is stored and onSizeChanged loads it later;
     * after that, the new icon is drawn at the size computed for the previous one.
     */
    public void setCenterIconSrc(int resId) {
        centerIconRes = resId;
        if (iconWidth > 0 && iconHeight > 0) {
            Drawable img = null;
            try {
                img = VectorDrawableCompat.create(getResources(), centerIconRes, null);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
            centerIcon = img != null ? DisplayUtils.drawableToBitmap(img, iconWidth, iconHeight) : null;
            invalidate();
        }
    }

    public void setColor(int color) {
        this.color = color;
        fillPaint.setColor(this.color);
        for (int i = 0; i < SAMPLE_COUNT; i++) {
            // Paint.setColor also replaces the alpha, so each ring's current alpha is saved and
            // restored to keep a running pulse intact.
            int alpha = ringPaints[i].getAlpha();
            ringPaints[i].setColor(this.color);
            ringPaints[i].setAlpha(alpha);
        }

        invalidate();
    }
}
