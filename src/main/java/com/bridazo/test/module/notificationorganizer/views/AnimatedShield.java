/*
 * A layout that builds a shield image and a ring container in code, then plays a staged animation.
 * startAnimation scales and flips the shield in; when it ends, the ring reveal is posted 350 ms
 * later. When the ring reveal ends, it starts the fly-away sequence and calls the finish listener.
 * startY and endY are captured on the first global layout, so before that startAnimation animates
 * y from 0 to 0.
 */
package com.bridazo.test.module.notificationorganizer.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralrilin.privacy.R;
import com.ralrilin.privacy.ViewAnimator;

/**
 * Contain 1 shield image + play animation
 */
public class AnimatedShield extends RelativeLayout {
    /**
     * Ring child, added after shieldImage so it is drawn on top of it.
     */
    ShieldRing badge;
    AppCompatImageView shieldImage;
    /**
     * Vertical position of this view on its first layout, used as the start of the entry move.
     */
    int startY;
    /**
     * Entry end position, 0.5833333 of this view's own height; a height of 240 px gives 140.
     */
    int endY;

    public AnimatedShield(Context context) {
        super(context);
        initViews();
    }

    public AnimatedShield(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public AnimatedShield(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        shieldImage = new AppCompatImageView(getContext());
        shieldImage.setLayoutParams(layoutParams);
        shieldImage.setImageResource(R.drawable.f_);
        shieldImage.setVisibility(INVISIBLE);
        addView(shieldImage);
        badge = new ShieldRing(getContext());
        addView(badge);
        // The positions are captured only once, because the listener removes itself after its
        // first call and later layouts do not change them.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                startY = (int) getY();
                endY = (int) (getHeight() * 0.5833333f);
                // removeOnGlobalLayoutListener exists only from API 16; older releases need the
                // deprecated name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    public final void startAnimation() {
        AnimatorSet set = new AnimatorSet();

        // Over 500 ms this scales from 0 to 1.6 while moving y from startY to endY; the scale of
        // 1.6 is where the fly-away growth resumes.
        ObjectAnimator shrinkAnimator = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat("scaleX", 0.0f, 1.6f),
                PropertyValuesHolder.ofFloat("scaleY", 0.0f, 1.6f),
                PropertyValuesHolder.ofFloat("y", startY, endY)
        ).setDuration(500);
        ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(this, "rotationY", 0, 360).setDuration(375);
        rotateAnimator.setInterpolator(new DecelerateInterpolator());
        // The 125 ms delay plus 375 ms duration makes the flip end together with the 500 ms scale
        // and move.
        rotateAnimator.setStartDelay(125);

        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animator) {
                // The 350 ms delay is posted on the ring view, so it runs on the UI thread after
                // the entry animation has settled.
                badge.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        badge.showRing();
                    }
                }, 350);
            }

            @Override
            public final void onAnimationStart(Animator animator) {
                // The image was set INVISIBLE in initViews; starting at scale 0 hides the moment
                // it appears.
                shieldImage.setVisibility(VISIBLE);
            }
        });

        set.playTogether(shrinkAnimator, rotateAnimator);
        set.start();
    }

    /**
     * Grows the shield, then shrinks it while moving it to the top left corner.
     */
    private static void playFlyAwayAnimation(final AnimatedShield shield) {
        // The growth continues from the 1.6 scale left by startAnimation up to 1.8 over 1333 ms.
        ObjectAnimator growScale = ObjectAnimator.ofPropertyValuesHolder(
                shield,
                PropertyValuesHolder.ofFloat("scaleX", 1.6f, 1.8f),
                PropertyValuesHolder.ofFloat("scaleY", 1.6f, 1.8f));
        growScale.setDuration(1333);

        // Negated dimensions place the targets above and left of the parent's origin by those
        // sizes.
        final int destinationX = -shield.getResources().getDimensionPixelSize(R.dimen.c2);
        final int destinationY = -shield.getResources().getDimensionPixelSize(R.dimen.ch);
        // The origin is read when the ring reveal ends, so it includes the endY reached by the
        // entry move.
        int originX = (int) shield.getX();
        int originY = (int) shield.getY();

        ObjectAnimator fromBigger = ObjectAnimator.ofPropertyValuesHolder(
                shield,
                PropertyValuesHolder.ofFloat("scaleX", 1.8f, 0.3f),
                PropertyValuesHolder.ofFloat("scaleY", 1.8f, 0.3f),
                PropertyValuesHolder.ofFloat("y", originY, destinationY)
        );
        ObjectAnimator translateX = ObjectAnimator.ofFloat(shield, "x",
                originX, destinationX);
        // Only x accelerates while y and scale keep the default easing, so the shield follows a
        // curved path rather than a straight line.
        translateX.setInterpolator(new AccelerateInterpolator());

        AnimatorSet fromBiggerSet = new AnimatorSet();
        // The set duration of 666 ms overrides the durations of both child animators.
        fromBiggerSet.setDuration(666);
        fromBiggerSet.playTogether(fromBigger, translateX);

        AnimatorSet allAnimator = new AnimatorSet();
        allAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animator) {
                // Runs after about 1999 ms (1333 + 666): it swaps the drawable and then, 200 ms
                // later, shifts the shield down by the ck dimension from its current translationY.
                shield.shieldImage.setImageResource(R.drawable.fa);

                int offsetY = shield.getResources().getDimensionPixelSize(R.dimen.ck);
                ObjectAnimator translationAnimation = ObjectAnimator.ofFloat(
                        shield, "translationY",
                        shield.getTranslationY(), offsetY + shield.getTranslationY()
                ).setDuration(250);
                translationAnimation.setStartDelay(200);
                translationAnimation.start();
            }
        });
        // Sequential play means the shrink and move start only after the growth finishes.
        allAnimator.playSequentially(growScale, fromBiggerSet);
        allAnimator.start();
    }

    /**
     * Called when the ring reveal ends, right after the fly-away starts, not when the fly-away
     * finishes.
     */
    AnimationFinishListener finishListener;

    public void setOnAnimationFinishListener(AnimationFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    public interface AnimationFinishListener {
        void onAnimationFinished();
    }

    /**
     * Shield ring class
     */
    final class ShieldRing extends RelativeLayout {
        /**
         * Ring picture; showRing animates its right margin.
         */
        ImageView image;

        /**
         * ShieldRing is an inner class, so it uses the outer instance's finishListener and passes
         * AnimatedShield.this to the static fly-away.
         */
        public ShieldRing(Context context) {
            super(context);

            // Dimensions are truncated to whole pixels by the int cast.
            int ringContainerWidth = (int) getResources().getDimension(R.dimen.c5);
            int ringMarginTop = (int) getResources().getDimension(R.dimen.c4);
            int ringPivotY = (int) getResources().getDimension(R.dimen.c3);

            LayoutParams layoutParams = new LayoutParams(ringContainerWidth, LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, ringMarginTop, 0, 0);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            setLayoutParams(layoutParams);
            setVisibility(INVISIBLE);
            // The ring starts hidden, rotated 135 degrees and scaled to 0.65 around a pivot at c3
            // pixels down; none of these values change later.
            setRotation(135);
            final View view = this;
            ViewAnimator.setPivotY(view, (float) ringPivotY);
            ViewAnimator.setScaleX(view, 0.65f);
            ViewAnimator.setScaleY(view, 0.65f);

            image = new ImageView(getContext());
            LayoutParams ringLayoutParam = new LayoutParams(ringContainerWidth, LayoutParams.WRAP_CONTENT);
            image.setLayoutParams(ringLayoutParam);
            image.setImageResource(R.mipmap.p);
            // MATRIX draws the bitmap unscaled from the top-left corner, so changes in layout size
            // do not stretch it.
            image.setScaleType(ImageView.ScaleType.MATRIX);
            addView(image);
        }

        /**
         * Reveals the ring by shrinking the image's right margin, then lets the shield fly away.
         */
        void showRing() {
            int ringContainerWidth = (int) getResources().getDimension(R.dimen.c5);
            final int ringMarginTop = (int) getResources().getDimension(R.dimen.c4);
            // Animates from the container width down to 0 in 150 ms; each frame's value becomes
            // the image's right margin.
            ValueAnimator ringAnimator = ValueAnimator.ofFloat(ringContainerWidth, 0.0f);
            ringAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public final void onAnimationEnd(Animator animator) {
                    // The fly-away runs before the listener call, so a listener sees the shield
                    // animation already started.
                    playFlyAwayAnimation(AnimatedShield.this);
                    if (finishListener != null) {
                        finishListener.onAnimationFinished();
                    }
                }

                @Override
                public final void onAnimationStart(Animator animator) {
                    // The ring becomes visible only when its reveal begins.
                    ShieldRing.this.setVisibility(VISIBLE);
                }
            });
            ringAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public final void onAnimationUpdate(ValueAnimator animation) {
                    // ofFloat produces boxed Float values, hence the cast.
                    float value = (Float) animation.getAnimatedValue();
                    RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) image.getLayoutParams();
                    // The top margin is reapplied on every frame, and setLayoutParams requests a
                    // new layout so each margin change takes effect.
                    imageParams.setMargins(0, ringMarginTop, (int) value, 0);
                    image.setLayoutParams(imageParams);
                }
            });
            ringAnimator.setDuration(150);
            ringAnimator.start();
        }
    }
}
