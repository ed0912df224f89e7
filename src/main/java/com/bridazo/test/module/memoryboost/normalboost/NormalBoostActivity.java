/*
 * Runs a one-screen memory boost. 600 ms after initViews it plays a scan animation on
 * NormalBoostCircle and records used memory. A scan callback then fills or empties runningApps and
 * calls boostCircle.onScanFinished. The circle's listener drives the rest: onBoostStart passes
 * runningApps to the cleaning call, stores its outcome in NormalBoostProvider and plays timed
 * animations of background colour, app icons, counter and freed size. onBoostFinished and
 * onNothingToBoost fade the views and open the done page. The resumed and finishOnResume flags
 * decide whether that page opens from a delayed task or from the next onResume.
 */
package com.bridazo.test.module.memoryboost.normalboost;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.view.b.c_2;
import android.support.v4.view.b.f;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormerio.device.clean.memory.HSAppMemory;
import com.ralrilin.privacy.BaseActivity2;
import com.ralrilin.privacy.ImageLoader;
import com.bridazo.test.utils.AppUsageQueryUtils;
import com.bridazo.test.utils.FileSizeFormatter;
import com.bridazo.test.utils.MemoryStatsUtils;
import com.bridazo.test.util.StatusBarUtils;
import com.bridazo.test.module.donepage.DonePageLauncher;
import com.bridazo.test.module.memoryboost.MemoryBoostConstants;
import com.bridazo.test.module.memoryboost.normalboost.view.NormalBoostCircle;
import com.ralrilin.privacy.R;

import java.util.ArrayList;
import java.util.List;

public class NormalBoostActivity extends BaseActivity2 {
    View backgroundView;
    NormalBoostCircle boostCircle;
    TextView memorySizeText;
    TextView memoryUnitText;
    ViewGroup topContainer;
    ViewGroup bottomContainer;
    /**
     * Set when a boost or no-boost outcome is reached, so that returning to the foreground after
     * that point opens the done page and finishes this screen.
     */
    private boolean finishOnResume;
    /**
     * True only between onResume and onPause; the delayed done-page tasks launch only when it is
     * set, and otherwise leave the launch to onResume.
     */
    private boolean resumed;
    TextView progressCountText;

    /**
     * Created during field initialisation, so it posts to the looper of the thread that constructs
     * the activity; every delayed step of the scan and finish sequence goes through it.
     */
    private Handler handler = new Handler();
    /**
     * Shared between the scan callback, which replaces its contents, and onBoostStart, which
     * cleans, counts and shows icons from it.
     */
    private List<HSAppMemory> runningApps = new ArrayList<>();

    @Override
    protected final void initViews() {
        backgroundView = findViewById(R.id.ah);
        // The same colour value is the first stop of the background colour animation in
        // onBoostStart, so the fade starts without a jump.
        backgroundView.setBackgroundColor(0xFFE23834);
        Toolbar toolbar = (Toolbar) findViewById(R.id.ai);
        toolbar.setTitleTextColor(android.support.v4.a.a_2.c(this, R.color.p1));
        toolbar.setTitle(getString(R.string.v6));
        VectorDrawableCompat leftArrow = VectorDrawableCompat.create(getResources(), R.drawable.i0, null);
        // The navigation arrow is tinted with R.color.p1 using SRC_ATOP, the same colour as the
        // title, so arrow and title match.
        leftArrow.setColorFilter(getResources().getColor(R.color.p1), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(leftArrow);
        a(toolbar);
        c().a().a(true);
        memorySizeText = (TextView) findViewById(R.id.al);
        memoryUnitText = (TextView) findViewById(R.id.am);
        topContainer = (ViewGroup) findViewById(R.id.ao);
        bottomContainer = (ViewGroup) findViewById(R.id.an);
        progressCountText = (TextView) findViewById(R.id.aj);
        // Shows a zero count with the plural form for quantity 0 until the counter animation in
        // onBoostStart replaces it.
        progressCountText.setText("0/0 " + getResources().getQuantityString(R.plurals.e, 0));

        boostCircle = (NormalBoostCircle) findViewById(R.id.af);
        boostCircle.setListener(new NormalBoostCircle.BoostListener() {
            @Override
            public void onBoostStart() {
                // Both containers are made visible but fully transparent, so the scale animator
                // below can fade them in from alpha 0.
                topContainer.setVisibility(View.VISIBLE);
                topContainer.setAlpha(0f);
                bottomContainer.setVisibility(View.VISIBLE);
                bottomContainer.setAlpha(0f);

                // 真正进行 clean
                com.tormerio.device.clean.memory.a_2.c_2.a().a(runningApps, new com.tormerio.device.clean.memory.a_2.a_3() {
                    @Override
                    public void a() {
                    }

                    @Override
                    public void a(int state, int total, HSAppMemory cleanItem) {
                    }

                    @Override
                    public void a(List<HSAppMemory> cleanedItems, long cleanedMemory) {
                        // The success callback increments the persisted real-clean count and
                        // stores the freed amount and time, then broadcasts ACTION_BOOST_DONE
                        // limited to this app's package by setPackage.
                        NormalBoostProvider.setRealCleanCount(NormalBoostProvider.getRealCleanCount()+1);
                        NormalBoostProvider.setCleanValidInCurrentSession(true);
                        NormalBoostProvider.setRealCleanInCurrentSession(true);
                        NormalBoostProvider.setRealCleanTime();
                        NormalBoostProvider.setLastCleanedSize(cleanedMemory);

                        Intent intent = new Intent("notification_toggle.ACTION_BOOST_DONE");
                        intent.setPackage(com.tormerio.app.framework.a_2.a().getPackageName());
                        sendBroadcast(intent);

                    }

                    @Override
                    public void a(int errorCode, String message) {
                        // error code 3 still counts as a valid clean
                        if (errorCode == 3) {

                            // Unlike the success path, this branch neither increments the clean
                            // count nor stores a cleaned size.
                            NormalBoostProvider.setCleanValidInCurrentSession(true);
                            NormalBoostProvider.setRealCleanInCurrentSession(true);
                            NormalBoostProvider.setRealCleanTime();
                        }
                    }
                }, null);
                final int cleanAppCount = runningApps.size();
                final int maxIconCount = 8;
                final int iconCount = Math.min(cleanAppCount, maxIconCount);
                // Small lists get a shorter run: for example, 4 apps give 1800 ms and 3 ring
                // turns, while 7 apps give 3000 ms and 5 turns.
                final long duration = cleanAppCount <= 5 ? 1800 : 3000;
                int rotateCircleCount = cleanAppCount <= 5 ? 3 : 5;

                final float initialScale = 1.2f;

                ValueAnimator scaleAnimator = ValueAnimator.ofFloat(0, 1);
                scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float progress = animation.getAnimatedFraction();
                        // Scale shrinks from 1.2 to 1.0 while alpha rises from 0 to 1 over 500 ms,
                        // which is also the start delay of the main animator set below.
                        topContainer.setScaleX(initialScale - 0.2f * progress);
                        topContainer.setScaleY(initialScale - 0.2f * progress);
                        topContainer.setAlpha(progress);
                        bottomContainer.setAlpha(progress);
                    }
                });
                scaleAnimator.setDuration(500);
                scaleAnimator.start();

                // Lay out the three rings, each inset from the previous one, then spin them.
                long rotateDuration = duration + 500;
                // With a circleSize of 500, ring 0 sits 12 px outside circleRect on each side,
                // ring 1 is 20 px inside ring 0, and ring 2 is 40 px inside ring 0.
                float ringInset = boostCircle.circleSize * 0.04f;
                float ringOutset = boostCircle.circleSize * 0.024f;
                for (int ring = 0; ring < 3; ring++) {
                    if (ring == 0) {
                        boostCircle.ringRects[ring].set(boostCircle.circleRect.left - ringOutset,
                                boostCircle.circleRect.top - ringOutset,
                                boostCircle.circleRect.right + ringOutset,
                                boostCircle.circleRect.bottom + ringOutset);
                    } else {
                        boostCircle.ringRects[ring].set(boostCircle.ringRects[ring - 1].left + ringInset,
                                boostCircle.ringRects[ring - 1].top + ringInset,
                                boostCircle.ringRects[ring - 1].right - ringInset,
                                boostCircle.ringRects[ring - 1].bottom - ringInset);
                    }
                }
                List<Animator> rotateAnimators = new ArrayList<>();
                for (int ring = 0; ring < 3; ring++) {
                    boostCircle.ringPaints[ring].setAlpha(boostCircle.ringAlphas[ring]);
                    float[] lastValue = {-1f};
                    // Each ring sweeps to rotateCircleCount full turns minus a quarter; for 3
                    // turns that is 0 to 990 degrees, over rotateDuration (duration plus 500 ms).
                    ValueAnimator rotateAnimator = ValueAnimator.ofFloat(0f, rotateCircleCount * 360f - 90f);
                    rotateAnimator.addUpdateListener(new NormalBoostCircle.RingRotateListener(boostCircle, ring, rotateCircleCount, lastValue));
                    // Delays are 120 ms for ring 0, 60 ms for ring 1 and 0 for ring 2, so the
                    // innermost ring starts first and ring 0 ends last, since all rings share one
                    // duration.
                    rotateAnimator.setDuration(rotateDuration).setStartDelay(60L * (3 - ring - 1));
                    rotateAnimators.add(rotateAnimator);
                    rotateAnimator.start();
                }
                // The done listener goes on ring 0 because, with the largest start delay, its
                // animator is the last of the three to end.
                rotateAnimators.get(0).addListener(new NormalBoostCircle.BoostDoneListener(boostCircle));

                // The colour passes through three stops in order over the full duration,
                // interpolated by ArgbEvaluator.
                ValueAnimator boostCircleAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), 0xFFE23834,
                        0xFFFFBE00,
                        MemoryBoostConstants.BOOST_END_COLOR);
                boostCircleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        backgroundView.setBackgroundColor((int) animation.getAnimatedValue());
                    }
                });
                boostCircleAnimator.setDuration(duration);
                final ImageView appIcon = (ImageView) findViewById(R.id.ag);

                final ValueAnimator iconAnimator = ValueAnimator.ofFloat(0f, 1f, 0f);
                iconAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float progress = animation.getAnimatedFraction();

                        // The icon rises from its own height downward offset toward half the top
                        // container's height as the fraction goes from 0 to 1.
                        appIcon.setTranslationY(appIcon.getHeight() - progress * (topContainer.getHeight() / 2));
                        float alpha = (float) animation.getAnimatedValue();
                        appIcon.setAlpha(alpha);
                        // The animated value runs 0 to 1 to 0, so alpha and scale peak mid-cycle;
                        // scale goes from 1.0 up to 1.5 and back.
                        appIcon.setScaleX(1f + alpha / 2);
                        appIcon.setScaleY(1f + alpha / 2);
                    }
                });

                iconAnimator.addListener(new AnimatorListenerAdapter() {
                    // Starts at 0 and counts completed icon cycles for this listener, which is
                    // created once per onBoostStart.
                    private int appIndex;

                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Failures while loading an icon are swallowed, so one bad entry only
                        // leaves the previous icon shown.
                        try {
                            String packageName = runningApps.get(appIndex).getPackageName();
                            ImageLoader.with(NormalBoostActivity.this)
                                    .load(packageName)
                                    .into(appIcon);
                        } catch (Exception ignored) {
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        appIndex++;
                        // The same animator replays with a 5 ms gap until iconCount cycles have
                        // run, showing each of the first iconCount apps in turn.
                        if (appIndex < iconCount) {
                            iconAnimator.setStartDelay(5);
                            iconAnimator.start();
                        }
                    }
                });
                // The run time is shared among the icons after the 5 ms gaps; for 7 apps, (3000 -
                // 7 * 5) / 7 = 423 ms per icon using integer division.
                iconAnimator.setDuration((duration - iconCount * 5) / iconCount);

                ValueAnimator valueAnimator = ValueAnimator.ofInt(0, runningApps.size());
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int v = (int) animation.getAnimatedValue();
                        progressCountText.setText(v + "/" + cleanAppCount + " " + getResources().getQuantityString(R.plurals.e, v));
                    }
                });
                valueAnimator.setDuration(duration - 500);
                // This 500 ms delay plus a length of duration minus 500 makes the counter end
                // together with the other set members, which run for the full duration.
                valueAnimator.setStartDelay(500);

                long cleanedMemory = 0;
                for (HSAppMemory appMemory : runningApps) {
                    cleanedMemory += appMemory.getSize();
                }

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    if(cleanedMemory == 0){
                        // On Android O and later a zero sum is replaced by 10 to 19 percent of the
                        // used memory stored at scan time; with 2,000,000,000 bytes and a random
                        // roll of 4, that gives (4 + 10) * 2,000,000,000 / 100 = 280,000,000.
                        cleanedMemory = (long) (((long)(Math.random() * 10) + 10) * NormalBoostProvider.getSizeBeforeClean() / 100);
                    }
                }
                ValueAnimator sizeAnimator = ValueAnimator.ofFloat(0, cleanedMemory);
                sizeAnimator.setInterpolator(new c_2());
                sizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        // Each frame splits the amount into number and unit text; the done page
                        // later joins these two views back into one string.
                        FileSizeFormatter formatter = new FileSizeFormatter((long) value);
                        memorySizeText.setText(formatter.sizeText);
                        memoryUnitText.setText(formatter.unitText);

                    }
                });
                sizeAnimator.setDuration(duration);

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(boostCircleAnimator, valueAnimator, iconAnimator, sizeAnimator);
                // The set waits for the 500 ms fade-in of the containers before the colour,
                // counter, icon and size animations begin.
                animatorSet.setStartDelay(500);
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The bottom container fades out over a fifth of the run, for example 360
                        // ms when duration is 1800.
                        bottomContainer.animate().alpha(0).setDuration(duration / 5).start();
                    }
                });
                animatorSet.start();
            }

            @Override
            public void onBoostFinished() {
                // The flag is set at once, so leaving and returning during the 2000 ms wait still
                // reaches the done page through onResume.
                finishOnResume = true;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        topContainer.animate().alpha(0f).setDuration(500).start();
                        boostCircle.animate().alpha(0f).setDuration(500).start();
                    }
                }, 1500);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // will do finish in onResume().
                        if(resumed){
                            // The freed size shown on the done page is read back from the two text
                            // views, so it is whatever value the size animation last displayed.
                            String size = memorySizeText.getText().toString() + memoryUnitText.getText().toString();
                            DonePageLauncher.launch(NormalBoostActivity.this, "MemoryBoost",
                                    getString(R.string.v6), com.tormerio.app.framework.a_2.a().getString(R.string.yu),
                                    size + getString(R.string.v5));
                            finish();
                            overridePendingTransition(R.anim.a7, R.anim.a7);
                        }

                    }
                }, 2000);
            }

            @Override
            public void onNothingToBoost() {
                // Same exit path as onBoostFinished, but only the circle fades, since the
                // containers were never faded in.
                finishOnResume = true;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        boostCircle.animate().alpha(0f).setDuration(500).start();
                    }
                }, 1500);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(resumed){
                            String size = memorySizeText.getText().toString() + memoryUnitText.getText().toString();
                            DonePageLauncher.launch(NormalBoostActivity.this, "MemoryBoost",
                                    getString(R.string.v6), com.tormerio.app.framework.a_2.a().getString(R.string.yu),
                                    size + getString(R.string.v5));
                            finish();
                            overridePendingTransition(R.anim.a7, R.anim.a7);
                        }
                    }
                }, 2000);
            }
        });

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 600 ms after initViews. The four scan animators run together for about a
                // second: alpha goes 255 to 51 to 255, and progress goes 0 to 1. The 363 ms expand
                // and the shrink that starts at 363 ms for 636 ms end at 999 ms.
                boostCircle.scanning = true;
                ValueAnimator alphaAnimator = ValueAnimator.ofInt(255, 51, 255);
                alphaAnimator.addUpdateListener(new NormalBoostCircle.ScanAlphaListener(boostCircle));
                alphaAnimator.setDuration(1000);
                ValueAnimator progressAnimator = ValueAnimator.ofFloat(0f, 1f);
                progressAnimator.setDuration(1000);
                progressAnimator.setInterpolator(f.a(0.33f, 0f, 0.67f, 1f));
                progressAnimator.addUpdateListener(new NormalBoostCircle.ScanProgressListener(boostCircle));
                ValueAnimator expandAnimator = ValueAnimator.ofFloat(0f, 0.35f);
                expandAnimator.setDuration(363);
                expandAnimator.setInterpolator(f.a(0.33f, 0f, 0.67f, 1f));
                expandAnimator.addUpdateListener(new NormalBoostCircle.ScanExpandListener(boostCircle));
                ValueAnimator shrinkAnimator = ValueAnimator.ofFloat(0.35f, 0f);
                shrinkAnimator.setStartDelay(363);
                shrinkAnimator.setDuration(636);
                shrinkAnimator.setInterpolator(f.a(0.33f, 0f, 0.67f, 1f));
                shrinkAnimator.addUpdateListener(new NormalBoostCircle.ScanShrinkListener(boostCircle));
                AnimatorSet scanSet = new AnimatorSet();
                scanSet.play(progressAnimator).with(expandAnimator).with(shrinkAnimator).with(alphaAnimator);
                scanSet.addListener(new NormalBoostCircle.ScanEndListener(boostCircle, scanSet));
                scanSet.start();

                // Used memory, total minus available, is stored before cleaning; onBoostStart uses
                // it as the base for the fallback amount.
                NormalBoostProvider.setSizeBeforeClean(MemoryStatsUtils.getTotalMemory() - MemoryStatsUtils.getAvailableMemory());
                com.tormerio.device.clean.memory.a_2.c_2.a().a(AppUsageQueryUtils.queryApps(false));
                com.tormerio.device.clean.memory.a_2.c_2.a().a(new com.tormerio.device.clean.memory.a_2.a_3() {
                    @Override
                    public void a() {
                    }

                    @Override
                    public void a(int i, int i1, HSAppMemory hsAppMemory) {
                    }

                    @Override
                    public void a(int i, String s) {
                        boostCircle.onScanFinished(false);
                        // On error the list is emptied, so a later boost start has nothing from an
                        // earlier scan to clean.
                        runningApps.clear();
                    }

                    @Override
                    public void a(List<HSAppMemory> hsAppMemories, long l) {
                        // 现在直接根据是不是有要清理的进程来判断是否需要清理。
                        if(!hsAppMemories.isEmpty()){
                            // The list is cleared before adding, so a repeated result replaces the
                            // earlier apps instead of adding duplicates.
                            boostCircle.onScanFinished(true);
                            runningApps.clear();
                            runningApps.addAll(hsAppMemories);
                        } else {
                            boostCircle.onScanFinished(false);
                            runningApps.clear();
                        }

                    }
                });
            }
        }, 600);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            StatusBarUtils.prepareStatusBar(this);
            StatusBarUtils.applyStatusBarStyle(this);
            // Top padding equal to the status bar height keeps the view's content below the bar
            // when the bar is drawn over it.
            backgroundView.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The done page is preloaded here, before it is launched at the end of the boost flow.
        DonePageLauncher.preload();
        setContentView(R.layout.ca);
        // With the window background removed, backgroundView supplies the visible background
        // colour.
        getWindow().setBackgroundDrawable(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's navigation arrow reports android.R.id.home and is treated like the
            // back key; the item still goes to the superclass.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The screen is kept on only while the activity is in the foreground, matching the resumed
        // flag.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        resumed = true;
        // Covers the case where a delayed done-page task ran while paused and skipped the launch
        // because resumed was false.
        if (finishOnResume) {
            String size = memorySizeText.getText().toString() + memoryUnitText.getText().toString();
            DonePageLauncher.launch(this, "MemoryBoost",
                    getString(R.string.v6), com.tormerio.app.framework.a_2.a().getString(R.string.yu),
                    size + getString(R.string.v5));
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
