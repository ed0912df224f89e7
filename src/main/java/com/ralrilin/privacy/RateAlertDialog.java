package com.ralrilin.privacy;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridazo.test.ratealert.dialog.animview.FocusCircleView;

/**
 * Star rating dialog. Stars drop in one after another, three focus circles pulse until a star is
 * tapped, and a tap stores that the user has rated. The dialog closes on the home key or on a
 * second back press.
 */
public final class RateAlertDialog extends BaseDialog implements View.OnClickListener {
    ImageView starOne, starTwo, starThree, starFour, starFive;
    private ImageView starOneOverlay, starTwoOverlay, starThreeOverlay, starFourOverlay,
            starFiveOverlay;
    private FocusCircleView focusCircleOne, focusCircleTwo, focusCircleThree;

    private String title;

    /**
     * Set by stopPulse. The repeat runnable in pulseFocusCircles reads it, so already queued
     * rounds stop scheduling new ones.
     */
    private boolean pulseCancelled;
    private Handler handler = new Handler();

    /**
     * Logged with the viewed event and read by RateAlertOpenStoreTask for the 5-star event.
     */
    String entrance = "Other";

    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The "reason" extra is read only for ACTION_CLOSE_SYSTEM_DIALOGS; a missing or empty
            // reason leaves the dialog open.
            if (TextUtils.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS, action)) {
                String reason = intent.getStringExtra("reason");
                if ((!TextUtils.isEmpty(reason)) && reason.equals("homekey")) {
                    dismiss();
                }
            }
        }
    };
    /**
     * Counts back presses; the dialog closes on the second one.
     */
    private int backPressCount = 0;

    public RateAlertDialog(final Context context, final String title, final String entrance) {
        super(context);
        this.title = title;
        this.entrance = entrance;
    }



    /**
     * Pulses the three circles 160 ms apart, then repeats after delayBy + 680 ms. Each call
     * schedules one more round until count reaches 0 or pulseCancelled is set, so count = 3 gives
     * four rounds.
     */
    private void pulseFocusCircles(final int count, final long delayBy) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                focusCircleOne.start();
            }
        }, delayBy);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                focusCircleTwo.start();
            }
        }, delayBy + 160);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                focusCircleThree.start();
            }
        }, delayBy + 320);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // With count 0 nothing more is scheduled, which ends the recursion.
                if (!(pulseCancelled || count == 0)) {
                    pulseFocusCircles(count - 1, delayBy);
                }
            }
        }, delayBy + 160 + 160 + 360);
    }

    /**
     * Scales, rotates and bounces a star into place over 320 ms, starting after delayBy ms.
     * Starting starOne also resets pulseCancelled and starts the circle pulse 800 ms later.
     */
    void animateStarIn(final ImageView star, long delayBy) {
        final PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat("translationY", 10f, -20f, 0f);
        final PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0.5f, 1f);
        final PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 0.2f, 1f);
        final PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 0.2f, 1f);
        final PropertyValuesHolder rotation = PropertyValuesHolder.ofFloat("rotation", -60f, 0f);
        final ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(star,
                translationY, alpha, scaleX, scaleY, rotation);
        animator.setDuration(320);
        animator.setInterpolator(new DecelerateInterpolator());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The listener is attached only when the delayed runnable runs, so the star turns
                // visible just as its own animation starts.
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        if (star == starOne) {
                            pulseCancelled = false;
                            pulseFocusCircles(3, 800L);
                        }
                        star.setVisibility(View.VISIBLE);
                    }
                });
                animator.start();
            }
        }, delayBy);
    }

    /**
     * Fades and grows the star over 120 ms while its overlay fades in and scales over 560 ms. The
     * overlay scale rises from 0 to 1.3 in the first 240 ms, then settles back to 1.0: at value
     * 400 the scale is 1.3 - 160/320*0.3 = 1.15.
     */
    private void animateStarBurst(final ImageView star, final ImageView overlay, long delayBy) {
        final PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.2f);
        final PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.2f);
        final PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1, 0);
        final ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(star,
                scaleX, scaleY, alpha);
        animator.setDuration(120);
        animator.setInterpolator(new DecelerateInterpolator());

        final ValueAnimator burstAnimator = ValueAnimator.ofFloat(0, 560);
        burstAnimator.setDuration(560);
        burstAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        burstAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                float scale = (value <= 240) ? (value / 240 * 1.3f)
                        : 1.3f - (value - 240) / 320 * 0.3f;
                overlay.setScaleX(scale);
                overlay.setScaleY(scale);
            }
        });
        final ObjectAnimator overlayAlpha = ObjectAnimator.ofPropertyValuesHolder(overlay,
                PropertyValuesHolder.ofFloat("alpha", 0, 1));
        overlayAlpha.setDuration(560);
        overlayAlpha.setInterpolator(new AccelerateDecelerateInterpolator());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                overlay.setVisibility(View.VISIBLE);
                animator.start();
                overlayAlpha.start();
                burstAnimator.start();
                // The fifth star may still be hidden if its entrance had not started, so it is
                // forced visible here.
                if (star == starFive) {
                    star.setVisibility(View.VISIBLE);
                }
            }
        }, delayBy);
    }

    private void stopPulse() {
        pulseCancelled = true;
        focusCircleOne.stop();
        focusCircleTwo.stop();
        focusCircleThree.stop();
    }

    @Override
    public final void onBackPressed() {
        // The first press only shakes the dialog. On the second press the dialog is dismissed, and
        // the shake still runs on the closing view.
        if (++backPressCount >= 2) {
            stopPulse();
            dismiss();
        }
        Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.s);
        findViewById(R.id.ap5).startAnimation(shake);
    }

    @Override
    public final void onClick(View v) {
        // Stays 0 for the close button and for unknown ids; in that case nothing is stored and the
        // stars stay clickable.
        int rating = 0;
        switch (v.getId()) {
            // View ids map to ratings: se=1, adf=2, amd=3, tk=4, rj=5. Each extra star bursts 120
            // ms after the one before.
            case R.id.adf:
                rating = 2;
                animateStarBurst(starOne, starOneOverlay, 0);
                animateStarBurst(starTwo, starTwoOverlay, 0 + 120);
                break;
            case R.id.aad:
                dismiss();
                break;
            case R.id.amd:
                rating = 3;
                animateStarBurst(starOne, starOneOverlay, 0);
                animateStarBurst(starTwo, starTwoOverlay, 0 + 120);
                animateStarBurst(starThree, starThreeOverlay, 0 + 240);
                break;
            case R.id.tk:
                rating = 4;
                animateStarBurst(starOne, starOneOverlay, 0);
                animateStarBurst(starTwo, starTwoOverlay, 0 + 120);
                animateStarBurst(starThree, starThreeOverlay, 0 + 240);
                animateStarBurst(starFour, starFourOverlay, 0 + 360);
                break;
            case R.id.rj:
                rating = 5;
                animateStarBurst(starOne, starOneOverlay, 0);
                animateStarBurst(starTwo, starTwoOverlay, 0 + 120);
                animateStarBurst(starThree, starThreeOverlay, 0 + 240);
                animateStarBurst(starFour, starFourOverlay, 0 + 360);
                animateStarBurst(starFive, starFiveOverlay, 0 + 480);
                break;
            case R.id.se:
                rating = 1;
                animateStarBurst(starOne, starOneOverlay, 0);
                break;
        }
        if (rating != 0) {
            PreferenceStore.getInstance(AppContext.getContext(), "optimizer_rate_alert")
                    .putBoolean("PREF_KEY_USER_HAVE_RATED", true);

            if (rating == 5) {
                // Waits for the last burst (start 480 + 560 ms) before opening the store.
                handler.postDelayed(new RateAlertOpenStoreTask(this), 0 + 480 + 560);
            } else {
                // Dismisses 1 s after the last burst ends: rating 3 gives 2*120 + 560 + 1000 =
                // 1800 ms.
                handler.postDelayed(new RateAlertDismissTask(this), (rating - 1) * 120 + 560 + 1000);

                EventTracker.logEventWithParams("RateAlert_1to4_Clicked",
                        new String[]{"StarNumber", String.valueOf(rating)});
            }
            stopPulse();

            // Clearing the listeners makes a rating final; later taps do nothing.
            starOne.setOnClickListener(null);
            starTwo.setOnClickListener(null);
            starThree.setOnClickListener(null);
            starFour.setOnClickListener(null);
            starFive.setOnClickListener(null);
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.m9);
        // Back press is handled by onBackPressed instead of cancelling outright.
        setCancelable(false);

        EventTracker.logEventWithParams("RateAlert_Viewed", new String[]{"entrance", entrance});

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final RelativeLayout root = (RelativeLayout) findViewById(R.id.ap5);
        // The entrance animation starts 160 ms after creation; it makes the root visible and then
        // animates the stars in.
        root.postDelayed(new RateAlertEntranceAnimator(this, root), 160);

        IntentFilter homeKeyFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // Paired with the unregister in onStop. Registering again needs a new onCreate, or the
        // second onStop unregister would throw.
        getContext().registerReceiver(homeKeyReceiver, homeKeyFilter);

        starOne = (ImageView) findViewById(R.id.se);
        starTwo = (ImageView) findViewById(R.id.adf);
        starThree = (ImageView) findViewById(R.id.amd);
        starFour = (ImageView) findViewById(R.id.tk);
        starFive = (ImageView) findViewById(R.id.rj);

        starOne.setOnClickListener(this);
        starTwo.setOnClickListener(this);
        starThree.setOnClickListener(this);
        starFour.setOnClickListener(this);
        starFive.setOnClickListener(this);

        starOneOverlay = (ImageView) findViewById(R.id.sd);
        starTwoOverlay = (ImageView) findViewById(R.id.ade);
        starThreeOverlay = (ImageView) findViewById(R.id.amc);
        starFourOverlay = (ImageView) findViewById(R.id.tj);
        starFiveOverlay = (ImageView) findViewById(R.id.ri);

        ((TextView) findViewById(R.id.aae)).setText(title);

        findViewById(R.id.aad).setOnClickListener(this);

        focusCircleOne = (FocusCircleView) findViewById(R.id.jk);
        focusCircleTwo = (FocusCircleView) findViewById(R.id.jl);
        focusCircleThree = (FocusCircleView) findViewById(R.id.jm);

        final View starGroup = findViewById(R.id.ta);
        // Lifts the star row by 11 dp.
        starGroup.setTranslationY(-AppUtils.dpToPx(11));
    }

    @Override
    protected final void onStop() {
        super.onStop();
        getContext().unregisterReceiver(homeKeyReceiver);
    }
}
