/*
 * Plays a looping demonstration of a finger dragging an icon along a slide bar, and turns the
 * disguise lock on once the user completes the slide. onStart registers step-view callbacks that
 * fade the guide panel and the finger in and out, and that launch mainAnimator when the guide
 * starts. That launch depends on onWindowFocusChanged having run first, because that method
 * measures touchView and builds mainAnimator. After each run, the animator posts
 * startAnimatorRunnable to replay the demo after a remotely configured pause, and touching the
 * view or starting a slide cancels that pending replay. A successful slide sets slideDone, which
 * stops further replays, and 2000 ms later either disguises the app named in the intent or opens
 * the disguise lock screen, then finishes.
 */
package com.ralrilin.privacy;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.bridazo.test.module.appprotect.disguise.DisguisedGuideTwoStepView;
import com.bridazo.test.module.appprotect.disguise.SlideBarView;
import com.bridazo.test.module.donepage.view.LineFireworkView;

public class DisguiseLockGuideActivity extends PasswordGuardActivity {
    private View touchView;
    private View iconView;
    private View scaleView;
    private ValueAnimator mainAnimator;
    private boolean layoutDone;
    /**
     * Pixel coordinates within touchView: the finger moves from (startX, startY) to (midX, endY),
     * then slides horizontally to endX. All of them stay zero until the window first gains focus.
     */
    private float startX, startY, midX, endX, endY;
    private boolean slideDone;
    /**
     * Starts at 1 and each failed slide adds one, so a success on the first try is logged as 1.
     */
    private int slideCount = 1;
    private String entranceType;
    private Handler handler = new Handler();
    private Runnable startAnimatorRunnable = new Runnable() {
        @Override
        public void run() {
            // Replays the demo unless the slide has already succeeded or the activity is closing;
            // this guard ends the replay loop that mainAnimator's end listener keeps posting.
            if (!slideDone && !isFinishing()) {
                mainAnimator.start();
            }
        }
    };

    @Override
    public void onBackPressed() {
        // After the default back handling, returns to the disguise entrance screen, the same as
        // the toolbar's up arrow.
        super.onBackPressed();
        startActivity(new Intent(DisguiseLockGuideActivity.this, DisguiseEntranceActivity.class));
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.applock_disguise_guide);
        Toolbar toolbar = (Toolbar) findViewById(R.id.and);
        setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.kf);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                startActivity(new Intent(DisguiseLockGuideActivity.this, DisguiseEntranceActivity.class));
                finish();
            }
        });

        final LineFireworkView fireworkLeft = (LineFireworkView) findViewById(R.id.pi);
        final LineFireworkView fireworkRight = (LineFireworkView) findViewById(R.id.qg);
        final View successView = findViewById(R.id.qa);
        final View fadeView = findViewById(R.id.q5);
        final View hintView = findViewById(R.id.q_);
        touchView = findViewById(R.id.q3);
        iconView = findViewById(R.id.q6);
        scaleView = findViewById(R.id.q7);

        // With the pivot at the left edge, scaling scaleView on X stretches it rightward from its
        // left side, following the finger.
        scaleView.setPivotX(0);

        // Fades fadeView from opaque to clear over 500 ms once the slide succeeds.
        final ValueAnimator fadeAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                float progress = valueAnimator.getAnimatedFraction();
                fadeView.setAlpha(1.0f - progress);
            }
        });
        fadeAnimator.setDuration(500);

        final Animation hintAnimation = AnimationUtils.loadAnimation(DisguiseLockGuideActivity.this, R.anim.r);
        SlideBarView slideBarView = (SlideBarView) findViewById(R.id.q9);
        slideBarView.setSlideSuccessfullyListener(new SlideBarView.SlideListener() {
            @Override
            public final void onSlideStart() {
                // A new slide cancels any queued replay, so the demo does not start under the
                // user's finger.
                handler.removeCallbacks(startAnimatorRunnable);
            }

            @Override
            public final void onSlideSuccess() {
                // Setting slideDone first makes any startAnimatorRunnable that is already posted
                // do nothing.
                slideDone = true;
                fadeAnimator.start();
                fireworkLeft.start(100);
                fireworkRight.start(500);
                successView.setVisibility(View.VISIBLE);
                iconView.setVisibility(View.GONE);
                scaleView.setVisibility(View.GONE);

                // Marks the guide done and enables the lock before the 2 s delay, so both take
                // effect even if the activity closes during it.
                AppLockManager.markDisguiseGuideDone();
                AppLockManager.enableDisguiseLock();

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Skips navigation if the user left during the 2 s delay.
                        if (isFinishing()) {
                            return;
                        }
                        // When opened from the float window, applies the disguise to the package
                        // named in the intent instead of opening the lock screen.
                        // CLEAR_TOP|SINGLE_TOP reuses an existing lock screen instance in the
                        // task.
                        if (getIntent().getBooleanExtra("INTENT_EXTRA_DISGUISE_GUIDE_FROM_FLOAT_WINDOW", false)) {
                            AppLockManager.applyDisguiseToApp(getIntent().getStringExtra("INTENT_EXTRA_DISGUISE_GUIDE_APP_PACKAGE_NAME"));
                        } else {
                            startActivity(new Intent(DisguiseLockGuideActivity.this, DisguiseLockActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                        }
                        finish();
                    }
                }, 2000);
                // entranceType is read at slide time, after onCreate has set it; a null or
                // unrecognised value logs nothing.
                if (entranceType != null) {
                    switch (entranceType) {
                        case "AppLockHome":
                            EventTracker.logEventWithParams("DisguiseLock_Guide2_DoSlide", "SlideCount",String.valueOf(slideCount),  "Entrance", "AppLockHome");
                            break;
                        case "QuestionMark":
                            EventTracker.logEventWithParams("DisguiseLock_Guide2_DoSlide", "SlideCount",String.valueOf(slideCount), "Entrance","QuestionMark");
                            break;
                        case "FloatWindow":
                            EventTracker.logEventWithParams("DisguiseLock_Guide2_DoSlide", "SlideCount",String.valueOf(slideCount), "Entrance", "FloatWindow");
                            break;
                    }
                }
            }

            @Override
            public final void onSlideFail() {
                // Shows the hint at full alpha while it animates, then hides it after 800 ms and
                // replays the demo. The 50 ms start delay replaces the initial 700 ms for every
                // later start.
                hintView.setAlpha(1.0f);
                hintView.startAnimation(hintAnimation);
                handler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        hintView.setAlpha(0.0f);
                        mainAnimator.setStartDelay(50);
                        mainAnimator.start();
                    }
                }, 800);
                slideCount++;
            }
        });
        // Consumes every event so the view keeps receiving the whole gesture.
        touchView.setOnTouchListener(new View.OnTouchListener() {public final boolean onTouch(View view, MotionEvent motionEvent) {
            // A press cancels the queued replay. Releasing before the slide is done shows the hint
            // and replays the demo, the same as a failed slide. Moves change nothing.
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    handler.removeCallbacks(startAnimatorRunnable);
                    break;
                case MotionEvent.ACTION_UP:
                    if (!slideDone) {
                        hintView.setAlpha(1.0f);
                        hintView.startAnimation(hintAnimation);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                hintView.setAlpha(0.0f);
                                mainAnimator.setStartDelay(50);
                                mainAnimator.start();
                            }
                        }, 800);
                    }
                    break;
            }
            return true;
            }
        });

        // Used here for the page-view event and later for the slide event.
        entranceType = getIntent().getStringExtra("INTENT_EXTRA_DISGUISE_ENTRANCE_TYPE");
        if (entranceType != null) {
            switch (entranceType) {
                case "AppLockHome":
                    EventTracker.logEventWithParams("DisguiseLock_Guide2_Viewed", "Entrance", "AppLockHome");
                    break;
                case "QuestionMark":
                    EventTracker.logEventWithParams("DisguiseLock_Guide2_Viewed", "Entrance", "QuestionMark");
                    break;
                case "FloatWindow":
                    EventTracker.logEventWithParams("DisguiseLock_Guide2_Viewed", "Entrance", "FloatWindow");
                    break;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // guideView is hidden here and appears only when the step view reports the mask phase.
        // This runs on every start, hiding it again and registering the step listener again.
        final View guideView = findViewById(R.id.amf);
        final Drawable background = guideView.getBackground();
        guideView.setVisibility(View.INVISIBLE);
        DisguisedGuideTwoStepView stepView = (DisguisedGuideTwoStepView) findViewById(R.id.aji);
        stepView.setStepViewListener(new DisguisedGuideTwoStepView.StepViewListener() {
            @Override
            public final void onMaskShow() {
                ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0, 1);
                alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        guideView.setAlpha(animation.getAnimatedFraction());
                        guideView.invalidate();
                    }
                });
                alphaAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        guideView.setAlpha(1);
                    }

                    // Alpha is zeroed before the view becomes visible, so it fades in rather than
                    // flashing at full opacity.
                    @Override
                    public void onAnimationStart(Animator animation) {
                        guideView.setAlpha(0);
                        guideView.setVisibility(View.VISIBLE);
                    }
                });
                alphaAnimator.setInterpolator(new LinearInterpolator());
                alphaAnimator.setDuration(500);
                alphaAnimator.start();
            }

            @Override
            public final void onFingerShow() {
                ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0, 1);
                alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float ratio = animation.getAnimatedFraction();
                        scaleView.setAlpha(ratio);
                        iconView.setAlpha(ratio);
                        scaleView.invalidate();
                        iconView.invalidate();
                    }
                });
                alphaAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        scaleView.setAlpha(1);
                        iconView.setAlpha(1);
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Before the fade-in, the icon is offset by 90% of (endX − startX) and by
                        // (endY − startY); with startX 100 and endX 600, the X offset is 450 px.
                        // mainAnimator's setX and setY overwrite this translation later.
                        iconView.setTranslationX((endX - startX) * 0.9f);
                        iconView.setTranslationY(endY - startY);
                    }
                });
                alphaAnimator.setInterpolator(new LinearInterpolator());
                alphaAnimator.setDuration(500);
                alphaAnimator.start();
            }

            @Override
            public final void onFingerHide() {
                ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0, 1);
                alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // The ratio runs from 1 down to 0. Drawable alpha is an int from 0 to 255,
                        // so a ratio of 0.5 gives 127.
                        final float ratio = 1.f - animation.getAnimatedFraction();
                        scaleView.setAlpha(ratio);
                        iconView.setAlpha(ratio);
                        background.setAlpha((int) (ratio * 255));
                        scaleView.invalidate();
                        iconView.invalidate();
                        background.invalidateSelf();
                    }
                });
                alphaAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Leaves both views transparent, with their translation cleared.
                        scaleView.setAlpha(0);
                        iconView.setAlpha(0);
                        iconView.setTranslationX(0);
                        iconView.setTranslationY(0);
                    }
                });
                alphaAnimator.setInterpolator(new LinearInterpolator());
                alphaAnimator.setDuration(200);
                alphaAnimator.start();
            }

            @Override
            public final void onGuideStart() {
                // Needs mainAnimator to exist, which is true only after the window has gained
                // focus once.
                mainAnimator.start();
            }
        });
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Views have sizes only after layout, so the coordinates are measured on the first focus
        // gain. layoutDone stops later focus changes from rebuilding the animator.
        if (hasFocus && !layoutDone) {
            layoutDone = true;
            int width = touchView.getWidth();
            int height = touchView.getHeight();
            // getFraction(id, 1, 1) returns the resource fraction scaled by a base of 1, so each
            // coordinate is that fraction of touchView's size; a width of 1000 with a fraction of
            // 0.2 gives 200.
            startX = width * getResources().getFraction(R.fraction.v, 1, 1);
            startY = height * getResources().getFraction(R.fraction.y, 1, 1);
            midX = width * getResources().getFraction(R.fraction.w, 1, 1);
            endY = height * getResources().getFraction(R.fraction.z, 1, 1);
            endX = width * getResources().getFraction(R.fraction.x, 1, 1);

            // timeline in ms: finger fades in 60-180 and moves 60-380,
            // slides with the bar stretching 740-1540, both fade out 1540-1620
            // total 1700
            mainAnimator = ValueAnimator.ofFloat(0, 1700);
            mainAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                private DecelerateInterpolator interpolator = new DecelerateInterpolator();

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float time = (float) animation.getAnimatedValue();
                    // Fade-in ramp: at 120, alpha is (120 − 60) / 120 = 0.5. The 180–200 branch
                    // pins alpha at 1 when a frame lands just past the ramp.
                    if (time > 60 && time <= 180) {
                        iconView.setAlpha((time - 60L) / 120L);
                    } else if (time > 180 && time <= 200) {
                        iconView.setAlpha(1);
                    }

                    // Diagonal approach toward (midX, endY): at 220 the ratio is 0.5, so the icon
                    // is halfway. Nothing changes between 380 and 740, which leaves a pause before
                    // the slide.
                    if (time > 60 && time <= 380) {
                        final float ratio = (time - 60L) / 320L;
                        iconView.setX(startX + (midX - startX) * ratio);
                        iconView.setY(startY + (endY - startY) * ratio);
                    }

                    // Decelerating slide: at 1140 the raw fraction 0.5 becomes 1 − (1 − 0.5)² =
                    // 0.75. Both the icon's X and the bar's scale use this value, so they stay
                    // aligned.
                    if (time > 740 && time <= 1540) {
                        float interpolation = (time - 740L) / 800L;
                        float interpolationTime = interpolator.getInterpolation(interpolation);
                        iconView.setX(midX + (endX - midX) * interpolationTime);
                        // Makes the bar visible as the slide begins, because the previous run or
                        // onFingerHide left it at alpha 0.
                        if (time <= 780) {
                            scaleView.setAlpha(1);
                        }
                        scaleView.setScaleX(interpolationTime);
                    }

                    // Fade-out: at 1580 both alphas are 0.5. The 1620–1640 branch pins them at 0
                    // for frames that land past the ramp.
                    if (time > 1540 && time <= 1620) {
                        float ratio = (time - 1540L) / 80L;
                        iconView.setAlpha(1 - ratio);
                        scaleView.setAlpha(1 - ratio);
                    } else if (time > 1620 && time <= 1640) {
                        iconView.setAlpha(0);
                        scaleView.setAlpha(0);
                    }
                }
            });
            mainAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Schedules the next run after a number of seconds read from remote config and
                    // multiplied by 1000. A touch or a slide start removes this pending run.
                    handler.postDelayed(startAnimatorRunnable, 1000L * RemoteConfig.getInt(5, "Application", "Modules", "AppLock",
                            "DisguiseLock", "FingerSlideIntervalSecond"));
                }
            });
            mainAnimator.setDuration(1700);
            // Gives a 700 ms lead-in before the first run; the failure paths lower it to 50 ms for
            // every later run.
            mainAnimator.setStartDelay(700);
        }
    }
}
