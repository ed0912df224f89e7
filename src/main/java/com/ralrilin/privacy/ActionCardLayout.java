/*
 * A card view that inflates its layout, looks up its child views once in the constructor, and
 * exposes setters for title, body, action text and click handling plus getters for its two image
 * views. playEntranceAnimation waits 280 ms, then over 200 ms slides and fades the card in, grows
 * and fades in the icon container and fades in the bottom bar; when that ends it starts the action
 * button flashing. release sets a flag that blocks a later entrance start and the end-of-animation
 * work, and turns off the button's flashEnabled field.
 */
package com.ralrilin.privacy;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridazo.test.view.FlashButton;

public final class ActionCardLayout extends RelativeLayout implements ActionCardView {
    private View bottomBar;
    private FrameLayout contentContainer;
    private View shadowView;
    private AppCompatImageView iconImage;
    private View iconContainer;
    private TextView titleText;
    private TextView bodyText;
    private FlashButton actionButton;
    private View cardView;
    private AppCompatImageView primaryImage;
    private ContentListener listener;
    /**
     * Set only by release and never cleared. It is checked both before the animation starts and
     * when it ends, because release can arrive during the 280 ms delay or the 200 ms run.
     */
    private boolean isDisabled;

    public ActionCardLayout(Context context) {
        super(context);
        inflate(context, R.layout.m4, this);
        cardView = findViewById(R.id.a9p);
        iconContainer = findViewById(R.id.a9q);
        bottomBar = findViewById(R.id.a9m);
        primaryImage = (AppCompatImageView) findViewById(R.id.a7i);
        iconImage = (AppCompatImageView) findViewById(R.id.wh);
        titleText = (TextView) findViewById(R.id.a9s);
        bodyText = (TextView) findViewById(R.id.a9o);
        actionButton = (FlashButton) findViewById(R.id.a9n);
        contentContainer = (FrameLayout) findViewById(R.id.a7j);
        shadowView = findViewById(R.id.a9r);
        // The medium-weight sans-serif family is requested by name from API 21 on; older versions
        // get the plain SANS_SERIF typeface instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            actionButton.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        } else {
            actionButton.setTypeface(Typeface.SANS_SERIF);
        }
    }

    @Override
    public void playEntranceAnimation() {
        if (isDisabled) {
            return;
        }
        // The card starts 90 px below its resting place and fully transparent, and ends at
        // translation 0 and full opacity.
        ObjectAnimator translationY = ObjectAnimator.ofFloat(cardView, "translationY",
                new float[]{90F, 0.0F});
        ObjectAnimator alpha = ObjectAnimator.ofFloat(cardView, "alpha",
                new float[]{0.0F, 1.0F});
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(iconContainer, "scaleX",
                new float[]{0.3F, 1.0F});
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(iconContainer, "scaleY",
                new float[]{0.3F, 1.0F});
        ObjectAnimator iconAccessAlpha = ObjectAnimator.ofFloat(iconContainer, "alpha",
                new float[]{0.0F, 1.0F});
        ObjectAnimator bottomBarBlpha = ObjectAnimator.ofFloat(bottomBar, "alpha",
                new float[]{0.0F, 1.0F});

        // The interpolator and duration set on the AnimatorSet apply to all six child animators,
        // so they run in step for 200 ms.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new EaseOutInterpolator());
        animatorSet.setDuration(200L);

        animatorSet.playTogether(translationY, alpha, scaleX, scaleY, iconAccessAlpha, bottomBarBlpha);
        // With this delay the animation ends about 480 ms after the call (280 + 200).
        animatorSet.setStartDelay(280);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            public final void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                if (isDisabled) {
                    return;
                }
                // onAnimationEnd also runs after a cancel, so every animated property is pinned to
                // its final value here, leaving the card fully shown even if the set stopped
                // midway.
                cardView.setTranslationY(0.0F);
                cardView.setAlpha(1.0F);
                iconContainer.setScaleX(1.0F);
                iconContainer.setScaleY(1.0F);
                iconContainer.setAlpha(1.0F);
                bottomBar.setAlpha(1.0F);

                actionButton.setRepeatCount(10);
                actionButton.startFlash();

            }
        });
        animatorSet.start();
    }

    @Override
    public final void addContent(View view) {
        // Each added view fills the container in both directions; several calls stack them, with
        // later ones drawn on top.
        contentContainer.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public final void release() {
        isDisabled = true;
        actionButton.flashEnabled = false;
    }

    @Override
    public final View getContentView() {
        // Returns the card itself, which callers place in their own view hierarchy.
        return this;
    }

    @Override
    public final AppCompatImageView getIconView() {
        return iconImage;
    }

    @Override
    public final AppCompatImageView getPrimaryView() {
        return primaryImage;
    }

    @Override
    public final void setActiveClickListener(View.OnClickListener onClickListener) {
        actionButton.setOnClickListener(onClickListener);
    }

    @Override
    public final void setContentAction(CharSequence text) {
        actionButton.setText(text);
    }

    @Override
    public final void setContentBody(CharSequence title) {
        bodyText.setText(title);
    }

    public final void setContentListener(ContentListener contentListener) {
        listener = contentListener;
    }

    @Override
    public final void setContentTitle(CharSequence title) {
        titleText.setText(title);
    }
}
