/*
 * Runs a CPU cool-down screen. An intro fade leads into snow, a filling ring, falling app icons
 * and three drifting views, while MemoryCleaner cleans the packages listed in the intent extra
 * "EXTRA_KEY_SELECTED_APP_LIST". When the ring completes, an exit sequence with a circular reveal
 * plays, and showResultAndFinish then shows a promotion or opens PromoteListActivity and finishes.
 * Three flags decide who shows the result: resumed (between onStart and onStop), scanFinished (set
 * by a successful clean) and closingSkipped (the exit sequence ended or was skipped while
 * stopped). The result comes from onStart, from the exit animation's end, or from a clean
 * callback, whichever finds its conditions met.
 */
package com.bridazo.test.module.cpucooler;

import com.ralrilin.privacy.CpuCoolerManager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormerio.device.clean.memory.HSAppMemory;
import com.ralrilin.privacy.MemoryCleaner;
import com.bridazo.test.BaseActivity;
import com.ralrilin.privacy.AppIconLoader;
import com.bridazo.test.util.DisplayUtils;
import com.bridazo.test.util.StatusBarUtils;
import com.bridazo.test.module.cpucooler.view.CpuCooldownCircleView;
import com.bridazo.test.module.cpucooler.view.SnowView;
import com.bridazo.test.module.promote.PromoteHelper;
import com.bridazo.test.module.promote.promotelist.PromoteListActivity;
import com.bridazo.test.module.setting.SettingProvider;
import com.ralrilin.privacy.R;

import java.util.ArrayList;
import java.util.List;

public class CpuCooldownActivity extends BaseActivity {

    /**
     * Second toolbar, styled like the action-bar toolbar but with colour ix; it is never passed to
     * setSupportActionBar.
     */
    private Toolbar innerToolbar;

    /**
     * True only between onStart and onStop; animation and clean callbacks check it before showing
     * the result.
     */
    private boolean resumed = false;
    /**
     * Set only in onSucceeded, never on failure, so onStart shows the result only after a
     * successful clean.
     */
    private boolean scanFinished = false;
    /**
     * Set when the exit sequence was skipped or finished while stopped; the clean callbacks then
     * show the result once the activity is started again.
     */
    private boolean closingSkipped = false;

    /**
     * Bound in onCreate and read later by the animation listeners, so they must not be used before
     * setContentView.
     */
    Toolbar toolbar;
    RelativeLayout contentLayout;
    LinearLayout iconContainer;
    SnowView snowView;
    View pulseView;
    CpuCooldownCircleView circleView;
    TextView statusText;
    View revealView;
    View bottomView;
    TextView countText;
    TextView labelText;

    /**
     * Computed during construction, before onCreate; it is the base that the drifting views' start
     * and end offsets are taken as fractions of.
     */
    final int usableHeight = DisplayUtils.getScreenHeight() - DisplayUtils.getStatusBarHeight();
    final int screenWidth = DisplayUtils.getScreenWidth();

    /**
     * These tables drive the three drifting views, indexed 0 to 2, with times in ms of
     * travelAnimator play time. Each view fades in until alphaStartTimes, moves from startAlphas
     * to endAlphas until alphaEndTimes, then fades to 0 by travelDurations. For views 0 and 1 the
     * two times are equal, so the middle phase is empty. View 2 fades in to 0.3 over 360 ms, holds
     * 0.3 until 480 ms, then reaches 0 at 1280 ms.
     */
    static final long[] alphaStartTimes = {280, 320, 360};
    static final long[] alphaEndTimes = {280, 320, 480};
    static final long[] travelDurations = {960, 1120, 1280};
    static final float[] startAlphas = {0.6f, 0.3f, 0.3f};
    static final float[] endAlphas = {0.6f, 0.3f, 0.3f};
    /**
     * Rotation added over a view's full travel, on top of initialRotations; view 0 turns from 200
     * to 300 degrees.
     */
    static final float[] rotationDeltas = {100.f, 90.f, 138.f};
    static final float[] initialRotations = {200.f, 200.f, 0.f};

    @Override
    protected final void tintStatusBarFromToolbar() {
        // From KitKat on, the bars are made translucent, so the root view h2 gets top padding
        // equal to the status bar height to keep content below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setupTranslucentStatus(this);
            StatusBarUtils.setupTranslucentNavigation(this);
            findViewById(R.id.h2).setPadding(0, DisplayUtils.getStatusBarHeight(), 0, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ae);

        snowView = (SnowView) findViewById(R.id.h5);
        circleView = (CpuCooldownCircleView) findViewById(R.id.h3);
        iconContainer = (LinearLayout) findViewById(R.id.he);
        contentLayout = (RelativeLayout) findViewById(R.id.h4);
        statusText = (TextView) findViewById(R.id.hf);
        revealView = findViewById(R.id.h_);
        pulseView = findViewById(R.id.hb);
        bottomView = findViewById(R.id.h9);
        countText = (TextView) findViewById(R.id.hc);
        labelText = (TextView) findViewById(R.id.hd);

        toolbar = (Toolbar) findViewById(R.id.ex);
        toolbar.setTitleTextColor(getResources().getColor(R.color.b4));
        toolbar.setTitle(getString(R.string.f9));
        // The vector icon is tinted with the same colour b4 as the title text.
        Drawable homeDrawable = VectorDrawableCompat.create(getResources(), R.drawable.dl, null);
        homeDrawable.setColorFilter(getResources().getColor(R.color.b4), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(homeDrawable);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        innerToolbar = (Toolbar) findViewById(R.id.ha);
        innerToolbar.setTitleTextColor(getResources().getColor(R.color.ix));
        innerToolbar.setTitle(getString(R.string.f9));
        // The copy is mutated so that tinting it with ix does not also recolour the first
        // toolbar's icon, which shares the same constant state.
        Drawable innerHomeDrawable = homeDrawable.getConstantState().newDrawable().mutate();
        innerHomeDrawable.setColorFilter(getResources().getColor(R.color.ix), PorterDuff.Mode.SRC_ATOP);
        innerToolbar.setNavigationIcon(innerHomeDrawable);

        // 225 ms intro that slides the circle, status text and content up from 100 px below while
        // fading them in. On completion it starts the main phase: snow, ring fill, icons, drifting
        // views and the clean.
        ValueAnimator introAnimator = ValueAnimator.ofFloat(0, 1);
        introAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                circleView.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.VISIBLE);
                toolbar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Snow falls for 3400 ms, longer than the 2320 ms ring fill.
                snowView.setNeedGrow(true);
                ValueAnimator snowAnimator = ValueAnimator.ofFloat(0, 1);
                snowAnimator.addUpdateListener(new SnowView.SnowFallListener(snowView));
                snowAnimator.addListener(new SnowView.SnowEndListener(snowView));
                snowAnimator.setDuration(3400).start();

                ValueAnimator circleAnimator = ValueAnimator.ofFloat(0, 1);
                circleAnimator.addUpdateListener(new CpuCooldownCircleView.RingFillListener(circleView));
                // The ring's end listener is given a runnable that waits 480 ms before the exit
                // sequence is started.
                circleAnimator.addListener(new CpuCooldownCircleView.FillEndListener(circleView, new Runnable() {
                    @Override
                    public void run() {
                        // The Handler binds to the looper of the thread running this animation
                        // callback.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Skipped while stopped. In that case onStart or the clean
                                // callback leads to showResultAndFinish.
                                if (resumed) {
                                    ValueAnimator circleEndAnimator = ValueAnimator.ofFloat(0, 1);
                                    circleEndAnimator.addUpdateListener(new CpuCooldownCircleView.ExitEffectListener(circleView));
                                    circleEndAnimator.addListener(new CpuCooldownCircleView.ExitEndListener(circleView));
                                    circleEndAnimator.setDuration(400).start();
                                    animateAlpha();

                                    // The count shown is the full list size, even though at most
                                    // four icons are drawn. Exactly one app swaps the label to
                                    // string cw.
                                    Integer appNum = getIntent().getStringArrayListExtra("EXTRA_KEY_SELECTED_APP_LIST").size();
                                    countText.setText(appNum.toString());
                                    if (appNum == 1) {
                                        labelText.setText(getText(R.string.cw));
                                    }

                                    Animator revealAnimation = null;
                                    // The reveal centre is horizontally in the middle of
                                    // revealView, and vertically half of pulseView's height above
                                    // revealView's bottom. Its radius ends at the screen diagonal,
                                    // for example about 2203 px on a 1080 by 1920 screen.
                                    int revealViewX = revealView.getWidth() / 2;
                                    int revealViewY = revealView.getHeight() - (pulseView.getHeight() / 2);
                                    float finalRadius = (float) Math.hypot(DisplayUtils.getScreenWidth(), DisplayUtils.getScreenHeight());
                                    float finalPulseY;
                                    float initialScreenSuck;

                                    finalPulseY = -80.f;
                                    // Half of fraction m of the screen width becomes the
                                    // interpolator's peak as a share of finalRadius. The reveal
                                    // therefore grows quickly to about this radius, holds there,
                                    // then opens to the full diagonal.
                                    initialScreenSuck = getResources().getFraction(R.fraction.m, screenWidth, 1) / 2.f;
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                        bottomView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                                    }
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        revealAnimation = ViewAnimationUtils.createCircularReveal(revealView, revealViewX, revealViewY, 1, finalRadius);
                                    } else {
                                        // Before Lollipop a plain 0 to 1 animator stands in for
                                        // the reveal. This keeps the set's 1400 ms timing, so its
                                        // end callback still fires at the same moment.
                                        revealAnimation = ValueAnimator.ofFloat(0, 1);
                                    }
                                    revealAnimation.setDuration(1400).setInterpolator(new CooldownInterpolator(initialScreenSuck / finalRadius));

                                    // Starts at 1025 ms and runs 375 ms, so it ends at 1400 ms
                                    // together with the reveal. Over that time pulseView fades out
                                    // and moves 80 px up.
                                    ValueAnimator circleAlphaAnimation = ValueAnimator.ofFloat(0, 1);
                                    circleAlphaAnimation.setInterpolator(new FastOutSlowInInterpolator());
                                    circleAlphaAnimation.setDuration(375).setStartDelay(1025);
                                    circleAlphaAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                        @Override
                                        public void onAnimationUpdate(ValueAnimator animation) {
                                            float fraction = animation.getAnimatedFraction();
                                            pulseView.setAlpha(1.0f - animation.getAnimatedFraction());
                                            pulseView.setTranslationY(fraction * finalPulseY);
                                        }
                                    });

                                    // pulseView swells to 1.2 times its size and back over 375 ms,
                                    // after an 80 ms delay.
                                    ObjectAnimator pulseScaleXAnimation = ObjectAnimator.ofFloat(pulseView, "scaleX", new float[]{1.0f, 1.2f, 1.0f});
                                    ObjectAnimator pulseScaleYAnimation = ObjectAnimator.ofFloat(pulseView, "scaleY", new float[]{1.0f, 1.2f, 1.0f});
                                    AnimatorSet pulseScaleAnimation = new AnimatorSet();
                                    pulseScaleAnimation.setDuration(375).setInterpolator(new FastOutSlowInInterpolator());
                                    pulseScaleAnimation.playTogether(pulseScaleXAnimation, pulseScaleYAnimation);
                                    pulseScaleAnimation.setStartDelay(80);

                                    // The set ends when its longest child ends, at about 1400 ms,
                                    // since the pulse scale is done by 455 ms.
                                    AnimatorSet animatorSet = new AnimatorSet();
                                    animatorSet.addListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationStart(Animator animation) {
                                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomView.getLayoutParams();
                                            // Passing 0 as the anchor removes bottomView's
                                            // ALIGN_BOTTOM rule before revealView is shown.
                                            params.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
                                            bottomView.setLayoutParams(params);
                                            revealView.setVisibility(View.VISIBLE);
                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            // If the activity was stopped, the result is not shown
                                            // here. onStart or the clean callback shows it later.
                                            if (resumed) {
                                                showResultAndFinish();
                                            } else {
                                                // The result is left for onStart, which shows it if
                                                // the clean succeeded, or for a later clean
                                                // callback.
                                                closingSkipped = true;
                                            }
                                        }
                                    });
                                    animatorSet.playTogether(revealAnimation, circleAlphaAnimation, pulseScaleAnimation);
                                    animatorSet.start();
                                } else {
                                    // If the activity was stopped when the 480 ms delay ran out,
                                    // the exit animation is skipped entirely and only the flag is
                                    // set.
                                    closingSkipped = true;
                                }
                            }
                        }, 480);
                    }
                }));
                circleAnimator.setDuration(2320).start();

                // Icon side length is fraction a4 of the screen width. One LayoutParams with
                // weight 1 is shared by every icon, so they split the container width equally.
                int height = (int) getResources().getFraction(R.fraction.a4, screenWidth, 1);
                final List<String> packages = getIntent().getStringArrayListExtra("EXTRA_KEY_SELECTED_APP_LIST");
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(height, height);
                layoutParams.weight = 1;
                // Only the first four packages get icons, started at 0, 250, 500 and 750 ms. Each
                // fades in and out over 1000 ms while dropping 400 px and turning 90 degrees, to a
                // randomly chosen side.
                for (int i = 0; i < 4 && i < packages.size(); ++i) {
                    final ImageView view = new ImageView(CpuCooldownActivity.this);
                    view.setLayoutParams(layoutParams);
                    view.setImageDrawable(AppIconLoader.getIcon(packages.get(i)));
                    view.setVisibility(View.INVISIBLE);
                    iconContainer.addView(view);
                    long startDelay = i * 250;
                    final boolean fromLeft = Math.random() > 0.5;

                    ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", new float[]{0, 1, 0});
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float fraction = animation.getAnimatedFraction();
                            view.setTranslationY(400 * fraction);
                            view.setRotation((fromLeft ? 1 : -1) * fraction * 90.f);
                        }
                    });
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            view.setVisibility(View.VISIBLE);
                        }
                    });
                    animator.setDuration(1000).setStartDelay(startDelay);
                    animator.start();
                }

                // Three decorative views; their start and end translations are fractions of
                // usableHeight.
                final View[] animationViews = {
                        findViewById(R.id.h6),
                        findViewById(R.id.h7),
                        findViewById(R.id.h8)};

                final float[] startOffsets = {
                        getResources().getFraction(R.fraction.ae, usableHeight, 1),
                        getResources().getFraction(R.fraction.ap, usableHeight, 1),
                        getResources().getFraction(R.fraction.av, usableHeight, 1),
                };

                final float[] endOffsets = {
                        getResources().getFraction(R.fraction.ac, usableHeight, 1),
                        getResources().getFraction(R.fraction.an, usableHeight, 1),
                        getResources().getFraction(R.fraction.at, usableHeight, 1),
                };

                ValueAnimator travelAnimator = ValueAnimator.ofFloat(0, 1);
                // The animator runs for the longest travel time, 1280 ms. View 0's 960 ms is
                // shorter, so it does not affect the maximum.
                final long maxDuration = Math.max(travelDurations[1], travelDurations[2]);
                travelAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        for (int i = 0; i < 3; ++i) {
                            // Overall progress is rescaled to each view's own duration. At 640 ms
                            // view 0 is at 0.5 times 1280 over 960, about 0.667. Past its own
                            // duration the value goes above 1 and the view keeps moving beyond
                            // endOffsets, but by then its alpha is already 0.
                            float normalizedFraction =
                                    animation.getAnimatedFraction() * maxDuration / travelDurations[i];
                            animationViews[i].setTranslationY(
                                    startOffsets[i] + (endOffsets[i] - startOffsets[i]) * normalizedFraction);
                            animationViews[i].setRotation(initialRotations[i] + normalizedFraction * rotationDeltas[i]);
                            long elapsedTime = animation.getCurrentPlayTime();
                            // For example, view 0 at 140 ms gets alpha 0.6 times 140 over 280,
                            // which is 0.3. At 620 ms it gets 0.6 times 1 minus 340 over 680,
                            // which is again 0.3.
                            if (elapsedTime < alphaStartTimes[i]) {
                                animationViews[i].setAlpha(startAlphas[i] * elapsedTime / alphaStartTimes[i]);
                            } else if (elapsedTime < alphaEndTimes[i]) {
                                animationViews[i].setAlpha(startAlphas[i]
                                        + (endAlphas[i] - startAlphas[i]) * (elapsedTime - alphaStartTimes[i])
                                        / (alphaEndTimes[i] - alphaStartTimes[i]));
                            } else if (elapsedTime < travelDurations[i]) {
                                animationViews[i].setAlpha(endAlphas[i]
                                        * (1 - (float) (elapsedTime - alphaEndTimes[i]) / (travelDurations[i] - alphaEndTimes[i])));
                            } else {
                                animationViews[i].setAlpha(0);
                            }
                        }
                    }
                });
                travelAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Setting the start pose on start keeps the views from appearing for a
                        // frame at their layout positions.
                        for (int i = 0; i < 3; ++i) {
                            animationViews[i].setVisibility(View.VISIBLE);
                            animationViews[i].setTranslationY(startOffsets[i]);
                            animationViews[i].setRotation(initialRotations[i]);
                        }
                    }
                });
                travelAnimator.setDuration(maxDuration).start();

                List<HSAppMemory> processes = new ArrayList<>();
                // The package list is read from the intent again and wrapped as HSAppMemory
                // entries for the cleaner.
                for (String packageName : getIntent().getStringArrayListExtra("EXTRA_KEY_SELECTED_APP_LIST")) {
                    processes.add(new HSAppMemory(packageName));
                }
                MemoryCleaner.getInstance().startClean(processes, new MemoryCleaner.CleanListener() {
                    @Override
                    public void onStarted() {

                    }

                    @Override
                    public void onSucceeded(List<HSAppMemory> result, long cleanSize) {
                        // Whether or not it can show the result now, the success is recorded so
                        // that onStart can show it later.
                        scanFinished = true;
                        CpuCoolerManager.markCooledDown();
                        // The result is shown only if the exit sequence already finished or was
                        // skipped while stopped. Otherwise the exit animation's end, or onStart,
                        // shows it.
                        if (resumed && closingSkipped) {
                            showResultAndFinish();
                        }
                    }

                    @Override
                    public void onProgressUpdated(int progress, int total, HSAppMemory process) {

                    }

                    @Override
                    public void onFailed(int level, String info) {
                        // A failure does not set scanFinished, so after one only this callback can
                        // show the result, and only if the exit sequence already ended while
                        // stopped.
                        if (resumed && closingSkipped) {
                            showResultAndFinish();
                        }
                    }
                });
            }
        });
        introAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                circleView.setTranslationY((1 - fraction) * 100);
                circleView.setAlpha(fraction);
                statusText.setTranslationY((1 - fraction) * 100);
                statusText.setAlpha(fraction);
                contentLayout.setTranslationY((1 - fraction) * 100);
                contentLayout.setAlpha(fraction);
                toolbar.setAlpha(fraction);
            }
        });
        introAnimator.setDuration(225).start();
        // Promotions are preloaded during the animation so they are ready for showResultAndFinish.
        // The notification posted under id 665261 is then removed.
        PromoteHelper.preload();
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).
                cancel(665261);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow closes the screen, and the item is still passed on to the superclass.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    // Fades out the content layout and the status text together.
    private void animateAlpha() {
        // Runs 400 ms, matching circleEndAnimator, and is started at the same moment.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                contentLayout.setAlpha(1 - fraction);
                statusText.setAlpha(1 - fraction);
            }
        });
        animator.setDuration(400).start();
    }

    // Eases in to peakValue, holds it, then eases out to 1.
    private final class CooldownInterpolator implements Interpolator {
        private float peakValue;
        /**
         * Share of the input spent easing in; easeOutFraction is the same share at the end,
         * leaving a flat hold in the middle.
         */
        private float easeInFraction = 0.26785713f;
        private float easeOutFraction = 0.26785713f;

        CooldownInterpolator(float peakValue) {
            this.peakValue = peakValue;
        }

        @Override
        public float getInterpolation(float input) {
            float out;
            if (input < easeInFraction) {
                // Half-cosine ease: at input 0 the cosine of pi gives 0, and at easeInFraction the
                // cosine of 2 pi gives peakValue.
                out = (float) (peakValue * (Math.cos(Math.PI * ((1 / easeInFraction) * input + 1)) + 1) / 2);
            } else if (input < 1 - easeOutFraction) {
                out = peakValue;
            } else {
                // At input 1 minus easeOutFraction the cosine argument is pi, so the value starts
                // at peakValue. At input 1 it is 2 pi, so the value ends at 1.
                out = (float) (peakValue + (1 - peakValue) * (Math.cos(Math.PI * ((1 / easeOutFraction) * (input - 1) + 2)) + 1) / 2);
            }
            return out;
        }
    }

    private void showResultAndFinish() {
        boolean metric = SettingProvider.isCelsiusTemperatureUnit(this);
        float temperature = CpuCoolerManager.getCooledDegrees();
        // The cooled amount is only scaled by 1.8 for the non-Celsius unit, with no offset added;
        // 5.2 becomes 9.36 and rounds to 9.
        Integer result = Math.round(metric ? temperature : temperature * 1.8f);

        String resultText = result.toString() + " " + getString(metric ? R.string.uk : R.string.ul)
                + " " + getString(R.string.f2);

        // Entrance type 3 and the same title and labels go to both the promotion and the fallback
        // PromoteListActivity. Either way the provider is notified and the activity finishes.
        if (!PromoteHelper.tryShowPromote(this, 3,
                getString(R.string.f9),
                getString(R.string.f4),
                resultText)) {
            Intent in = new Intent(this, PromoteListActivity.class);
            in.putExtra("EXTRA_KEY_TOOL_BAR_TITLE", getString(R.string.f9));
            in.putExtra("EXTRA_KEY_BACKGROUND_COLOR", getResources().getColor(R.color.f7));
            in.putExtra("EXTRA_KEY_LABEL_TITLE", getString(R.string.f4));
            in.putExtra("EXTRA_KEY_LABEL_SUBTITLE", resultText);
            in.putExtra("EXTRA_KEY_ENTRANCE_TYPE", 3);
            startActivity(in);
            // Resource a0 is used as both the enter and the exit transition.
            overridePendingTransition(R.anim.a0, R.anim.a0);
        }
        CpuContentProvider.onResultShown();
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        resumed = true;
        // The cleaning may have finished while the activity was stopped.
        if (scanFinished) {
            showResultAndFinish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clearing the flag makes pending animation and clean callbacks defer the result instead
        // of starting screens while stopped.
        resumed = false;
    }
}
