/*
 * Hosts one AppCompatButton on a rounded GradientDrawable and animates it from a centred round
 * shape to full width, then pulses its text size and draws an expanding ring on the background.
 * init saves and removes the layout's own background, starts the button text and the whole layout
 * fully transparent, and builds the shared roundBackground. onSizeChanged sets the button's
 * starting margins and corner radius from the layout size, which startAnimation then changes in
 * place, so startAnimation must run after layout. When the ring finishes, the saved background
 * goes onto the button and the ExpandStateListener is told.
 */
package com.bridazo.test.module.promote.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.ralrilin.privacy.R;

public class ExpandButtonGroup extends RelativeLayout {
    /**
     * Whatever background the layout had when built; it is cleared from the layout in init and put
     * on the button when the ring animation ends.
     */
    private Drawable originalBackground;
    /**
     * Read only in onSizeChanged; when true the button starts at full width with 2dp corners
     * instead of being narrowed to a centred round shape.
     */
    public boolean compact;
    /**
     * Written by the ring animator on every frame and read by roundBackground.draw.
     */
    private float rippleRadius;
    private float strokeWidth;
    private boolean drawRipple;
    public int padding;
    public AppCompatButton button;

    public boolean expanding;
    private float baseTextSize;

    /**
     * Draws the normal fill, then the ring while drawRipple is set. The drawable lies in button
     * coordinates, so subtracting padding moves the layout's centre into button space, which holds
     * once the side margins have shrunk to padding.
     */
    public GradientDrawable roundBackground = new GradientDrawable() {
        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);
            if (drawRipple) {
                canvas.drawCircle((getWidth() >> 1) - padding, (getHeight() >> 1) - padding, rippleRadius, ripplePaint);
            }
        }
    };
    private Paint ripplePaint = new Paint();
    private ExpandStateListener stateListener;

    public ExpandButtonGroup(Context context) {
        super(context);
        init(context);
    }

    public ExpandButtonGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ExpandButtonGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        originalBackground = getBackground();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(null);
        } else {
            setBackgroundDrawable(null);
        }

        // Ring stroke of 32dp, for example 64 px at density 2.
        strokeWidth = 32 * context.getResources().getDisplayMetrics().density;
        ripplePaint.setColor(0xffffffff);
        ripplePaint.setStyle(Paint.Style.STROKE);
        ripplePaint.setStrokeWidth(strokeWidth);

        button = new AppCompatButton(context);
        roundBackground.setShape(GradientDrawable.RECTANGLE);
        roundBackground.setColor(ContextCompat.getColor(context, R.color.b7));
        button.setBackgroundDrawable(roundBackground);
        button.setTextSize(16);
        button.setTextColor(0xffffffff);
        // setTextSize(16) is in sp but getTextSize returns px, so dividing by scaledDensity gives
        // about 16 again; the scale animator feeds this value back through setTextSize as sp.
        baseTextSize = button.getTextSize() / getResources().getDisplayMetrics().scaledDensity;

        // Clearing the alpha byte hides the text; startAnimation later ORs an alpha back in.
        button.setTextColor(button.getCurrentTextColor() & 0x00ffffff);
        button.setTextColor(button.getCurrentTextColor() & 0x00ffffff);
        addView(button);

        padding = (int) (4 * context.getResources().getDisplayMetrics().density);
        // The whole group starts invisible; ExpandScaleUpdateListener raises its alpha.
        setAlpha(0);
    }

    /**
     * With firstTime set, the first 400 ms animator shrinks the side margins, rounds the corners
     * down and fades the text in; otherwise it only fades the text in. When it ends, the text
     * pulse and the ring start together after a further 400 ms.
     */
    public final void startAnimation(final boolean firstTime) {
        button.setBackgroundDrawable(roundBackground);

        // Corner radius that makes the button round, for example 100 - 8 → 42 at height 100 px and
        // padding 8 px.
        final int startRadius = getHeight() / 2 - padding;
        // The radius less 2dp, for example 42 - 4 = 38 at density 2, so startRadius - endRadius at
        // fraction 1 always leaves 2dp, the same as the compact corner.
        final int endRadius = (int) (startRadius - 2.0f * getResources().getDisplayMetrics().density);

        final int textColor = button.getCurrentTextColor() & 0x00ffffff;

        // Same inset as onSizeChanged; for 300 x 100 px it is 100 px on each side.
        final int sideInset = (getWidth() - getHeight()) / 2;

         // These are the params that onSizeChanged installed; changing their margins and calling
         // requestLayout moves the button without making new params.
         final RelativeLayout.LayoutParams params = (LayoutParams) button.getLayoutParams();
        ValueAnimator va = ValueAnimator.ofFloat(0, 1);
        va.addUpdateListener(firstTime ? new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator va) {
                float fraction = (float) va.getAnimatedValue();
                // The inset falls linearly with fraction, for example 100 px gives 50 px at
                // fraction 0.5 and 0 at the end.
                int inset = (int) (sideInset * (1 - fraction));
                params.setMargins(padding + inset, padding, inset + padding, padding);
                button.requestLayout();

                // For the example numbers the radius goes from 42 to 42 - 38 = 4 px.
                roundBackground.setCornerRadius(startRadius - endRadius * fraction);
                // OR-ing the alpha byte works because textColor has its alpha cleared when it is
                // captured above.
                button.setTextColor(((int) (255 * fraction)) << 24 | textColor);
            }
        } : new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator va) {
                float fraction = (float) va.getAnimatedValue();
                // The margins and corners are left as onSizeChanged set them, and only the text
                // fades in.
                button.setTextColor(((int) (255 * fraction)) << 24 | textColor);
            }
        });
        va.setInterpolator(new FastOutSlowInInterpolator());
        va.setDuration(400);

        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Text size keyframes rise 15% and come back, for example 16 → 18.4 → 16 sp.
                ValueAnimator scaleAnimator = ValueAnimator.ofFloat(baseTextSize, baseTextSize * 1.15f, baseTextSize);
                scaleAnimator.setDuration(750);
                scaleAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                scaleAnimator.setStartDelay(400);
                scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator va) {
                        float size = (float) va.getAnimatedValue();
                        button.setTextSize(size);
                    }
                });
                scaleAnimator.start();

                ValueAnimator rippleAnimator = ValueAnimator.ofFloat(0, 1);
                rippleAnimator.setInterpolator(new FastOutSlowInInterpolator());
                rippleAnimator.setDuration(1000);
                rippleAnimator.setStartDelay(400);
                rippleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator va) {
                        float fraction = (float) va.getAnimatedValue();
                        // The radius grows from half the height to about half the width plus half
                        // the height, both less padding. For 300 x 100 px with padding 8 it goes
                        // from 42 to 142 + 50 - 8 = 184.
                        rippleRadius = fraction * ((getWidth() >> 1) - padding) + (getHeight() >> 1) - padding;
                        // Fraction of the gradient radius (the ring's outer edge) at which the
                        // inner edge lies, for example (42 - 32) / (42 + 32) ≈ 0.135. The colour
                        // stops run transparent, opaque, opaque, transparent between that point
                        // and 1, which softens both edges of the stroke.
                        float innerStop = (rippleRadius - strokeWidth / 2) / (rippleRadius + strokeWidth / 2);
                        ripplePaint.setShader(new RadialGradient((getWidth() >> 1) - padding, (getHeight() >> 1) - padding, rippleRadius + strokeWidth / 2,
                                new int[] {
                                        0x0076d9ff, 0xff76d9ff, 0xff76d9ff, 0x0076d9ff}, new float[]{
                                innerStop, 0.6f + innerStop * 0.4f, 0.8f + innerStop * 0.2f, 1
                        }, Shader.TileMode.CLAMP));
                        // The drawable must be redrawn for the new shader and radius to show.
                        roundBackground.invalidateSelf();
                    }
                });

                rippleAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // The ring is drawn only while this animator runs.
                        drawRipple = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        drawRipple = false;
                        roundBackground.invalidateSelf();

                        expanding = false;
                        // roundBackground is replaced here, and startAnimation puts it back at its
                        // start.
                        button.setBackgroundDrawable(originalBackground);
                        if (stateListener != null) {
                            stateListener.onExpandEnd();
                        }
                    }
                });
                rippleAnimator.start();
            }
        });

        va.start();
    }

    public Button getButton() {
        return button;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Margins of (w - h) / 2 plus padding leave the button h - 2·padding wide. At 300 x 100 px
        // with padding 8 it is 84 px wide with a 42 px radius, so it looks round.
        if (!compact) {
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int inset = (w - h) / 2;
            params.setMargins(padding + inset, padding, inset + padding, padding);
            button.setLayoutParams(params);
            roundBackground.setCornerRadius((h / 2.0f) - padding);
        } else {
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(padding, padding, padding, padding);
            button.setLayoutParams(params);
            // 2dp corners, the same radius the full expansion ends with.
            roundBackground.setCornerRadius(2.0f * getResources().getDisplayMetrics().density);
        }
    }

    public void setExpandStateListener(ExpandStateListener listener) {
        stateListener = listener;
    }

    /**
     * Called once, when the ring animation ends.
     */
    public interface ExpandStateListener {
        void onExpandEnd();
    }
}
