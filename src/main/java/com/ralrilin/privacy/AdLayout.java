/*
 * Wraps an ad view in a RelativeLayout that adds padding, margins and an optional close button,
 * and reveals the layout only once it is on screen. setUpLayout must run after adView is assigned:
 * it rebuilds the children, posts a visibility check, and starts the close-button countdown either
 * at once or later through AppearanceTask. showWhenVisible retries at a fixed interval until the
 * root has a visible rectangle, then shows it, with a slide or flip when "rotate" is set, and
 * calls the show listener. The countdown shows the remaining seconds on the button and, when it
 * ends, turns it into a clickable X that calls release and then the close listener. release clears
 * the view and context references held here.
 */
package com.ralrilin.privacy;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * ad layout for wrapping ad view
 */

public final class AdLayout extends AdOverlayBase {

    final int closeButtonWidth = 14;
    final int closeButtonHeight = 14;
    /**
     * Application context taken in the constructor and used to build the root and close-button
     * views; release sets it to null.
     */
    Context context;
    TextView closeButton;
    public RelativeLayout closeButtonContainer;
    /**
     * Countdown for the close-button delay; assigned only when a closeButtonDelay setting exists,
     * otherwise it stays null.
     */
    public CountDownTimer delayTimer;
    /**
     * Seconds already displayed during the current countdown. onTick fires every 250 ms, so the
     * same rounded-up second arrives up to four times, and this list makes each number and its
     * pulse appear once.
     */
    ArrayList<Integer> shownSeconds = new ArrayList<>();
    public RelativeLayout rootLayout;
    /**
     * Ad content supplied by the caller; setUpLayout and pxToDp both dereference it, so it must be
     * assigned before either is called.
     */
    public View adView;
    public ReadyListener readyListener;
    public CloseListener closeListener;
    public ShowListener showListener;
    /**
     * Pending delayed task that adds the close button; assigned only when a
     * closeButtonAppearanceDelay setting exists.
     */
    public AppearanceTask appearanceTask;

    public AdLayout(Context context){

        // Only the application context is kept, so the views built below come from it and this
        // object does not hold on to the caller's context.
        this.context = context.getApplicationContext();
        rootLayout = new RelativeLayout(this.context);

        // Forces left-to-right so the right-aligned close button stays at the right edge even in
        // right-to-left locales; the call exists only from Jelly Bean MR1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            rootLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

    }

    /**
     * show the Ad view when it becomes visible
     */
    static void showWhenVisible(final AdLayout layout, final int time){

        // Once release has set rootLayout to null this returns without rescheduling, which ends
        // the retry loop.
        if (layout.rootLayout != null) {
            Rect rect = new Rect();
            layout.rootLayout.getHitRect(rect);

            // getLocalVisibleRect overwrites the hit rect filled above and returns true only when
            // some part of the root is on screen.
            if (layout.rootLayout.getLocalVisibleRect(rect)) {

                if (layout.rootLayout != null) {
                    // check if animation is required
                    if (layout.getBooleanValue("rotate")) {

                        ObjectAnimator animator;

                        // Below Jelly Bean the layout is shown at once without any animation.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

                            // Mraid ads slide in from the right, translationX going from the full
                            // width, e.g. 1080 px, to 0 over 800 ms; other ads flip about the Y
                            // axis from 270 to 360 degrees over 1200 ms.
                            if (layout.getBooleanValue("mraidAd")) {

                                animator = ObjectAnimator.ofFloat(layout.rootLayout, "translationX", layout.rootLayout.getWidth(), 0f);
                                animator.setDuration(800);

                            } else {

                                animator = ObjectAnimator.ofFloat(layout.rootLayout, "rotationY", 270, 360);
                                animator.setDuration(1200);
                            }

                            animator.setInterpolator(new AccelerateDecelerateInterpolator());

                            final AdLayout adLayout = layout;
                            animator.addListener(new Animator.AnimatorListener() {

                                @Override
                                public void onAnimationStart(Animator animator) {

                                    // setUpLayout made the root INVISIBLE when rotate is set, so
                                    // it becomes visible only as the animation begins.
                                    adLayout.rootLayout.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {

                                    // With animation the show listener fires after it ends, not
                                    // when it starts.
                                    adLayout.notifyShowListener();
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }
                            });

                            animator.start();
                        } else {
                            layout.rootLayout.setVisibility(View.VISIBLE);
                            layout.notifyShowListener();
                        }


                    } else {
                        layout.rootLayout.setVisibility(View.VISIBLE);
                        layout.notifyShowListener();
                    }
                }

            } else {
                // periodically check for visibility and then show the layout
                Handler handler = new Handler();
                final AdLayout adLayout = layout;

                // new Handler() binds to the calling thread's looper, which is the UI thread when
                // reached through rootLayout.post. The check repeats every time ms, 1500 from
                // setUpLayout, until the root is visible or released.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showWhenVisible(adLayout, time);
                    }
                },time);
            }
        }

    }

    // set the button background
    private void applyButtonBackground(int[] colors){
        // Two-color vertical gradient, first color at the top; closeButton must already exist,
        // since the result is set on it.
        GradientDrawable shape = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        shape.setShape(0x1/*oval*/);
        // Stroke is 6 px wide; -1 as an ARGB int is 0xFFFFFFFF, opaque white.
        shape.setStroke(6, -1);
        // Alpha 230 of 255, about 90 percent opaque.
        shape.setAlpha(230);
        // Gradient type 0 is a linear gradient.
        shape.setGradientType(0);

        // setBackground exists from Jelly Bean; older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            closeButton.setBackground(shape);

        } else {
            closeButton.setBackgroundDrawable(shape);

        }

    }

    // start the delay timer
    private void startCountdown(){

        // check if the button delay has been set
        if (hasValue("closeButtonDelay")) {

            // setup a timer with the delay time
            delayTimer = new CountDownTimer(getIntValue("closeButtonDelay"), 250) {

                // CountDownTimer delivers ticks through a Handler on the thread that started it,
                // so startCountdown must run on a looper thread such as the UI thread. Ticks
                // arriving after release are ignored because closeButton is null then.
                @Override
                public void onTick(long timeRemaining) {

                    // show the counter
                    if (closeButton != null){
                        // Rounds up: 2300 ms left shows 3, and anything from 1 to 1000 ms shows 1,
                        // so a 5000 ms delay typically displays 5, 4, 3, 2, 1.
                        int seconds = (int)Math.ceil((float)timeRemaining/1000d);

                        // check if number shown
                        if (!shownSeconds.contains(seconds)){

                            // add current number
                            shownSeconds.add(seconds);

                            // display the number
                            closeButton.setText(String.format(Locale.getDefault(), Integer.toString(seconds)));

                            // scale animation
                            ScaleAnimation scaler = new ScaleAnimation(1f, 0.95f, 1f, 0.95f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
                            scaler.setDuration(500);

                            // Each new number gets one pulse: shrink to 95 percent around the
                            // center over 500 ms, then onAnimationEnd starts the reverse scale
                            // back to full size for another 500 ms.
                            scaler.setAnimationListener(new Animation.AnimationListener() {

                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {

                                    ScaleAnimation scaler = new ScaleAnimation(0.95f, 1f, 0.95f, 1f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
                                    scaler.setDuration(500);

                                    // continue animation
                                    if (closeButton != null) {
                                        closeButton.startAnimation(scaler);
                                    }
                                }
                            });

                            // start animation
                            closeButton.startAnimation(scaler);

                        }
                    }
                }

                @Override
                public void onFinish() {

                    // Cleared so a later countdown, e.g. after setUpLayout runs again, displays
                    // its numbers afresh.
                    shownSeconds = new ArrayList<>();

                    // show the close button
                    showCloseButton();
                }
            };

            // start the counter
            delayTimer.start();

        } else {
            // show the close button
            showCloseButton();
        }
    }

    // convert pixel to dp
    public int pxToDp(int px) {
        // Reads metrics from adView, so it needs adView set; release sets it to null.
        Resources resources = adView.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int dpi = metrics.densityDpi;

        // When densityDpi reads 0 the dpi is rebuilt as density × 160.
        if (dpi == 0){
            dpi = (int)(metrics.density * DisplayMetrics.DENSITY_DEFAULT);
        }

        // Divides by the scale factor dpi / 160; e.g. 300 px at 480 dpi is 300 / 3 = 100 dp,
        // truncated toward zero.
        return (int) (px / (dpi / (float) DisplayMetrics.DENSITY_DEFAULT));
    }

    // show the close button
    final void showCloseButton(){
        // After release closeButton is null and this does nothing, which covers a countdown that
        // finishes after the ad was closed.
        if (closeButton != null) {

            // update text
            closeButton.setText("X");

            // set background color
            int[] colors = {0xFF444444, 0xFF000000};
            // Replaces the light waiting gradient set in setUpLayout with a dark one once the
            // button is active.
            applyButtonBackground(colors);

            // remove duplicates
            closeButton.setOnClickListener(null);
            // Drops the no-op listeners installed by setUpLayout before the closing handlers go
            // on, so the small button and its larger container both close the ad.
            closeButtonContainer.setOnClickListener(null);

            // add close button listener
            closeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // handle button click
                    release();
                    // release runs before the listener, so the listener sees adView, rootLayout
                    // and context already cleared.
                    if (closeListener != null) {
                        closeListener.onClose();
                    }
                }
            });

            // ready callback
            if (readyListener != null) {
                // onReady fires when the button becomes clickable, i.e. after any countdown and
                // appearance delay.
                readyListener.onReady();
            }

            // add container listener
            closeButtonContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // handle button click
                    release();
                    if (closeListener != null) {
                        closeListener.onClose();
                    }
                }
            });
        }
    }

    // setup the layout views
    public final void setUpLayout() {

        // make sure layout is available
        if (rootLayout != null) {

            // get the y padding for the ad
            int paddingY = 0;
            if (hasValue("paddingY")) {
                paddingY = getIntValue("paddingY");
            }

            // get the x padding for the ad
            int paddingX = 0;
            if (hasValue("paddingX")) {
                paddingX = getIntValue("paddingX");
            }

            // clear current views
            rootLayout.removeAllViews();

            // check if popup should be hidden
            if (getBooleanValue("rotate")) {

                // Kept hidden until showWhenVisible animates it in.
                rootLayout.setVisibility(View.INVISIBLE);
            }

            // Padding defaults to 0 when a setting is absent, and each value is applied on both
            // sides of its axis.
            rootLayout.setPadding(paddingX, paddingY, paddingX, paddingY);

            // add the ad view
            rootLayout.addView(adView, 0);

            // listen for when ad is in view
            rootLayout.post(new Runnable() {
                @Override
                public void run() {
                    // Posted so the first check runs after the root has been laid out and has a
                    // size; 1500 is the retry interval in ms while it is off screen.
                    showWhenVisible(AdLayout.this, 1500);
                }
            });

            // create and add close buttons
            closeButton = new TextView(context);
            closeButtonContainer = new RelativeLayout(context);

            int dimens = 21;
            // 21 dp converted to pixels; at density 3.0 this is 63 px, giving a 126 px square
            // button inside a 189 px container.
            dimens = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    dimens,
                    context.getResources().getDisplayMetrics()
            );

            // reduce the button size a little
            if (getBooleanValue("mraidAd")) {

                // Mraid ads use 70 percent: 63 px becomes 44 after the implicit int cast of the
                // compound assignment, so the button is 88 px.
                dimens *= 0.7f;
            }

            // make button text white
            closeButton.setTextColor(0xFFFFFFFF);

            // set the size of button
            RelativeLayout.LayoutParams parm = new RelativeLayout.LayoutParams(dimens * 2, dimens * 2);
            // Anchored to the top right; ALIGN_PARENT_END is added where it exists and agrees with
            // the left-to-right direction forced in the constructor.
            parm.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

                parm.addRule(RelativeLayout.ALIGN_PARENT_END);

            }

            parm.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            closeButton.setLayoutParams(parm);

            // place content in center of button
            closeButton.setGravity(Gravity.CENTER);
            closeButton.setTypeface(closeButton.getTypeface(), Typeface.BOLD);

            int[] colors = {0xFFCCCCCC, 0xFF444444};
            // Light gradient while the button is still waiting; showCloseButton switches it to the
            // dark one.
            applyButtonBackground(colors);
            // A listener makes the view clickable, so taps on the button and container are
            // consumed instead of reaching the ad beneath, until showCloseButton installs the
            // closing handlers.
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ignore clicks
                }
            });

            closeButtonContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ignore clicks
                }
            });

            // set the size of button container
            RelativeLayout.LayoutParams containerParm = new RelativeLayout.LayoutParams(dimens * 3, dimens * 3);
            containerParm.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            containerParm.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

                containerParm.addRule(RelativeLayout.ALIGN_PARENT_END);
                containerParm.addRule(RelativeLayout.RIGHT_OF, 5);

            }

            closeButtonContainer.setLayoutParams(containerParm);

            // place button inside container
            closeButtonContainer.addView(closeButton);

            // set layout params
            RelativeLayout.LayoutParams adLayoutParams;

            // stretch ad to fill screen
            if (getBooleanValue("mraidAd")) {

                // Mraid ads fill the whole root; other ads keep the full width but their own
                // height.
                adLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

            } else {

                adLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            }

            // Without a margins setting the ad is inset on every side by the button size, e.g. 63
            // px at density 3.0; with one, no margin is applied here.
            if (!hasValue("margins")) {
                adLayoutParams.setMargins(dimens, dimens, dimens, dimens);
            }
            adView.setLayoutParams(adLayoutParams);

            // This reads a closeButton setting through the base class, not the closeButton field.
            if (getBooleanValue("closeButton")) {
                // check if close button should be displayed with delay
                if (hasValue("closeButtonAppearanceDelay")) {
                    appearanceTask = new AppearanceTask();
                    // The container is added only when the task runs, so nothing covers the ad
                    // until then; the countdown also starts at that moment.
                    rootLayout.postDelayed(appearanceTask, getIntValue("closeButtonAppearanceDelay"));

                } else {

                    // begin counter to start showing the close button
                    startCountdown();
                    // Index 1 places the container above the ad view at index 0, so it draws on
                    // top and receives touches first.
                    rootLayout.addView(closeButtonContainer, 1);

                }

            }

        }
    }

    // add and show the close button
    final class AppearanceTask implements Runnable{
        /**
         * Started through rootLayout.postDelayed in setUpLayout, so it runs on the UI thread after
         * the appearance delay.
         */
        public void run(){
            // begin counter to start showing the close button
            startCountdown();
            // Skips adding the container if release already ran; the countdown started above
            // checks closeButton before touching it.
            if (rootLayout != null) {
                rootLayout.addView(closeButtonContainer, 1);
                // Removes any other pending post of this same task so the container cannot be
                // added twice.
                rootLayout.removeCallbacks(appearanceTask);
            }
        }
    }

    // notify show listener
    final void notifyShowListener(){
        if (showListener != null) {
            showListener.onShown();
        }
    }

    // clear views when not needed
    public final void release(){
        closeButton = null;
        closeButtonContainer = null;
        // A ViewGroup ad view is emptied of its children before the reference is dropped.
        if (adView != null && adView instanceof ViewGroup) {
            ((ViewGroup) adView).removeAllViews();
        }
        adView = null;
        rootLayout = null;
        context = null;
    }

    // close listener
    public static abstract class CloseListener {
        /**
         * Called after release when either the X or its surrounding container is tapped.
         */
        public abstract void onClose();
    }

    public static abstract class ShowListener {
        /**
         * Called once the root is visible, after the entry animation when one runs.
         */
        public abstract void onShown();
    }

    public static abstract class ReadyListener {
        /**
         * Called when the close button becomes clickable, before its container listener is
         * attached.
         */
        public abstract void onReady();
    }

}
