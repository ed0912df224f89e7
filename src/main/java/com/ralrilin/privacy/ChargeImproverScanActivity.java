/*
 * Runs a timed scan screen: once the layout is measured the content slides up and fades in, then a
 * spinning icon and a percentage counter run while AppUsageMonitor is queried, and a result panel
 * takes their place. The end of the slide-in builds a chain of animators: progress climbs to 80%
 * over five seconds, and when the monitor answers or fails, progress is cancelled, finishAnimator
 * carries the count to 100%, and fadeAnimator hides the progress group before its end listener
 * calls showDoneView. packageNames and saveableTime are filled by the monitor callback and read by
 * showDoneView and the improve button. A home-key receiver closes the screen, and onDestroy stops
 * the query, cancels animators and unregisters the receiver.
 */
package com.ralrilin.privacy;

import com.bridazo.test.BaseActivity;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tormerio.device.common.HSAppUsageInfo;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.util.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

public class ChargeImproverScanActivity extends BaseActivity {
    ValueAnimator rotateAnimator;
    ValueAnimator progressAnimator;
    ValueAnimator finishAnimator;
    ValueAnimator fadeAnimator;
    /**
     * Last percentage written by progressAnimator, from 0 to 80; finishAnimator starts its climb
     * to 100 from this value.
     */
    float progressValue;
    TextView statusText;
    /**
     * Running sum of d() over the entries kept from the scan result, handed to MainActivity by the
     * improve button.
     */
    int saveableTime;
    /**
     * Package names kept from the scan; cleared before each query, its size picks the result state
     * (empty means no problem), and the list itself is passed on by the improve button.
     */
    ArrayList<String> packageNames = new ArrayList<>();
    TextView laterButton;
    /**
     * Created and registered at most once per instance in onCreate, and unregistered in onDestroy.
     */
    private BroadcastReceiver homeKeyReceiver;

    @Override
    public final int getThemeResId() {
        return R.style.iu;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.a5, R.anim.a5);
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.cb));

        setContentView(R.layout.charge_improver_scan);

        ImageView back = (ImageView) findViewById(R.id.amz);
        back.setImageResource(R.drawable.fh);
        back.setColorFilter(getResources().getColor(R.color.de), PorterDuff.Mode.SRC_IN);

        ImageView settingsIcon = (ImageView) findViewById(R.id.an8);
        settingsIcon.setImageResource(R.drawable.cx);
        settingsIcon.setColorFilter(getResources().getColor(R.color.c_), PorterDuff.Mode.SRC_IN);
        settingsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent intent = new Intent(ChargeImproverScanActivity.this, ChargingImproverSettingsActivity.class);
                startActivity(intent);
            }
        });

        laterButton = (TextView) findViewById(R.id.ho);
        // Leaves without acting on the scan; this button is hidden once the no-problem result
        // appears.
        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                finish();

                EventTracker.logTopicEvent("topic-6z27d811l", "charge_improver_btn_later_clicked");
                Analytics2.logEventWithParams("ChargeImprover_Clicked", "BTN", "later");
            }
        });

        statusText = (TextView) findViewById(R.id.hm);

        final View contentView = findViewById(R.id.j4);
        // Content starts transparent, and the slide-in waits for the first global layout because
        // it needs the measured height; the listener removes itself so later layouts don't restart
        // the animation.
        contentView.setAlpha(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                contentView.setTranslationY(contentView.getHeight());

                final WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
                // Full travel of the slide: display height minus status bar height.
                final float distance = windowManager.getDefaultDisplay().getHeight() - StatusBarUtils.getStatusBarHeight(ChargeImproverScanActivity.this);

                ValueAnimator animator = ValueAnimator.ofFloat(0, 1f);
                animator.setDuration(300);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public final void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        // Alpha ramps linearly until the content has moved by its own height, then
                        // stays at 1. Example: height 600 and distance 1800 give alpha 0.5 at
                        // value 1/6 and full opacity from value 1/3 onward.
                        if (value <= contentView.getHeight() / distance) {
                            contentView.setAlpha(value * distance / contentView.getHeight());
                        } else {
                            contentView.setAlpha(1f);
                        }
                        // Translation runs from the content height at value 0 to height minus
                        // distance at value 1; with the numbers above, from 600 down to -1200.
                        contentView.setTranslationY(contentView.getHeight() - value * distance);
                    }
                });
                // The scan, its animators and the monitor query start only after the slide-in has
                // finished.
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public final void onAnimationEnd(Animator animation) {
                        final ViewGroup progressGroup = (ViewGroup) findViewById(R.id.acj);
                        final ImageView scanningView = (ImageView) progressGroup.findViewById(R.id.acd);
                        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.a7s);

                        rotateAnimator = ValueAnimator.ofFloat(0, 1f);
                        // One full turn every 1500 ms at constant speed, restarted up to 1000
                        // times.
                        rotateAnimator.setDuration(1500);
                        rotateAnimator.setInterpolator(new LinearInterpolator());
                        rotateAnimator.setRepeatCount(1000);
                        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
                        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public final void onAnimationUpdate(ValueAnimator animation) {
                                float degree = (float) animation.getAnimatedValue() * 360;
                                scanningView.setRotation(degree);
                            }
                        });
                        // startTime anchors the five-second budget later used to size
                        // finishAnimator.
                        final long startTime = System.currentTimeMillis();
                        rotateAnimator.start();

                        progressAnimator = ValueAnimator.ofFloat(0, 1f);
                        progressAnimator.setDuration(5000L);
                        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public final void onAnimationUpdate(ValueAnimator animation) {
                                // On its own the bar fills only to 80%, leaving the last 20% to
                                // finishAnimator once results arrive. Example: fraction 0.5 shows
                                // 40%.
                                progressValue = (float) animation.getAnimatedValue() * 80;
                                int percent = Math.round(progressValue);
                                statusText.setText(percent + "%");
                                progressBar.setProgress(percent);
                            }
                        });
                        progressAnimator.start();

                        // No duration is set here; each monitor callback sets it just before
                        // starting.
                        finishAnimator = ValueAnimator.ofFloat(0, 1f);
                        finishAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public final void onAnimationUpdate(ValueAnimator animation) {
                                float fraction = (float) animation.getAnimatedValue();
                                // Interpolates from the frozen progressValue up to 100. Example:
                                // progressValue 48 at fraction 0.5 gives 48 + 52 × 0.5 = 74.
                                int percent = Math.round(progressValue + (100 - progressValue) * fraction);
                                statusText.setText(percent + "%");
                                progressBar.setProgress(percent);
                            }
                        });
                        finishAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public final void onAnimationEnd(Animator animation) {
                                // finishAnimator is only started from the monitor callbacks, which
                                // are registered after fadeAnimator is assigned below, so the
                                // field is set by the time this runs.
                                fadeAnimator.start();
                            }
                        });

                        // Fades the whole progress group out over 100 ms; the listener that shows
                        // the result is attached by whichever monitor callback fires.
                        fadeAnimator = ValueAnimator.ofFloat(1f, 0);
                        fadeAnimator.setDuration(100L);
                        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public final void onAnimationUpdate(ValueAnimator animation) {
                                float fraction = (float) animation.getAnimatedValue();
                                progressGroup.setAlpha(fraction);
                            }
                        });

                        // Reset before registering the listener so the result reflects only this
                        // query.
                        packageNames.clear();
                        AppUsageMonitor.SingletonHolder.getInstance().setFilter(AppFilters.createCustomFilter(false));
                        AppUsageMonitor.SingletonHolder.getInstance().addAppListener(new AppUsageMonitor.AppUsageListener() {
                            @Override
                            public final void onAppUsage(List<HSAppUsageInfo> resultList) {
                                // The result waits for the fade to end, so it appears only after
                                // the counter has reached 100% and the progress group has gone.
                                fadeAnimator.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        progressGroup.setVisibility(View.INVISIBLE);
                                        progressBar.setVisibility(View.INVISIBLE);

                                        new StringBuilder("showDoneView packageNameList.size() = ").append(packageNames.size());
                                        // An empty list means no problem: this covers a null or
                                        // empty result as well as one where every entry was
                                        // skipped.
                                        if (packageNames.size() == 0) {
                                            showDoneView(true);
                                        } else {
                                            showDoneView(false);
                                        }
                                    }
                                });
                                // Update listeners are removed before cancelling so progressValue
                                // and the text stop changing and finishAnimator continues from the
                                // last value shown.
                                progressAnimator.removeAllUpdateListeners();
                                progressAnimator.cancel();
                                // finishAnimator gets whatever remains of the five seconds, but at
                                // least 500 ms. Example: results after 2000 ms give 3000 ms;
                                // results after 6000 ms give 500 ms.
                                finishAnimator.setDuration(Math.max(5000L - (System.currentTimeMillis() - startTime), 500L));
                                finishAnimator.start();
                                // The animation chain is already running, so returning here still
                                // ends on the no-problem view.
                                if (resultList == null || resultList.isEmpty()) {
                                    return;
                                }
                                for (HSAppUsageInfo appUsageInfo : resultList) {
                                    // Below Android 8.0 (API 26), entries whose l is under 1 are
                                    // skipped; from 8.0 on, every entry is kept.
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                                        if (appUsageInfo.l < 1f) {
                                            continue;
                                        }
                                    }
                                    saveableTime += appUsageInfo.d();
                                    packageNames.add(appUsageInfo.getPackageName());
                                }
                            }


                            @Override
                            public final void onError(int errorCode, String message) {
                                new StringBuilder("onFailed i").append(errorCode).append(" s").append(message);

                                // A failed query ends on the no-problem view after the same
                                // finish-and-fade sequence and the same five-second budget as a
                                // successful one.
                                fadeAnimator.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        progressGroup.setVisibility(View.INVISIBLE);
                                        progressBar.setVisibility(View.INVISIBLE);

                                        showDoneView(true);
                                    }
                                });
                                progressAnimator.removeAllUpdateListeners();
                                progressAnimator.cancel();
                                finishAnimator.setDuration(Math.max(5000L - (System.currentTimeMillis() - startTime), 500L));
                                finishAnimator.start();
                            }
                        });
                    }
                });
                animator.start();
            }
        });

        // Closes the screen when the system closes dialogs for the home key; the reason extra
        // separates that from other senders of this broadcast.
        if (homeKeyReceiver == null) {
            homeKeyReceiver = new BroadcastReceiver() {
                @Override
                public final void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if ("android.intent.action.CLOSE_SYSTEM_DIALOGS".equals(action)) {

                        String reason = intent.getStringExtra("reason");
                        // Broadcasts with a missing or empty reason are ignored.
                        if (TextUtils.isEmpty(reason))
                            return;

                        if (reason.equals("homekey")) {
                            ChargeImproverScanActivity.this.finish();
                        }
                    }
                }
            };

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
            registerReceiver(homeKeyReceiver, intentFilter);
        }

    }

    /**
     * Switches the result panel into one of two states: noProblem shows the OK view and hides the
     * later button; otherwise the title states how many apps were found and the button opens
     * battery saving in MainActivity. The panel then fades in and the outcome is logged.
     */
    private void showDoneView(boolean noProblem) {
        ViewGroup resultContainer;
        TextView resultTitleText;
        Button resultOptionButton;
        AppCompatImageView resultIcon;
        resultContainer = ((ViewGroup) findViewById(R.id.qn));
        resultContainer.setVisibility(View.VISIBLE);
        resultOptionButton = ((Button) findViewById(R.id.ql));
        resultOptionButton.setVisibility(View.VISIBLE);
        resultTitleText = (TextView) findViewById(R.id.abf);
        resultIcon = (AppCompatImageView) findViewById(R.id.qm);

        if (noProblem) {
            resultIcon.setImageDrawable(
                    VectorDrawableCompat.create(getResources(), R.drawable.d2, null));
            resultTitleText.setText(R.string.f5);
            statusText.setText(R.string.vy);
            laterButton.setVisibility(View.INVISIBLE);
            resultOptionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    finish();

                    EventTracker.logTopicEvent("topic-6z27d811l", "charge_improver_btn_ok_clicked");
                    Analytics2.logEventWithParams("ChargeImprover_Clicked", "BTN", "OK");
                }
            });
        } else {
            resultIcon.setImageDrawable(
                    VectorDrawableCompat.create(getResources(), R.drawable.d3, null));
            // The count is passed to getQuantityString twice, once to pick the plural form and
            // once as its format argument; a ForegroundColorSpan is applied through
            // TextFormatter.highlight.
            resultTitleText.setText(TextFormatter.highlight(getResources().getQuantityString(R.plurals.r, packageNames.size(),
                    packageNames.size()), TextFormatter.formatLocalized(ChargeImproverScanActivity.this, "%d", packageNames.size()), new ForegroundColorSpan(Color.parseColor("#f44336")), 17));
            statusText.setText(R.string.l4);
            resultOptionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    Intent intent = new Intent(ChargeImproverScanActivity.this, MainActivity.class);
                    // CLEAR_TOP with SINGLE_TOP reuses a running MainActivity instead of stacking
                    // a new one, and NO_ANIMATION skips the transition.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // The extras tell MainActivity which function to open and pass along the
                    // scanned package list, saveableTime and this screen as the origin.
                    intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_BATTERY_SAVE");
                    intent.putStringArrayListExtra("INTENT_EXTRA_BATTERY_CLEAN_PACKAGE_NAME_LIST", packageNames);
                    intent.putExtra("INTENT_EXTRA_BATTERY_CLEAN_SAVE_ABLE_TIME", saveableTime);
                    intent.putExtra("EXTRA_ORIGIN_NAME", "ChargingImprover");
                    startActivity(intent);
                    finish();
                    EventTracker.logTopicEvent("topic-6z27d811l", "charge_improver_btn_improve_clicked");
                    Analytics2.logEventWithParams("ChargeImprover_Clicked", "BTN", "improve");
                }
            });
        }

        // The result container fades in over 100 ms.
        ValueAnimator resultAppearAnimator = ValueAnimator.ofFloat(0, 1f);
        final ViewGroup finalResultContainer = resultContainer;
        resultAppearAnimator.setDuration(100L);
        resultAppearAnimator.setInterpolator(InterpolatorFactory.create(0.33f, 0, 0.67f, 1));
        resultAppearAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                finalResultContainer.setAlpha(fraction);
            }
        });
        resultAppearAnimator.start();

        EventTracker.logTopicEvent("topic-6z27d811l", noProblem ? "charge_improver_scan_no_problem" : "charge_improver_scan_problematic");
        Analytics2.logEventWithParams("ChargeImprover_Scan_Result", "Result", noProblem ? "no_problem" : "problematic");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the monitor query so its callbacks don't drive animators on a destroyed screen.
        AppUsageMonitor.SingletonHolder.getInstance().stopAppUsageTask();
        if (rotateAnimator != null) {
            rotateAnimator.removeAllListeners();
            rotateAnimator.cancel();
        }
        // Listeners are removed before cancel because cancel delivers onAnimationEnd, which would
        // otherwise let the fade listener call showDoneView after destruction.
        if (fadeAnimator != null) {
            fadeAnimator.removeAllListeners();
            fadeAnimator.cancel();
        }
        if (progressAnimator != null) {
            progressAnimator.removeAllListeners();
            progressAnimator.cancel();
        }
        if (homeKeyReceiver != null) {
            // Matches the single registration in onCreate.
            unregisterReceiver(homeKeyReceiver);
        }
    }

    /**
     * Back does nothing, so the scan can't be dismissed that way; the buttons and the home-key
     * receiver close it.
     */
    @Override
    public void onBackPressed() {
    }
}
