/*
 * Plays a looping guide animation in a RelativeLayout inflated from R.layout.hi. After the first
 * layout pass, fadeInAnimator fades frameIcon in. When it ends, a set slides frameIcon, topIcon
 * and glowImage sideways while recolouring both vector icons; then frameIcon fades out and
 * fadeInAnimator starts again. Each stage checks dismissRequested before starting the next, so
 * setting it true lets the current stage finish and then stops the loop. The start listener of
 * fadeInAnimator returns every moved or recoloured view to its starting state, which lets the
 * cycle repeat.
 */
package com.ralrilin.privacy;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Privacy Guide View.
 */
public final class PrivacyGuideView extends RelativeLayout {
    /**
     * Checked at every stage boundary of the loop; once it is true, no further stage is started.
     */
    boolean dismissRequested = false;
    AppCompatImageView topIcon;
    AppCompatImageView bottomIcon;
    AppCompatImageView frameIcon;
    ImageView glowImage;
    /**
     * A frame animation used as frameIcon's background and restarted each time the slide begins.
     */
    AnimationDrawable frameAnimation;

    ObjectAnimator fadeInAnimator;

    public PrivacyGuideView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.hi, this);

        topIcon = (AppCompatImageView) findViewById(R.id.h8);
        bottomIcon = (AppCompatImageView) findViewById(R.id.h7);
        frameIcon = (AppCompatImageView) findViewById(R.id.h6);
        glowImage = (ImageView) findViewById(R.id.h9);

        // setOneShot(true) makes it stop on its last frame instead of cycling, so each slide plays
        // the frames once.
        frameAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.am);
        frameIcon.setBackgroundDrawable(frameAnimation);
        frameAnimation.setOneShot(true);

        // fade-in animator
        final View fadeView = findViewById(R.id.w1);
        // post defers the 350 ms fade of R.id.w1 from 0 to full alpha until the view has been
        // attached.
        fadeView.post(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator fadeViewAnimator = ObjectAnimator.ofFloat(fadeView, "alpha", 0, 1);
                fadeViewAnimator.setDuration(350);
                fadeViewAnimator.start();
            }
        });

        // start animations after layout done.
        topIcon.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Built here because the slide distance depends on bottomIcon's measured width,
                // which is zero before layout. The start delay of 840 ms also applies on every
                // restart, so each cycle begins with that pause before the 240 ms fade.
                fadeInAnimator = ObjectAnimator.ofFloat(frameIcon, "alpha", 0, 1);
                fadeInAnimator.setDuration(240);
                fadeInAnimator.setStartDelay(840);
                fadeInAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Resets what the previous cycle moved or faded and installs fresh
                        // drawables, which drops the colour filters applied during the slide.
                        frameIcon.setTranslationX(0);
                        glowImage.setAlpha(0f);
                        glowImage.setTranslationX(0);
                        topIcon.setTranslationX(0);
                        topIcon.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.uv, null));
                        topIcon.invalidate();
                        bottomIcon.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.uu, null));
                        bottomIcon.invalidate();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (!dismissRequested) {
                            final VectorDrawableCompat shieldDrawable = VectorDrawableCompat.create(getResources(), R.drawable.uv, null);
                            final VectorDrawableCompat cameraDrawable = VectorDrawableCompat.create(getResources(), R.drawable.uu, null);

                            // Horizontal displacement shared by the sliding elements.
                            int displacement = bottomIcon.getWidth() / 2 + (int) getResources().getDimension(R.dimen.ov) * -1;
                            // displacement is half of bottomIcon's width minus the R.dimen.ov
                            // dimension truncated to int; for example, a 120 px width and a 24.5
                            // px dimension give 60 - 24 = 36 px. The frame, the top icon and the
                            // glow all slide by this amount.
                            ObjectAnimator frameAnimator = ObjectAnimator.ofFloat(frameIcon, "translationX", 0, displacement);
                            // Restarts the one-shot frame sequence as the slide begins; it is
                            // stopped first because start has no effect while the drawable is
                            // still running.
                            frameAnimator.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    if (frameAnimation.isRunning()) {
                                        frameAnimation.stop();
                                    }
                                    frameAnimation.start();
                                }
                            });
                            frameAnimator.setInterpolator(new EaseInOutInterpolator());

                            ObjectAnimator shredAnimator = ObjectAnimator.ofFloat(topIcon, "translationX", 0, displacement);
                            shredAnimator.setInterpolator(new EaseInOutInterpolator());

                            ObjectAnimator glowAnimator = ObjectAnimator.ofFloat(glowImage, "translationX", 0, displacement);
                            glowAnimator.setInterpolator(new EaseInOutInterpolator());

                            // Fades the glow in to 0.7 alpha during the slide; the next cycle's
                            // start listener sets it back to 0.
                            PropertyValuesHolder glowImageAlpha = PropertyValuesHolder.ofFloat("alpha", 0f, 0.7f);
                            ObjectAnimator glowImageAlphaAnimator = ObjectAnimator.ofPropertyValuesHolder(glowImage, glowImageAlpha);

                            // ArgbEvaluator blends the two colours channel by channel, and each
                            // update tints the drawable with SRC_ATOP and sets it on the icon.
                            // create can return null, in which case the icon is only invalidated.
                            ValueAnimator shieldColorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(),
                                    getResources().getColor(R.color.kp), getResources().getColor(R.color.kq));
                            shieldColorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    if (shieldDrawable != null) {
                                        shieldDrawable.setColorFilter((Integer) animation.getAnimatedValue(), PorterDuff.Mode.SRC_ATOP);
                                        topIcon.setImageDrawable(shieldDrawable);
                                    }
                                    topIcon.invalidate();
                                }
                            });
                            // DecelerateInterpolator with factor 1.5 makes the colour change
                            // quickly at first and slowly near the end.
                            shieldColorAnimator.setInterpolator(new DecelerateInterpolator(1.5f));

                            ValueAnimator cameraColorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(),
                                    getResources().getColor(R.color.kn), getResources().getColor(R.color.ko));
                            cameraColorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    if (cameraDrawable != null) {
                                        cameraDrawable.setColorFilter((Integer) animation.getAnimatedValue(), PorterDuff.Mode.SRC_ATOP);
                                        bottomIcon.setImageDrawable(cameraDrawable);
                                    }
                                    bottomIcon.invalidate();
                                }
                            });
                            cameraColorAnimator.setInterpolator(new DecelerateInterpolator(1.5f));

                            // setDuration gives all six children 840 ms, starting after 120 ms.
                            // One full cycle therefore lasts 840 + 240 + 120 + 840 + 280 = 2320 ms
                            // before the next fade-in delay begins again.
                            AnimatorSet animatorSet = new AnimatorSet();
                            animatorSet.playTogether(frameAnimator, shredAnimator, glowAnimator, glowImageAlphaAnimator, shieldColorAnimator, cameraColorAnimator);
                            animatorSet.setDuration(840);
                            animatorSet.setStartDelay(120);
                            animatorSet.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    if (!dismissRequested) {
                                        // Fades frameIcon out over 280 ms and, when that ends,
                                        // restarts fadeInAnimator, which closes the loop.
                                        ObjectAnimator hideFrameAnimator = ObjectAnimator.ofFloat(frameIcon, "alpha", 1, 0);
                                        hideFrameAnimator.setDuration(280);
                                        hideFrameAnimator.addListener(new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                if (!dismissRequested) {
                                                    fadeInAnimator.start();
                                                }
                                            }
                                        });
                                        hideFrameAnimator.start();
                                    }
                                }
                            });
                            animatorSet.start();
                        }
                    }
                });
                // Starts the first cycle; each later cycle is started by hideFrameAnimator's end
                // listener.
                fadeInAnimator.start();

                // Removed after the first call so the loop is set up only once; 16 is the API
                // level where the method was renamed.
                if (Build.VERSION.SDK_INT >= 16) {
                    topIcon.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    topIcon.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
        // The header gets the same string that OverlayView uses as its default header.
        TextView header = (TextView) findViewById(R.id.hd);
        header.setText(R.string.c4);
    }

    /**
     * Set description text.
     */
    public final void setDescription(String text) {
        // Mirrors OverlayView.setDescription for this layout.
        TextView description = (TextView) findViewById(R.id.h5);
        description.setText(text);
    }
}
