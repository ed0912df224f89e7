/*
 * Runs a one-tap memory boost screen: an endlessly reversing sweep animation plays while a
 * background memory scan collects running apps, and the sweep is ended at a turning point once the
 * scan has reported. The end of the sweep starts a chain of fades and a title zoom. That chain
 * either opens OneTapPowerBoostCleanActivity with the found packages and total size, or shows a
 * result card with a promote card when nothing was found. When the intro has not been shown, a
 * permission alert comes first, and accepting it starts the same sweep plus a scan. The resumed
 * and sweepEndPending flags hand the sweep's end over to onResume when it happens while paused,
 * and onActivityResult shows the result card with the cleaned size.
 */
package com.bridazo.test.module.memoryboost.powerboost.onetappowerboost;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrilin.privacy.EventLogger;
import com.ralrilin.privacy.RemoteConfig;
import com.tormerio.commons.notification.NotificationCenter;
import com.tormerio.device.clean.memory.HSAppMemory;
import com.ralrilin.privacy.MemoryCleaner;
import com.bridazo.test.module.memoryboost.powerboost.PowerBoostDataManager;
import com.bridazo.test.BaseActivity;
import com.bridazo.test.util.AppListProvider;
import com.bridazo.test.util.BoostSettings;
import com.bridazo.test.util.DisplayUtils;
import com.bridazo.test.util.MemorySizeText;
import com.ralrilin.privacy.MemoryBoostProvider;
import com.ralrilin.privacy.PermissionDialogManager;
import com.bridazo.test.module.memoryboost.powerboost.PowerBoostProvider;
import com.bridazo.test.module.memoryboost.powerboost.view.FanRotateView;
import com.bridazo.test.module.memoryboost.powerboost.view.ScanMeterView;
import com.bridazo.test.module.promote.PromoteHelper;
import com.bridazo.test.module.promote.PromoteManager;
import com.ralrilin.privacy.R;

import java.util.ArrayList;
import java.util.List;

public class OneTapPowerBoostScanActivity extends BaseActivity {

    private View mainView;
    ImageView bottomImage, scanIcon, needleImage;
    RelativeLayout topLayout, bottomLayout;
    FanRotateView fanView;

    TextView titleText, statusText, subtitleText;
    ScanMeterView meterView;
    private FrameLayout scaleContainer;

    ObjectAnimator translateAnimator;

    /**
     * Set when the scan reports success or failure, or up front when a recent clean makes a scan
     * unneeded. The sweep's update listener stops the sweep only once this is true.
     */
    boolean dataReady = false;
    /**
     * True only between onResume and onPause. The end listeners read it so that the result chain
     * and the next screen are never started while paused.
     */
    boolean resumed = false;
    /**
     * Raised by the sweep's end listener when the sweep ends while paused. onResume clears it and
     * restarts the same animator.
     */
    boolean sweepEndPending = false;
    /**
     * Sum of getSize() over the scanned apps. It stays 0 on a recent clean or a failed scan.
     */
    long memorySize;
    /**
     * Package names from the last successful scan. An empty list makes the sweep's end show the
     * result card instead of opening the clean screen.
     */
    List<String> appPackages = new ArrayList<>();

    private PromoteManager.PromoteCard promoteCard;
    /**
     * Carries the delayed sweep starts. onDestroy drops every pending message on it.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.et);

        mainView = findViewById(R.id.a1n);

        // Window bar colors can only be set from Lollipop on, so older devices keep their default
        // bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.i0));
            getWindow().setNavigationBarColor(getResources().getColor(R.color.i0));
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);

        fanView = (FanRotateView) findViewById(R.id.ni);
        scanIcon = (ImageView) findViewById(R.id.hy);

        meterView = (ScanMeterView) findViewById(R.id.ng);
        needleImage = (ImageView) findViewById(R.id.nf);

        topLayout = (RelativeLayout) findViewById(R.id.hu);
        bottomLayout = (RelativeLayout) findViewById(R.id.nh);
        bottomImage = (ImageView) findViewById(R.id.hx);

        titleText = (TextView) findViewById(R.id.nk);
        statusText = (TextView) findViewById(R.id.hz);
        subtitleText = (TextView) findViewById(R.id.nl);

        scaleContainer = (FrameLayout)findViewById(R.id.ne);
        // Returning true consumes every touch on the scaling container, so views behind it get
        // none while the scan and result animations run.
        scaleContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        findViewById(R.id.a1o).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The needle is sized from a fraction of the screen width. For example, if the fraction
        // resolves to 600 px, the needle is 600 tall and 480 wide.
        float meterSize = getResources().getFraction(R.fraction.j, DisplayUtils.getScreenWidth(), 1);
        RelativeLayout.LayoutParams lp = ((RelativeLayout.LayoutParams) needleImage.getLayoutParams());
        lp.height = (int) meterSize;
        lp.width = (int) (meterSize * 0.8f);
        needleImage.setLayoutParams(lp);
        // The pivot sits at the needle's left edge, halfway down, so the 40 degree tilt swings it
        // about that point. The shift of half the meter size moves that pivot toward the meter's
        // middle.
        needleImage.setPivotX(0);
        needleImage.setPivotY(meterSize / 2f);
        needleImage.setRotation(40f);
        needleImage.setTranslationX(meterSize / 2f);

        // Promote Setup
        PromoteHelper.init();

        // Log app start event
        EventLogger.logEvent("App_Started", AppListProvider.getStartParams());

        // The scan sweep starts right away only when the intro has been shown. Otherwise the
        // permission alert below must be accepted first.
        if (BoostSettings.isIntroShown()) {
            // The sweep starts 200 ms after onCreate, while the scan, if one is needed, starts at
            // once below.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The travel distance is a fraction of the screen height below the status bar.
                    // With a hypothetical 2000 px and a fraction of 0.4, the icon starts 800 px
                    // down.
                    final float translateDistance = getResources().getFraction(R.fraction.h, DisplayUtils.getRealScreenHeight() - DisplayUtils.getStatusBarHeight(), 1);
                    final int bottomTranslateDistance = getResources().getDimensionPixelOffset(R.dimen.fp);
                    final int scanIconShowDistance = getResources().getDimensionPixelOffset(R.dimen.fo);

                    // The scan icon moves from translateDistance back to 0, then in reverse, for
                    // as long as the animator repeats.
                    translateAnimator = ObjectAnimator.ofFloat(scanIcon, "translationY", translateDistance, 0f);
                    translateAnimator.setInterpolator(android.support.v4.view.animation.PathInterpolatorCompat.create(0.5f, 0.0f, 0.19f, 1f));
                    translateAnimator.setDuration(2000);
                    translateAnimator.setRepeatMode(ValueAnimator.REVERSE);
                    // The animator repeats forever in reverse, so only
                    // the update listener's end() call stops it.
                    translateAnimator.setRepeatCount(ValueAnimator.INFINITE);

                    translateAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            // The layouts are placed at their starting offsets before the first
                            // update frame, so they never flash at rest. A restart from onResume
                            // resets them the same way.
                            topLayout.setTranslationY(translateDistance);
                            bottomLayout.setTranslationY(-translateDistance);
                            bottomImage.setTranslationY(-translateDistance);
                            topLayout.setVisibility(View.VISIBLE);
                            scanIcon.setVisibility(View.VISIBLE);
                            EventLogger.logEvent("Power_Scan_Start");
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // If the activity is paused, nothing continues from here. The sweep
                            // has already ended, so it is started again when the activity
                            // resumes.
                            if (!resumed) {
                                sweepEndPending = true;
                                return;
                            }

                            // From here the scan visuals are torn down in order: the fan stops,
                            // the icon and top layout hide, and the needle fades over 200 ms.
                            fanView.stopRotate();
                            scanIcon.setVisibility(View.INVISIBLE);
                            topLayout.setVisibility(View.INVISIBLE);

                            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(needleImage, "alpha", 1f, 0f);
                            objectAnimator.setDuration(200);
                            objectAnimator.start();

                            // The status text and meter fade together from 1 to 0 over 260 ms.
                            // Only after that fade ends does the title zoom begin.
                            ValueAnimator statusAnimator = ValueAnimator.ofFloat(1f, 0f);
                            statusAnimator.setDuration(260);
                            statusAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    statusText.setAlpha((Float) animation.getAnimatedValue());
                                    meterView.setAlpha((Float) animation.getAnimatedValue());
                                }
                            });
                            statusAnimator.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // With nothing found, the view a1t fades out as well, since
                                    // the result card will replace it.
                                    if (appPackages.isEmpty()) {
                                        ObjectAnimator oa = ObjectAnimator.ofFloat(findViewById(R.id.a1t), "alpha", 1f, 0f);
                                        oa.setDuration(260);
                                        oa.start();
                                    }

                                    // The title grows from 1 to 1.3 over 260 ms while the title
                                    // and subtitle fade out.
                                    ValueAnimator scaleAnimator = ValueAnimator.ofFloat(1f, 1.3f);
                                    scaleAnimator.setDuration(260);
                                    scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                        @Override
                                        public void onAnimationUpdate(ValueAnimator animation) {
                                            float alpha = (Float) animation.getAnimatedValue();
                                            titleText.setScaleX(alpha);
                                            titleText.setScaleY(alpha);
                                            // The scale is mapped onto an alpha that falls from 1
                                            // to 0. For example, a scale of 1.15 gives 1 - 0.15 /
                                            // 0.3 = 0.5, and 1.3 gives 0.
                                            alpha = 1 - ((alpha - 1) / .3f);
                                            titleText.setAlpha(alpha);
                                            subtitleText.setAlpha(alpha);
                                        }
                                    });

                                    scaleAnimator.addListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            // If the activity was paused during the 260 ms zoom,
                                            // this returns without setting the pending flag.
                                            if (!resumed)
                                                return;

                                            // An empty package list, from a recent clean, a failed
                                            // scan or an empty result, shows the card without a
                                            // size. Otherwise the clean screen is started for a
                                            // result, and onActivityResult takes over afterwards.
                                            if (appPackages.isEmpty()) {
                                                showResult(false);
                                            } else {
                                                Intent intent = new Intent(OneTapPowerBoostScanActivity.this, OneTapPowerBoostCleanActivity.class);
                                                // The cast holds because appPackages is always the
                                                // ArrayList created at its declaration.
                                                intent.putStringArrayListExtra("clean_app_list", (ArrayList) appPackages);
                                                intent.putExtra("clean_memory_size", memorySize);
                                                startActivityForResult(intent, 0);
                                                // Passing zero for both transitions switches off the
                                                // window animation, so the clean screen appears at
                                                // once over the faded scan screen.
                                                overridePendingTransition(0, 0);
                                            }
                                        }
                                    });
                                    scaleAnimator.start();
                                }
                            });
                            statusAnimator.start();
                        }
                    });

                    // The state fields belong to this listener instance, so they survive a restart
                    // of the same animator from onResume.
                    translateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        private boolean reachedEnd = false;
                        private boolean transitioning = false;
                        private int loopCount = 0;

                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float animatedValue = (Float) animation.getAnimatedValue();
                            float fraction = animation.getAnimatedFraction();
                            topLayout.setTranslationY(animatedValue);
                            bottomLayout.setTranslationY(-animatedValue);

                            // The icon fades in over its first scanIconShowDistance pixels of
                            // travel. For example, with a distance of 800, a show distance of 100
                            // and a value of 750, it has moved 50 px, so its alpha is 0.5.
                            float iconDistance = translateDistance - animatedValue;
                            scanIcon.setAlpha(iconDistance < scanIconShowDistance ? iconDistance / scanIconShowDistance : 1f);

                            // The animated fraction runs 0 to 1 on forward passes and 1 to 0 on
                            // reverse passes. Near 1 the pass has reached its far end, and near 0
                            // after that a round trip is done, which bumps loopCount. The sweep
                            // ends at a turning point only after at least one full round trip and
                            // after the scan has reported.
                            if (!transitioning && (fraction < .01 && reachedEnd || fraction > .99 && !reachedEnd)) {
                                reachedEnd = !reachedEnd;
                                transitioning = true;
                                if (!reachedEnd)
                                    loopCount++;

                                if (loopCount > 0 && dataReady)
                                    translateAnimator.end();
                            }
                            // transitioning stays set while the fraction lingers near 0 or 1 over
                            // several frames. This keeps one turning point from being counted
                            // twice, and the flag clears only once the fraction is back in the
                            // middle.
                            if (.01 < fraction && fraction < .99)
                                transitioning = false;

                            // The bottom image follows the layouts and drifts an extra amount. On
                            // the way out it moves by bottomTranslateDistance scaled by the
                            // fraction, for example 40 × 0.5 = 20 px at halfway, and after the far
                            // end it moves by the full distance.
                            bottomImage.setTranslationY(-animatedValue - (reachedEnd ? bottomTranslateDistance : bottomTranslateDistance * fraction));
                        }
                    });
                    // The fan and the meter scan start together with the sweep. The end listener
                    // and onDestroy stop the fan.
                    translateAnimator.start();
                    fanView.startRotate();
                    meterView.startScan();
                }
            }, 200);

            // A clean that finished within CLEAN_VALID_DURATION skips the scan. The data counts as
            // ready with size 0 and an empty list, so the sweep ends after one round trip and
            // shows the card without a size.
            if (System.currentTimeMillis() - PowerBoostProvider.getRealCleanTime() < PowerBoostDataManager.CLEAN_VALID_DURATION) {
                dataReady = true;
                memorySize = 0;
            } else {
                startScan();
            }
        } else {
            // The bars go transparent and the main view is hidden, so only the permission alert
            // shows until the user answers it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(Color.TRANSPARENT);
                getWindow().setNavigationBarColor(Color.TRANSPARENT);
            }
            mainView.setVisibility(View.INVISIBLE);
            String smallDesc = getString(R.string.m_, getString(R.string.vr));
            // The remote config value defaults to 0. Only a value of 1 swaps in the alternate long
            // description.
            String bigDesc = RemoteConfig.getInteger(0, "Application", "Modules", "PowerBoost", "ShowWhichSentence") == 1 ? getString(R.string.ma) : smallDesc;
            PermissionDialogManager.getInstance().showAlert(this,
                    new Runnable() {
                        @Override
                        public void run() {
                            // Once the alert is accepted, the bars are tinted a translucent black
                            // and the main view reappears before the sweep starts.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                getWindow().setStatusBarColor(Color.parseColor("#B3000000"));
                                getWindow().setNavigationBarColor(Color.parseColor("#B3000000"));
                            }
                            mainView.setVisibility(View.VISIBLE);

                            // With both flags and this activity on top, the standard task rules
                            // bring back this same instance rather than stacking a new one.
                            Intent intent = new Intent(OneTapPowerBoostScanActivity.this, OneTapPowerBoostScanActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);


                            // The sweep is built exactly as in the intro-shown path, but after 400
                            // ms. This path always scans, with no recent-clean check.
                            handler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        final float translateDistance = getResources().getFraction(R.fraction.h, DisplayUtils.getRealScreenHeight() - DisplayUtils.getStatusBarHeight(), 1);
                                                        final int bottomTranslateDistance = getResources().getDimensionPixelOffset(R.dimen.fp);
                                                        final int scanIconShowDistance = getResources().getDimensionPixelOffset(R.dimen.fo);

                                                        translateAnimator = ObjectAnimator.ofFloat(scanIcon, "translationY", translateDistance, 0f);
                                                        translateAnimator.setInterpolator(android.support.v4.view.animation.PathInterpolatorCompat.create(0.5f, 0.0f, 0.19f, 1f));
                                                        translateAnimator.setDuration(2000);
                                                        translateAnimator.setRepeatMode(ValueAnimator.REVERSE);
                                                        translateAnimator.setRepeatCount(ValueAnimator.INFINITE);

                                                        translateAnimator.addListener(new AnimatorListenerAdapter() {
                                                            @Override
                                                            public void onAnimationStart(Animator animation) {
                                                                topLayout.setTranslationY(translateDistance);
                                                                bottomLayout.setTranslationY(-translateDistance);
                                                                bottomImage.setTranslationY(-translateDistance);
                                                                topLayout.setVisibility(View.VISIBLE);
                                                                scanIcon.setVisibility(View.VISIBLE);
                                                                EventLogger.logEvent("Power_Scan_Start");
                                                            }

                                                            @Override
                                                            public void onAnimationEnd(Animator animation) {
                                                                if (!resumed) {
                                                                    sweepEndPending = true;
                                                                    return;
                                                                }

                                                                fanView.stopRotate();
                                                                scanIcon.setVisibility(View.INVISIBLE);
                                                                topLayout.setVisibility(View.INVISIBLE);

                                                                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(needleImage, "alpha", 1f, 0f);
                                                                objectAnimator.setDuration(200);
                                                                objectAnimator.start();

                                                                ValueAnimator statusAnimator = ValueAnimator.ofFloat(1f, 0f);
                                                                statusAnimator.setDuration(260);
                                                                statusAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                                                    @Override
                                                                    public void onAnimationUpdate(ValueAnimator animation) {
                                                                        statusText.setAlpha((Float) animation.getAnimatedValue());
                                                                        meterView.setAlpha((Float) animation.getAnimatedValue());
                                                                    }
                                                                });
                                                                statusAnimator.addListener(new AnimatorListenerAdapter() {
                                                                    @Override
                                                                    public void onAnimationEnd(Animator animation) {
                                                                        if (appPackages.isEmpty()) {
                                                                            ObjectAnimator oa = ObjectAnimator.ofFloat(findViewById(R.id.a1t), "alpha", 1f, 0f);
                                                                            oa.setDuration(260);
                                                                            oa.start();
                                                                        }

                                                                        ValueAnimator scaleAnimator = ValueAnimator.ofFloat(1f, 1.3f);
                                                                        scaleAnimator.setDuration(260);
                                                                        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                                                            @Override
                                                                            public void onAnimationUpdate(ValueAnimator animation) {
                                                                                float alpha = (Float) animation.getAnimatedValue();
                                                                                titleText.setScaleX(alpha);
                                                                                titleText.setScaleY(alpha);
                                                                                alpha = 1 - ((alpha - 1) / .3f);
                                                                                titleText.setAlpha(alpha);
                                                                                subtitleText.setAlpha(alpha);
                                                                            }
                                                                        });

                                                                        scaleAnimator.addListener(new AnimatorListenerAdapter() {
                                                                            @Override
                                                                            public void onAnimationEnd(Animator animation) {
                                                                                if (!resumed)
                                                                                    return;

                                                                                if (appPackages.isEmpty()) {
                                                                                    showResult(false);
                                                                                } else {
                                                                                    Intent intent = new Intent(OneTapPowerBoostScanActivity.this, OneTapPowerBoostCleanActivity.class);
                                                                                    intent.putStringArrayListExtra("clean_app_list", (ArrayList) appPackages);
                                                                                    intent.putExtra("clean_memory_size", memorySize);
                                                                                    startActivityForResult(intent, 0);
                                                                                    overridePendingTransition(0, 0);
                                                                                }
                                                                            }
                                                                        });
                                                                        scaleAnimator.start();
                                                                    }
                                                                });
                                                                statusAnimator.start();
                                                            }
                                                        });

                                                        translateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                                            private boolean reachedEnd = false;
                                                            private boolean transitioning = false;
                                                            private int loopCount = 0;

                                                            @Override
                                                            public void onAnimationUpdate(ValueAnimator animation) {
                                                                float animatedValue = (Float) animation.getAnimatedValue();
                                                                float fraction = animation.getAnimatedFraction();
                                                                topLayout.setTranslationY(animatedValue);
                                                                bottomLayout.setTranslationY(-animatedValue);

                                                                float iconDistance = translateDistance - animatedValue;
                                                                scanIcon.setAlpha(iconDistance < scanIconShowDistance ? iconDistance / scanIconShowDistance : 1f);

                                                                if (!transitioning && (fraction < .01 && reachedEnd || fraction > .99 && !reachedEnd)) {
                                                                    reachedEnd = !reachedEnd;
                                                                    transitioning = true;
                                                                    if (!reachedEnd)
                                                                        loopCount++;

                                                                    if (loopCount > 0 && dataReady)
                                                                        translateAnimator.end();
                                                                }
                                                                if (.01 < fraction && fraction < .99)
                                                                    transitioning = false;

                                                                bottomImage.setTranslationY(-animatedValue - (reachedEnd ? bottomTranslateDistance : bottomTranslateDistance * fraction));
                                                            }
                                                        });
                                                        translateAnimator.start();
                                                        fanView.startRotate();
                                                        meterView.startScan();
                                                        // The scan starts here, inside the delayed block, so
                                                        // it only runs once the alert was accepted.
                                                        startScan();
                                                    }
                                                }
                                    , 400);
                        }
                    },
                    new Runnable() {
                        @Override
                        public void run() {
                            // Declining the alert closes the screen without any scan.
                            finish();
                        }
                    }, getString(R.string.mb), bigDesc, getString(R.string.ux, getString(R.string.vr)), "One Tap Power Boost");
        }
    }

    /**
     * playAnim is false when nothing was found, which hides the size area. It is true after the
     * clean screen returns, which fills in the cleaned size.
     */
    private void showResult(boolean playAnim) {
        // The target height is the screen height without the status bar. It is used both to center
        // the container and as the denominator of the vertical scale.
        final int destHeight = DisplayUtils.getScreenHeight() - DisplayUtils.getStatusBarHeight();
        final LinearLayout container = (LinearLayout) findViewById(R.id.a1p);
        final View resultView = findViewById(R.id.a1q);

        // Setup Promote Card
        promoteCard = PromoteManager.getInstance().getCard(7, new PromoteManager.PromoteCallback() {
            @Override
            public final void onClose() {
                finish();
            }
        });
        // A missing card view leaves the container without it. Then only the result view is faded
        // in and no view event is logged.
        if (promoteCard.cardView != null) {
            promoteCard.cardView.setBackgroundColor(getResources().getColor(R.color.ix));
            container.addView(promoteCard.cardView);

            // The view event records the launch intent's source extra, falling back to the fixed
            // "Power Boost" label when that extra is absent.
            if (getIntent().getStringExtra("FLURRY_FROM") != null) {
                EventLogger.logEvent("PromoteCardViewed", "from", getIntent().getStringExtra("FLURRY_FROM"));
            } else {
                EventLogger.logEvent("PromoteCardViewed", "from", "Power Boost");
            }
        }

        final boolean finalPlayAnim = playAnim;
        // This is posted so that the sizes below are read after the added card view has been laid
        // out.
        container.post(new Runnable() {
            @Override
            public void run() {
                // This centers the container in the area below the status bar. For example, a
                // height of 1800 and a container of 600 give a shift of 600.
                int translateY = (destHeight - container.getHeight()) / 2;
                container.setTranslationY(translateY);

                // The full-screen scaling container shrinks toward the container's size. For
                // example, a container 900 wide on a 1080 px screen gives a horizontal target of
                // 0.833.
                float scaleXDest = container.getWidth() / (float) DisplayUtils.getScreenWidth();
                ValueAnimator va = ValueAnimator.ofFloat(1f, scaleXDest);
                va.setDuration(500);
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        scaleContainer.setScaleX((Float) animation.getAnimatedValue());
                    }
                });
                va.start();

                // The vertical target is the container height over the target height, for example
                // 600 / 1800 = 0.333. Both 500 ms scalings run in parallel, but only this one
                // carries the end listener.
                float scaleYDest = container.getHeight() / (float) destHeight;
                va = ValueAnimator.ofFloat(1f, scaleYDest);
                va.setDuration(500);
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        scaleContainer.setScaleY((Float) animation.getAnimatedValue());
                    }
                });

                va.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        container.setVisibility(View.VISIBLE);

                        // Without the clean step there is no size to show, so a1r is hidden.
                        // Otherwise a1s gets the formatted memorySize.
                        if (!finalPlayAnim) {
                            findViewById(R.id.a1r).setVisibility(View.INVISIBLE);
                        } else {
                            ((TextView) findViewById(R.id.a1s)).setText(new MemorySizeText(memorySize).text);
                        }

                        ObjectAnimator oa = ObjectAnimator.ofFloat(resultView, "alpha", 0.f, 1.f);
                        oa.setDuration(360);
                        oa.start();

                        // The card slides up from one card height below its place into position,
                        // over the same 360 ms as the result fade.
                        if (promoteCard.cardView != null) {
                            ObjectAnimator shiftAnim = ObjectAnimator.ofFloat(promoteCard.cardView, "TranslationY", promoteCard.cardView.getHeight(), 0);
                            shiftAnim.setDuration(360);
                            shiftAnim.start();
                        }
                    }
                });
                va.start();
            }
        });
    }

    private void startScan() {
        // This preloads promote slot 7, the same slot that showResult later requests.
        PromoteManager.getInstance().preload(7);

        // Besides the user's ignore list, the list gets one fixed package name, the default and
        // system ignore lists, and any non-empty remote whitelist entries.
        List<String> ignoreList = MemoryBoostProvider.getIgnoreList(this);
        ignoreList.add("com.google.android.gms");

        for (String pkgName : AppListProvider.getDefaultIgnoreList())
            ignoreList.add(pkgName);
        for (String pkgName : AppListProvider.getSystemIgnoreList())
            ignoreList.add(pkgName);
        // Ignore list from remote config
        for (String pkgName : (List<String>) RemoteConfig.getList("Application", "Modules", "PowerBoost", "WhiteList"))
            if (pkgName.length() > 0)
                ignoreList.add(pkgName);

        com.tormerio.device.clean.memory.a_2.c_2.a().b(ignoreList);
        com.tormerio.device.clean.memory.a_2.c_2.a().a(PowerBoostDataManager.scanConfig);
        // The callbacks below are the only writers of dataReady, memorySize and appPackages during
        // a scan.
        MemoryCleaner.getInstance().startScan(new MemoryCleaner.CleanListener() {
            @Override
            public void onProgressUpdated(int progress, int total, HSAppMemory appInfo) {
            }

            @Override
            public void onFailed(int failCode, String failMessage) {
                // A failure marks the data ready but leaves the package list empty, so the sweep's
                // end shows the result card without a size.
                dataReady = true;
            }

            @Override
            public void onSucceeded(List<HSAppMemory> runningList, long totalSizeToClean) {
                // Ready is raised before the totals are filled in. The sweep reads these only
                // after its end, at a later turning point.
                dataReady = true;

                // The title counts up from 0 to the number of running apps over 3 s, easing in and
                // out.
                ValueAnimator numberAnim = ValueAnimator.ofInt(0, runningList.size());
                numberAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        titleText.setText(animation.getAnimatedValue().toString());
                    }
                });
                numberAnim.setInterpolator(new AccelerateDecelerateInterpolator());
                numberAnim.setDuration(3000).start();

                // The reported totalSizeToClean is not used. The size is summed from each app's
                // getSize(), for example 120 + 80 = 200.
                memorySize = 0;
                for (HSAppMemory pkg : runningList)
                    memorySize += pkg.getSize();

                // The list is cleared first, so a second success replaces the names rather than
                // adding duplicates.
                appPackages.clear();
                for (HSAppMemory pkg : runningList)
                    appPackages.add(pkg.getPackageName());
            }

            @Override
            public void onStarted() {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        findViewById(R.id.a1t).setVisibility(View.INVISIBLE);
        showResult(true);
    }

    @Override
    protected void onDestroy() {
        // Removing every pending message keeps a delayed sweep start from running after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        // Cancelling also runs the sweep's end listener, but resumed is already false after
        // onPause, so that listener only sets the pending flag and starts nothing.
        if (translateAnimator != null && translateAnimator.isRunning())
            translateAnimator.cancel();
        fanView.stopRotate();
        meterView.stopMeter();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Clearing the flag before the superclass call makes any end callback that follows wait
        // for onResume.
        resumed = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // A sweep that ended while paused is started again with its listeners intact. Its loop
        // count is already above zero, so it can end at a later turning point once the data is
        // ready.
        if (sweepEndPending) {
            sweepEndPending = false;
            translateAnimator.start();
        }

        // The dismiss event is posted, so it is sent after onResume has returned rather than
        // during it.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                NotificationCenter.post("EVENT_DISMISS_WINDOW");
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // promoteCard stays null until showResult has run, so stopping earlier releases nothing.
        if (promoteCard != null)
            promoteCard.release();
    }
}
