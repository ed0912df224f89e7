/*
 * Shows a charging-improvement screen that scans app usage and then animates clearing the apps it
 * reports, in batches of icons, before showing a finished state. onCreate sets up the icons and an
 * optional ad. After the first layout pass it starts a spinner and registers a listener on the
 * shared AppUsageMonitor. Each scan result is held until the spinner has been up for five seconds.
 * Then either the finished panel appears directly (no apps, none qualifying, or an error), or
 * pendingApps is filled, MemoryCleaner is started and an AnimatorSet replays once per batch of up
 * to six icons while a progress bar climbs to 100%. The fields carry state between these nested
 * callbacks, and onDestroy stops the monitor, pending posts and animators.
 */
package com.ralrilin.privacy;

import com.bridazo.test.BaseActivity;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tormerio.device.clean.memory.HSAppMemory;
import com.tormerio.device.common.HSAppUsageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Each visit runs one scan. Nothing here starts another after the finished panel appears, so the
 * screen is left through the back icon or the done button, both of which call finish().
 */
public class ChargingImproverActivity extends BaseActivity {
    /**
     * Created only when remove-ads has not been purchased, so it stays null otherwise; onDestroy
     * checks for null before releasing it.
     */
    private ExpressAdWrapperView adView;

    @Override
    public final int getThemeResId() {
        return R.style.iu;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.charging_improver);

        // SRC_IN keeps only the drawable's shape and fills it with the tint colour. This same view
        // later serves as the trigger for the first layout pass that starts the scan.
        ImageView improver_thunderIcon = (ImageView) findViewById(R.id.amz);
        improver_thunderIcon.setImageResource(R.drawable.fh);
        improver_thunderIcon.setColorFilter(getResources().getColor(R.color.de), PorterDuff.Mode.SRC_IN);

        ImageView improver_backIcon = (ImageView) findViewById(R.id.amx);
        improver_backIcon.setImageResource(R.drawable.l7);
        improver_backIcon.setColorFilter(getResources().getColor(R.color.c_), PorterDuff.Mode.SRC_IN);
        // Logs the click, then calls finish(). finish() only schedules teardown, so the scan and
        // animations are stopped later in onDestroy.
        improver_backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.logEvent("ChargingImprover_X_Click");
                finish();
            }
        });

        ImageView improver_settingsIcon = (ImageView) findViewById(R.id.an8);
        improver_settingsIcon.setImageResource(R.drawable.cx);
        improver_settingsIcon.setColorFilter(getResources().getColor(R.color.c_), PorterDuff.Mode.SRC_IN);
        // Opens the settings screen on top without finishing this one, so this activity's scan and
        // animations keep running behind it.
        improver_settingsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ChargingImproverActivity.this, ChargingImproverSettingsActivity.class);
                startActivity(intent);
                EventTracker.logEvent("ChargingImprover_Settings_Click");
            }
        });

        // The ad frame is made visible and filled only when remove-ads has not been purchased. The
        // wrapper is created with this screen's placement name, and recordChance below uses the
        // same name.
        if (!RemoveAdsManager.getInstance().isRemoveAdsPurchased()) {
            final ViewGroup adFrame = (ViewGroup) findViewById(R.id.iz);
            adFrame.setVisibility(View.VISIBLE);
            adView = new ExpressAdWrapperView(this, "ChargingImprover");
            adView.setAutoSwitchAd(0);
            // The listener only logs analytics. Shown sends both a tracker event and a topic
            // event, while clicked sends only a tracker event.
            adView.setExpressAdViewListener(new ExpressAdWrapperView.ExpressAdListener() {
                @Override
                public void onAdShown() {
                    EventTracker.logEvent("ChargingImprover_AD_Show");
                    EventLogger.logTopicEvent("topic-6z27d811l","charge_improver_ads_viewed");

                }

                @Override
                public void onAdClicked() {
                    EventTracker.logEvent("ChargingImprover_AD_Click");
                }
            });
            // Clearing the frame first leaves the ad view as its only child, whatever the layout
            // put there.
            adFrame.removeAllViews();
            adFrame.addView(adView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // Records an ad chance under the same placement name and resets the viewed state, once
            // the view is attached.
            ExpressAdManager.recordChance("ChargingImprover");
            adView.resetAdViewed();
        }

        // container starts fully transparent. Every result path later makes it visible and raises
        // its alpha, so nothing in it shows while the spinner runs.
        container = (ViewGroup) findViewById(R.id.ju);
        container.setAlpha(0.0f);
        iconContainer = (ViewGroup) container.findViewById(R.id.jp);

        final ImageView greyCircle = improver_thunderIcon;
        // Work waits for the first global layout so views have been measured before their sizes
        // are used, such as scanPanel's width for the icon sweep. The listener removes itself at
        // once, so the scan starts only for that first layout.
        greyCircle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // removeOnGlobalLayoutListener exists from API 16. Older devices use the
                // deprecated removeGlobalOnLayoutListener for the same removal.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    greyCircle.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    greyCircle.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                final ViewGroup spinnerContainer = (ViewGroup) findViewById(R.id.acj);
                final ImageView spinnerIcon = (ImageView) spinnerContainer.findViewById(R.id.acd);
                spinnerContainer.setVisibility(View.VISIBLE);

                // One turn every 1500 ms with a linear interpolator gives a constant spin. 1000
                // restarts cap it at 1001 turns, about 25 minutes. It is cancelled sooner, when
                // the cleaning animation begins or the activity is destroyed.
                spinnerAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                spinnerAnimator.setDuration(1500);
                spinnerAnimator.setInterpolator(new LinearInterpolator());
                spinnerAnimator.setRepeatCount(1000);
                spinnerAnimator.setRepeatMode(ValueAnimator.RESTART);
                spinnerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        float value = (Float) valueAnimator.getAnimatedValue();
                        // Maps progress 0..1 to 0..360 degrees, so 0.25 gives 90 degrees. In
                        // restart mode 360 jumps back to 0, which looks continuous for a full
                        // circle.
                        float spinnerAngle = value * 360;
                        spinnerIcon.setRotation(spinnerAngle);
                    }
                });

                // Captured just before the spinner starts. Both result callbacks measure elapsed
                // time from here to keep the spinner up for the minimum time.
                final long scanStartTime = System.currentTimeMillis();
                spinnerAnimator.start();

                // The filter is set on the shared monitor before the listener is registered.
                // onDestroy calls stopAppUsageTask on the same singleton.
                AppUsageMonitor.SingletonHolder.getInstance().setFilter(AppFilters.createCustomFilter(false));
                AppUsageMonitor.SingletonHolder.getInstance().addAppListener(new AppUsageMonitor.AppUsageListener() {
                    @Override
                    public void onAppUsage(final List<HSAppUsageInfo> appUsageInfoList) {
                        // Kept in a field so onDestroy can drop its end listener and cancel it.
                        // Cancelling alone still delivers onAnimationEnd, which would run the
                        // result display on a destroyed screen.
                        fadeOutAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
                        fadeOutAnimator.setDuration(100);
                        fadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                float value = (Float) valueAnimator.getAnimatedValue();
                                spinnerContainer.setAlpha(value);
                            }
                        });
                        fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // INVISIBLE rather than GONE keeps the spinner's space in the
                                // layout, so the views around it do not shift.
                                spinnerContainer.setVisibility(View.INVISIBLE);
                                // A null or empty result goes straight to the finished panel. The
                                // container is made visible, the finished group and done button
                                // are shown, and the container fades in over 100 ms.
                                if (appUsageInfoList == null || appUsageInfoList.isEmpty()) {
                                    EventTracker.logEvent("ChargingImprover_Optimized");
                                    container.setVisibility(View.VISIBLE);
                                    final ViewGroup optimized_linearLayout = (ViewGroup) container.findViewById(R.id.qn);
                                    optimized_linearLayout.setVisibility(View.VISIBLE);
                                    final Button optimized_button = (Button) container.findViewById(R.id.ql);
                                    optimized_button.setVisibility(View.VISIBLE);
                                    // Calls finish() first and then logs both events. finish()
                                    // does not return early, so the logging still runs.
                                    optimized_button.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            finish();
                                            EventTracker.logEvent("ChargingImprover_Done_Click");
                                            EventLogger.logTopicEvent("topic-6z27d811l","charge_improver_btn_ok_clicked");
                                        }
                                    });
                                    ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                                    alphaAnimator.setDuration(100);
                                    // Every eased animator in this file passes these same four
                                    // arguments to InterpolatorFactory.cubicBezier, so all fades
                                    // and slides share one timing curve.
                                    TimeInterpolator timeInterpolatorCompat = InterpolatorFactory.cubicBezier(0.33f, 0.0f, 0.67f, 1.0f);
                                    alphaAnimator.setInterpolator(timeInterpolatorCompat);
                                    alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                        @Override
                                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                            float value = (Float) valueAnimator.getAnimatedValue();
                                            container.setAlpha(value);
                                        }
                                    });
                                    alphaAnimator.start();
                                } else {
                                    // Builds the clean list in scan order. Each admitted entry
                                    // becomes a new HSAppMemory keyed by package name. From
                                    // Android 8 on, the version test alone admits every reported
                                    // app.
                                    for (HSAppUsageInfo usageInfo : appUsageInfoList) {
                                        // below Android 8 only apps whose usage value reaches 1 are cleaned
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O || (usageInfo.l >= 1.0f)) {
                                            HSAppMemory item = new HSAppMemory(usageInfo.getPackageName());
                                            pendingApps.add(item);
                                        }
                                    }

                                    // If no app qualified, the screen shows the same finished
                                    // panel as for an empty result.
                                    if (pendingApps.size() == 0) {
                                        EventTracker.logEvent("ChargingImprover_Optimized");
                                        container.setVisibility(View.VISIBLE);
                                        final ViewGroup optimized_linearLayout = (ViewGroup) container.findViewById(R.id.qn);
                                        optimized_linearLayout.setVisibility(View.VISIBLE);
                                        final Button optimized_button = (Button) container.findViewById(R.id.ql);
                                        optimized_button.setVisibility(View.VISIBLE);
                                        optimized_button.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                finish();
                                                EventTracker.logEvent("ChargingImprover_Done_Click");
                                                EventLogger.logTopicEvent("topic-6z27d811l","charge_improver_btn_ok_clicked");
                                            }
                                        });
                                        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                                        alphaAnimator.setDuration(100);
                                        TimeInterpolator timeInterpolatorCompat = InterpolatorFactory.cubicBezier(0.33f, 0.0f, 0.67f, 1.0f);
                                        alphaAnimator.setInterpolator(timeInterpolatorCompat);
                                        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                            @Override
                                            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                                float value = (Float) valueAnimator.getAnimatedValue();
                                                container.setAlpha(value);
                                            }
                                        });
                                        alphaAnimator.start();
                                    } else {
                                        // totalCount fixes the denominator for every progress step
                                        // before pendingApps is drained, and progressOffset
                                        // restarts at 0.
                                        totalCount = pendingApps.size();
                                        progressOffset = 0;
                                        scanPanel = (ViewGroup) container.findViewById(R.id.jv);
                                        movingIcon = (ImageView) container.findViewById(R.id.jw);
                                        progressBar = (ProgressBar) container.findViewById(R.id.a7s);
                                        percentText = (TextView) container.findViewById(R.id.a7v);

                                        // The container is visible from here but still at alpha 0
                                        // until fadeInAnimator raises it.
                                        container.setVisibility(View.VISIBLE);
                                        scanPanel.setVisibility(View.VISIBLE);
                                        // Every icon in a round except the last gets the fixed
                                        // width plus a right margin. The last has the same width
                                        // and no margin, so a row of six icons has only five gaps.
                                        // Both fill the row's height.
                                        iconLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                                        iconLayoutParams.width = (int) getResources().getDimension(R.dimen.e2);
                                        iconLayoutParams.rightMargin = (int) getResources().getDimension(R.dimen.e1);
                                        lastIconLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                                        lastIconLayoutParams.width = (int) getResources().getDimension(R.dimen.e2);

                                        // Cleaning starts with pendingApps before the round
                                        // animation begins. The started, progress and failed
                                        // callbacks are empty, so the rounds below run on their
                                        // own timers and never wait for cleaner progress.
                                        MemoryCleaner.getInstance().startClean(
                                                           pendingApps, new MemoryCleaner.CleanListener() {
                                                        @Override
                                                        public void onStarted() {
                                                        }

                                                        @Override
                                                        public void onProgressUpdated(int errorCode, int clearingIdx, HSAppMemory memoryInfo) {
                                                        }

                                                        @Override
                                                        public void onFailed(int errorCode, String err) {
                                                        }

                                                        @Override
                                                        public void onSucceeded(List<HSAppMemory> clearedList, long size) {
                                                            if (SessionReporter.isSessionStart()) {
                                                                AlarmStore.setActive(true);
                                                                AlarmStore.setScheduled(true);
                                                                AlarmStore.setLastActiveTime(System.currentTimeMillis());
                                                            } else {
                                                                AlarmStore.setLastScheduleTime(System.currentTimeMillis());
                                                            }
                                                        }
                                                    }, null
                                                );

                                        // First step of each round. Over 320 ms the icon row fades
                                        // in while dropping from half an icon width above its
                                        // place to rest. With a 96 px width, value 0 gives
                                        // translationY -48, 0.5 gives -24 and 1 gives 0.
                                        ValueAnimator showAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                                        showAnimator.setDuration(320);
                                        TimeInterpolator timeInterpolatorCompat = InterpolatorFactory.cubicBezier(0.33f, 0.0f, 0.67f, 1.0f);
                                        showAnimator.setInterpolator(timeInterpolatorCompat);
                                        showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                            @Override
                                            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                                float value = (Float) valueAnimator.getAnimatedValue();
                                                iconContainer.setAlpha(value);
                                                float dy = (value - 1) * (getResources().getDimension(R.dimen.e2) / 2);
                                                iconContainer.setTranslationY(dy);
                                            }
                                        });
                                        // Last step of each round. The row fades out while moving
                                        // on downward from 0 to half an icon width (0 to +48 px
                                        // for a 96 px width), so each batch passes through and
                                        // leaves below.
                                        ValueAnimator hideAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                                        hideAnimator.setDuration(320);
                                        timeInterpolatorCompat = InterpolatorFactory.cubicBezier(0.33f, 0.0f, 0.67f, 1.0f);
                                        hideAnimator.setInterpolator(timeInterpolatorCompat);
                                        hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                            @Override
                                            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                                float value = (Float) valueAnimator.getAnimatedValue();
                                                iconContainer.setAlpha(1.0f - value);
                                                float dy = value * (getResources().getDimension(R.dimen.e2) / 2);
                                                iconContainer.setTranslationY(dy);
                                            }
                                        });

                                        // startX puts the moving icon just left of the inset, and
                                        // endX is the distance of one pass. With panel width 1000,
                                        // iconMargin 24, icon width 96 and moving icon width 80:
                                        // startX = 24 - 80 = -56 and endX = 1000 - 48 + 48 = 1000.
                                        // At value 1 that gives translationX 944. endX is read
                                        // once, when this setup runs.
                                        final float iconMargin = getResources().getDimension(R.dimen.e3);
                                        final float endX = scanPanel.getWidth() - 2 * iconMargin + iconLayoutParams.width / 2.0f;
                                        // One sweep takes 860 ms, and one repeat plays it twice,
                                        // so this step lasts 1720 ms. With the 320 ms show and
                                        // hide steps, a round takes 2360 ms, longer than the 1500
                                        // ms progress animation that starts with it.
                                        ValueAnimator movingAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                                        movingAnimator.setDuration(860);
                                        movingAnimator.setRepeatMode(ValueAnimator.RESTART);
                                        movingAnimator.setRepeatCount(1);
                                        timeInterpolatorCompat = InterpolatorFactory.cubicBezier(0.33f, 0.0f, 0.67f, 1.0f);
                                        movingAnimator.setInterpolator(timeInterpolatorCompat);
                                        movingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                            @Override
                                            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                                float value = (Float) valueAnimator.getAnimatedValue();
                                                // Alpha rises over the first quarter and falls over
                                                // the last, so value 0.1 gives 0.4 and 0.9 gives
                                                // 0.4. Between 0.25 and 0.75 neither branch runs,
                                                // and the icon keeps the last alpha set, close to 1.
                                                if (value < 0.25f) {
                                                    movingIcon.setAlpha(value * 4);
                                                }
                                                if (value > 0.75f) {
                                                    movingIcon.setAlpha((1 - value) * 4);
                                                }
                                                ImageView imageView = movingIcon;
                                                // The moving icon's width is read every frame, so
                                                // startX follows any later size change of that view.
                                                float startX = iconMargin - movingIcon.getWidth();
                                                imageView.setTranslationX(startX + value * endX);
                                            }
                                        });
                                        // onAnimationStart fires each time the set starts
                                        // movingAnimator, once per round and not on its repeat.
                                        // progressShown makes the progress bar and percent text
                                        // appear only on the first round.
                                        movingAnimator.addListener(new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationStart(Animator animation) {
                                                if (!progressShown) {
                                                    progressBar.setVisibility(View.VISIBLE);
                                                    percentText.setVisibility(View.VISIBLE);
                                                    progressShown = true;
                                                }
                                            }
                                        });


                                        // Fades the whole container from its initial 0 to 1 over
                                        // 100 ms. The round loop only begins when this ends, and
                                        // then the already hidden spinner is cancelled.
                                        ValueAnimator fadeInAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                                        fadeInAnimator.setDuration(100);
                                        timeInterpolatorCompat = InterpolatorFactory.cubicBezier(0.33f, 0.0f, 0.67f, 1.0f);
                                        fadeInAnimator.setInterpolator(timeInterpolatorCompat);
                                        fadeInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                            @Override
                                            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                                float value = (Float) valueAnimator.getAnimatedValue();
                                                container.setAlpha(value);
                                            }
                                        }
                                        );
                                        fadeInAnimator.addListener(new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationEnd(Animator animator) {
                                                // animatorSet is assigned further down, before
                                                // fadeInAnimator.start(), so it exists when this end
                                                // callback runs.
                                                animatorSet.start();
                                                if (spinnerAnimator != null) {
                                                    spinnerAnimator.removeAllListeners();
                                                    spinnerAnimator.cancel();
                                                }
                                            }
                                        });


                                        // Runs only after the last round. Its end callback shows
                                        // the finished group and fades that group in, since the
                                        // container is already opaque here.
                                        final ValueAnimator scanPanelFadeAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                                        scanPanelFadeAnimator.setDuration(100);
                                        timeInterpolatorCompat = InterpolatorFactory.cubicBezier(0.33f, 0.0f, 0.67f, 1.0f);
                                        scanPanelFadeAnimator.setInterpolator(timeInterpolatorCompat);
                                        scanPanelFadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                            @Override
                                            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                                float value = (Float) valueAnimator.getAnimatedValue();
                                                scanPanel.setAlpha(1.0f - value);
                                            }
                                        });
                                        scanPanelFadeAnimator.addListener(new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                EventTracker.logEvent("ChargingImprover_Optimized");
                                                container.setVisibility(View.VISIBLE);
                                                final ViewGroup optimized_linearLayout = (ViewGroup) container.findViewById(R.id.qn);
                                                optimized_linearLayout.setVisibility(View.VISIBLE);
                                                final Button optimized_button = (Button) container.findViewById(R.id.ql);
                                                optimized_button.setVisibility(View.VISIBLE);
                                                optimized_button.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        finish();
                                                        EventTracker.logEvent("ChargingImprover_Done_Click");
                                                        EventLogger.logTopicEvent("topic-6z27d811l","charge_improver_btn_ok_clicked");
                                                    }
                                                });
                                                ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                                                alphaAnimator.setDuration(100);
                                                TimeInterpolator timeInterpolatorCompat = InterpolatorFactory.cubicBezier(0.33f, 0.0f, 0.67f, 1.0f);
                                                alphaAnimator.setInterpolator(timeInterpolatorCompat);
                                                alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                                    @Override
                                                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                                        float value = (Float) valueAnimator.getAnimatedValue();
                                                        optimized_linearLayout.setAlpha(value);
                                                    }
                                                });
                                                alphaAnimator.start();
                                            }
                                        });

                                        // Each run of the set is one round: show, sweep, hide. Its
                                        // start callback takes the next batch from pendingApps.
                                        // Its end callback starts the set again until the list is
                                        // empty, so the set replays once per batch.
                                        animatorSet = new AnimatorSet();
                                        animatorSet.addListener(new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationStart(final Animator animator) {
                                                if (!pendingApps.isEmpty()) {
                                                    if (!pendingApps.isEmpty()) {
                                                        // Clears the previous round's icons. Any progress
                                                        // animation still running from that round is
                                                        // cancelled, so only one animation writes the
                                                        // percent.
                                                        iconContainer.removeAllViews();
                                                        if (progressAnimator != null) {
                                                            progressAnimator.removeAllListeners();
                                                            progressAnimator.cancel();
                                                        }
                                                        // The offset grows by the previous round's step
                                                        // before the new step is computed; on the first
                                                        // round progressStep is still 0. With totalCount 14:
                                                        // round 1 has offset 0 and step 600/14 ≈ 42.86.
                                                        // Round 2 has offset 42.86 and the same step. Round
                                                        // 3 has offset 85.71 and step 200/14 ≈ 14.29, ending
                                                        // at 100.
                                                        progressOffset += progressStep;
                                                        // each round shows at most six app icons
                                                        if (pendingApps.size() > 6) {
                                                            progressStep = 100 * 6 / (float) totalCount;
                                                        } else {
                                                            progressStep = 100 * pendingApps.size() / (float) totalCount;
                                                        }
                                                        progressAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                                                        progressAnimator.setDuration(1500);
                                                        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                                            @Override
                                                            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                                                // Shown percent = round(fraction * step + offset).
                                                                // Halfway through round 2 with the figures above:
                                                                // round(0.5 * 42.86 + 42.86) = 64.
                                                                int value = Math.round((Float) valueAnimator.getAnimatedValue() * progressStep + progressOffset);
                                                                percentText.setText(value + "%");
                                                                progressBar.setProgress(value);
                                                            }
                                                        });
                                                        progressAnimator.start();

                                                        // Takes up to five icons with the margin layout,
                                                        // stopping while one item remains. The last icon is
                                                        // added below with no margin. With 8 pending, five
                                                        // go here, the sixth below, and 2 remain. With 2
                                                        // pending, one goes here, then the last.
                                                        for (int index = 0; index < 5; ++index) {
                                                            if (1 >= pendingApps.size()) {
                                                                break;
                                                            }

                                                            // Items come from the head, so icons appear in the
                                                            // order apps were added to pendingApps.
                                                            HSAppMemory info = pendingApps.get(0);
                                                            ImageView imageView = new ImageView(ChargingImproverActivity.this);
                                                            // The app icon is set as the view background, so it
                                                            // is drawn to the view's fixed width and the row's
                                                            // height.
                                                            imageView.setBackgroundDrawable(AppIconLoader.getAppIcon(info.getPackageName()));
                                                            iconContainer.addView(imageView, iconLayoutParams);

                                                            pendingApps.remove(info);
                                                        }

                                                        HSAppMemory info = pendingApps.get(0);
                                                        ImageView imageView = new ImageView(ChargingImproverActivity.this);
                                                        imageView.setBackgroundDrawable(AppIconLoader.getAppIcon(info.getPackageName()));
                                                        iconContainer.addView(imageView, lastIconLayoutParams);
                                                        pendingApps.remove(info);
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                // pendingApps is drained at the start of each round,
                                                // so an empty list here means the round that just
                                                // ended showed the last batch. Then the panel fade
                                                // starts and the scan panel, progress bar and
                                                // percent text are hidden. Otherwise the set
                                                // restarts and its start callback loads the next
                                                // batch.
                                                if (pendingApps.isEmpty()) {
                                                    scanPanelFadeAnimator.start();
                                                    scanPanel.setVisibility(View.INVISIBLE);
                                                    progressBar.setVisibility(View.INVISIBLE);
                                                    percentText.setVisibility(View.INVISIBLE);
                                                } else {
                                                    animatorSet.start();
                                                }
                                            }
                                        });
                                        // playSequentially fixes the order show, sweep, hide.
                                        // fadeInAnimator is started last, so the set and its
                                        // children are all built before its end callback starts
                                        // them.
                                        animatorSet.playSequentially(showAnimator, movingAnimator, hideAnimator);
                                        fadeInAnimator.start();
                                    }
                                }
                            }
                        });

                        // keep the scanning spinner on screen for at least five seconds
                        if (System.currentTimeMillis() - scanStartTime > 5000) {
                            // Past five seconds already, the fade-out starts at once.
                            fadeOutAnimator.start();
                        } else {
                            // Otherwise waits for the remainder: a result arriving 2000 ms after
                            // the start waits 5000 - 2000 = 3000 ms more. Posting through the
                            // activity's handler lets onDestroy remove the wait.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    fadeOutAnimator.start();
                                }
                            }, 5000 - (System.currentTimeMillis() - scanStartTime));
                        }
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("onFailed i");
                        sb.append(errorCode);
                        sb.append(" s");
                        sb.append(message);
                        // keep the scanning spinner on screen for at least five seconds
                        if (System.currentTimeMillis() - scanStartTime > 5000) {
                            // Fades the spinner to 0 over 100 ms through the view's own animator.
                            // Its end callback hides the spinner, then shows and fades in the
                            // finished panel as in the empty-result path.
                            spinnerContainer.animate().alpha(0.0f).setDuration(100).setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    spinnerContainer.setVisibility(View.INVISIBLE);
                                    EventTracker.logEvent("ChargingImprover_Optimized");
                                    container.setVisibility(View.VISIBLE);
                                    final ViewGroup optimized_linearLayout = (ViewGroup) container.findViewById(R.id.qn);
                                    optimized_linearLayout.setVisibility(View.VISIBLE);
                                    final Button optimized_button = (Button) container.findViewById(R.id.ql);
                                    optimized_button.setVisibility(View.VISIBLE);
                                    optimized_button.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            finish();
                                            EventTracker.logEvent("ChargingImprover_Done_Click");
                                            EventLogger.logTopicEvent("topic-6z27d811l","charge_improver_btn_ok_clicked");
                                        }
                                    });
                                    ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                                    alphaAnimator.setDuration(100);
                                    TimeInterpolator timeInterpolatorCompat = InterpolatorFactory.cubicBezier(0.33f, 0.0f, 0.67f, 1.0f);
                                    alphaAnimator.setInterpolator(timeInterpolatorCompat);
                                    alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                        @Override
                                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                            float value = (Float) valueAnimator.getAnimatedValue();
                                            container.setAlpha(value);
                                        }
                                    });
                                    alphaAnimator.start();
                                }
                            }).start();
                        } else {
                            // Same minimum-time rule as for results: the fade is posted for
                            // whatever remains of the five seconds.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    spinnerContainer.animate().alpha(0.0f).setDuration(100).setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animator) {
                                            spinnerContainer.setVisibility(View.INVISIBLE);
                                            EventTracker.logEvent("ChargingImprover_Optimized");
                                            container.setVisibility(View.VISIBLE);
                                            final ViewGroup optimized_linearLayout = (ViewGroup) container.findViewById(R.id.qn);
                                            optimized_linearLayout.setVisibility(View.VISIBLE);
                                            final Button optimized_button = (Button) container.findViewById(R.id.ql);
                                            optimized_button.setVisibility(View.VISIBLE);
                                            optimized_button.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    finish();
                                                    EventTracker.logEvent("ChargingImprover_Done_Click");
                                                    EventLogger.logTopicEvent("topic-6z27d811l","charge_improver_btn_ok_clicked");
                                                }
                                            });
                                            ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                                            alphaAnimator.setDuration(100);
                                            TimeInterpolator timeInterpolatorCompat = InterpolatorFactory.cubicBezier(0.33f, 0.0f, 0.67f, 1.0f);
                                            alphaAnimator.setInterpolator(timeInterpolatorCompat);
                                            alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                                @Override
                                                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                                    float value = (Float) valueAnimator.getAnimatedValue();
                                                    container.setAlpha(value);
                                                }
                                            });
                                            alphaAnimator.start();
                                        }
                                    }).start();
                                }
                            }, 5000 - (System.currentTimeMillis() - scanStartTime));
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calls stopAppUsageTask on the same singleton whose listener onCreate registered.
        AppUsageMonitor.SingletonHolder.getInstance().stopAppUsageTask();

        if (handler != null) {
            // A null token removes every pending runnable and message, including the delayed
            // spinner fades posted by either result callback.
            handler.removeCallbacksAndMessages(null);
        }

        // Nulled after cancelling so a later check in this class sees no spinner. fadeInAnimator's
        // end callback checks for null before using it.
        if (spinnerAnimator != null) {
            spinnerAnimator.removeAllListeners();
            spinnerAnimator.cancel();
            spinnerAnimator = null;
        }

        // Listeners are removed before cancel because cancel also delivers onAnimationEnd, which
        // would otherwise run the result display after teardown.
        if (fadeOutAnimator != null) {
            fadeOutAnimator.removeAllListeners();
            fadeOutAnimator.cancel();
            fadeOutAnimator = null;
        }

        // Dropping the set's listeners before cancel stops its end callback from starting the set
        // again or starting the panel fade.
        if (animatorSet != null) {
            animatorSet.removeAllListeners();
            animatorSet.cancel();
        }

        // Released only when it was created, that is when remove-ads was not purchased.
        if (adView != null) {
            adView.release();
        }
    }

    /**
     * Built when the activity is constructed, on the main thread, so posted runnables run on the
     * UI thread. Every delayed post uses it, so onDestroy can clear them in one call.
     */
    Handler handler = new Handler();
    /**
     * Result area holding the scan panel, the icon row and the finished group. It starts at alpha
     * 0.
     */
    ViewGroup container;
    /**
     * Row inside container holding one batch of app icons. It is cleared at the start of every
     * round and moved by the show and hide animators.
     */
    ViewGroup iconContainer;
    /**
     * One instance shared by every non-last icon view, with a fixed width and a right margin. It
     * is set before the first round runs.
     */
    LinearLayout.LayoutParams iconLayoutParams;
    /**
     * One instance shared by each round's last icon: the same width with no margin.
     */
    LinearLayout.LayoutParams lastIconLayoutParams;
    /**
     * Spinner rotation animator. It is cancelled when cleaning begins or on destroy.
     */
    ValueAnimator spinnerAnimator;
    /**
     * Spinner fade-out for the success path. Its end callback chooses the result view.
     */
    ValueAnimator fadeOutAnimator;

    /**
     * Queue of apps still to show. It is filled once from the scan, handed to MemoryCleaner, and
     * each round removes up to six from the head. When it is empty, the round loop ends.
     */
    List<HSAppMemory> pendingApps = new ArrayList<>();
    /**
     * Replayed once per batch. It is assigned before fadeInAnimator starts it.
     */
    AnimatorSet animatorSet;
    /**
     * The current round's percent animation, replaced each round.
     */
    ValueAnimator progressAnimator;
    ViewGroup scanPanel;
    ImageView movingIcon;
    ProgressBar progressBar;
    TextView percentText;
    /**
     * Size of pendingApps before any round, used as the denominator of every step, so the steps
     * add up to 100.
     */
    int totalCount;
    /**
     * Percent reached by the end of earlier rounds.
     */
    float progressOffset;
    /**
     * Percent the current round adds. It stays 0 until the first round computes it.
     */
    float progressStep;
    /**
     * Set on the first sweep so the progress bar and percent text are made visible only once.
     */
    boolean progressShown;
}
