/*
 * Keeps the views of an inflated WiFi animation layout and, through ResultAnimationListener, plays
 * a closing animation when the animated view reports that it has finished. The listener reads
 * state: 1 fades in two rings and a shield image, 2 retints and fades in the outer rings, and any
 * other value does nothing. Both sequences last 280 ms and store their animators back into the
 * holder.
 */
package com.ralrilin.privacy;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.bridazo.test.module.wifi.wifispeedmonitor.WifiAnimatedView;

/**
 * Holds the views and animators of the WiFi animation. state selects which sequence
 * ResultAnimationListener plays when the animated view finishes, and it starts at 0.
 */
final class WifiViewHolder {
    Activity activity;
    View contentView;
    ValueAnimator colorAnimator;
    /**
     * Drives alpha only, not rotation.
     */
    ValueAnimator rotateAnimator;
    ValueAnimator alphaAnimator;
    WifiAnimatedView animatedView;
    ImageView ringIconFour;
    ImageView ringIconOne;
    ImageView ringIconTwo;
    ImageView ringIconThree;
    int state;

    WifiViewHolder(Activity parent) {
        state = 0;
        activity = parent;
        // Inflated without a parent, so the view is not attached to anything here.
        contentView = parent.getLayoutInflater().inflate(R.layout.na, null);
    }

    static final class ResultAnimationListener implements WifiAnimatedView.AnimationEndListener {
        final WifiViewHolder holder;

        ResultAnimationListener(WifiViewHolder holder) {
            this.holder = holder;
        }

        /**
         * ringIconOne, ringIconTwo and ringIconThree are not looked up here, so they must already
         * be set before state 1 or 2 is reached. ringIconFour is found inside the state 2 branch.
         */
        @Override
        public final void onFinished() {
            if (holder.state == 1) {
                holder.ringIconOne.setVisibility(View.INVISIBLE);
                // Values 0 to 7 over 280 ms give 40 ms per unit. Ring three fades in over values 1
                // to 3 and ring two over 4 to 6, each clamped at 1. At value 2, ring three's alpha
                // is (2-1)/2 = 0.5.
                holder.alphaAnimator = ValueAnimator.ofFloat(0.0F, 7.0F);
                holder.alphaAnimator.setDuration(280);
                holder.alphaAnimator.setInterpolator(new LinearInterpolator());
                holder.alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public final void onAnimationUpdate(ValueAnimator animation) {
                        float animatedFloat = (Float) animation.getAnimatedValue();
                        if (animatedFloat > 1.0F) {
                            holder.ringIconThree.setAlpha(Math.min((animatedFloat - 1.0F) / 2.0F, 1.0F));
                            ImageView shieldImage = ((ImageView) holder.contentView.findViewById(R.id.ar4));
                            // The visibility check makes the shield drawable start only once, on
                            // the first frame past value 1. Its drawable must implement
                            // Animatable.
                            if (shieldImage.getVisibility() == View.INVISIBLE) {
                                shieldImage.setVisibility(View.VISIBLE);
                                ((Animatable) shieldImage.getDrawable()).start();
                            }
                        }

                        if (animatedFloat > 4.0F) {
                            holder.ringIconTwo.setAlpha(Math.min((animatedFloat - 4.0F) / 2.0F, 1.0F));
                        }

                    }
                });
                holder.alphaAnimator.start();
            } else if (holder.state == 2) {
                holder.ringIconFour = holder.contentView.findViewById(R.id.ar5);
                // ArgbEvaluator blends each channel between the two ARGB constants. No
                // interpolator is set here, so this animator uses the default
                // accelerate-decelerate curve, while rotateAnimator runs linearly.
                holder.colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), 0xff4dc16b, 0xfffc3b3b);
                holder.colorAnimator.setDuration(280);
                holder.rotateAnimator = ValueAnimator.ofFloat(0.0F, 7.0F);
                holder.rotateAnimator.setDuration(280);
                holder.rotateAnimator.setInterpolator(new LinearInterpolator());
                holder.ringIconOne.setVisibility(View.INVISIBLE);
                holder.ringIconTwo.setVisibility(View.INVISIBLE);
                holder.colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public final void onAnimationUpdate(ValueAnimator animation) {
                        int color = (Integer) animation.getAnimatedValue();
                        // Every color frame builds fresh vector drawables for both rings, tints
                        // them with SRC_ATOP and replaces the previous images.
                        Drawable ringThreeDrawable = VectorDrawableCompat.create(holder.activity.getResources(), R.drawable.z3, null);
                        ringThreeDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                        Drawable ringFourDrawable = VectorDrawableCompat.create(holder.activity.getResources(), R.drawable.z4, null);
                        ringFourDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                        holder.ringIconThree.setImageDrawable(ringThreeDrawable);
                        holder.ringIconFour.setImageDrawable(ringFourDrawable);
                    }
                });
                holder.rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public final void onAnimationUpdate(ValueAnimator animation) {
                        float animationValue = (Float) animation.getAnimatedValue();
                        // From value 3 to 5, ring three and the arr view fade in together; at
                        // value 4 both get alpha (4-3)/2 = 0.5. This alpha is set on the
                        // ImageView, so it still applies while colorAnimator swaps the ring's
                        // drawable.
                        if (animationValue > 3.0F) {
                            holder.ringIconThree.setAlpha(Math.min((animationValue - 3.0F) / 2.0F, 1.0F));
                            holder.contentView.findViewById(R.id.arr).setAlpha(Math.min(((Float) animation.getAnimatedValue() - 3.0F) / 2.0F, 1.0F));
                        }

                    }
                });
                holder.colorAnimator.start();
                holder.rotateAnimator.start();
            }

        }
    }
}
