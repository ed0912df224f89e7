/*
 * Runs the battery scan screen: onResume either reuses a recent result or starts the app-usage
 * monitor together with a scan animation on BatteryScanView and rising wave layers. The monitor's
 * result, an error or a 10 second timeout each tell the scan view the scan is done. The view then
 * calls onScanFinish to shift the background color and onScanReset to fade the content out. When
 * the fade ends, the list stored in AppUsageManager.usageInfos decides between
 * BatteryDetailActivity and the done page. onPause tears everything down and resets the view, so a
 * later onResume starts over unless animationFinished shows the fade had already finished.
 */
package com.ralrilin.privacy;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormerio.device.common.HSAppUsageInfo;
import com.bridazo.test.module.batterysaver.BatterySaverContentProvider;
import com.bridazo.test.module.donepage.DonePageLauncher;
import com.bridazo.test.util.StatusBarUtils;
import com.bridazo.test.module.batterysaver.view.BatteryScanView;
import com.bridazo.test.module.batterysaver.view.ScanStarter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class BatterySaverScanActivity extends BaseActivity2 {

    private View rootView;
    RelativeLayout contentLayout;
    private BatteryScanView scanView;
    TextView hintText;
    private View spacerView;

    private RelativeLayout topWaveLayout;
    private RelativeLayout secondWaveLayout;
    private RelativeLayout thirdWaveLayout;
    private RelativeLayout bottomWaveLayout;

    private AnimatorSet fadeOutAnimator;
    private ObjectAnimator backgroundColorAnimator;
    private AnimatorSet waveAnimatorSet;
    private Runnable scanStarter;
    private Runnable waveStarter;
    /**
     * Set when the fade-out is cancelled, so the end callback that follows a cancel does not route
     * away; it is cleared again when a fade starts.
     */
    boolean animationCancelled;
    private Handler handler = new Handler();
    /**
     * True between onResume and onPause; the fade's end handler navigates only while this is set.
     */
    boolean resumed;
    /**
     * Set once the fade-out completes, so onResume can route straight to the result if the fade
     * ended while the screen was not resumed.
     */
    boolean animationFinished;

    /**
     * Opens the done page for the battery saver with this screen's title and a nothing-found
     * message, then finishes this activity.
     */
    final void showCompletionDialog() {
        DonePageLauncher.launch(this, "BatterySaver", getString(R.string.d7), getString(R.string.w3), getString(R.string.battery_saver_nothing_found));
        finish();
    }

    @Override
    protected final void tintStatusBarFromToolbar() {
        // From KitKat on the status bar is made translucent, so the root view is padded down by
        // the status bar's height to keep its content below the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.applyTranslucentStatus(this);
            StatusBarUtils.applyStatusBarStyle(this);
            findViewById(R.id.abr).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.al);
        // Drops the window background, so rootView's own background, which is set and animated
        // later, is what shows behind the content.
        getWindow().setBackgroundDrawable(null);
        DonePageLauncher.preload();

        Toolbar toolbar = (Toolbar) findViewById(R.id.and);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.lw));
        toolbar.setTitle(getString(R.string.d7));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(VectorDrawableCompat.create(getResources(), R.drawable.fl, null));

        rootView = findViewById(R.id.abr);
        contentLayout = (RelativeLayout) findViewById(R.id.fw);
        scanView = (BatteryScanView) findViewById(R.id.fy);
        hintText = (TextView) findViewById(R.id.c_);
        spacerView = findViewById(R.id.fx);
        topWaveLayout = (RelativeLayout) findViewById(R.id.sg);
        secondWaveLayout = (RelativeLayout) findViewById(R.id.adh);
        thirdWaveLayout = (RelativeLayout) findViewById(R.id.ame);
        bottomWaveLayout = (RelativeLayout) findViewById(R.id.tl);

        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        RelativeLayout.LayoutParams params;
        params = (RelativeLayout.LayoutParams) spacerView.getLayoutParams();
        // The spacer's top margin becomes 10.82% of the display width, and its other margins are
        // kept. On a 1080 px wide display that is round(116.856) = 117 px.
        params.setMargins(params.leftMargin, Math.round(windowManager.getDefaultDisplay().getWidth() * 0.1082f), params.rightMargin, params.bottomMargin);
        spacerView.setLayoutParams(params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending 10 second timeout, then stops the app-usage task this screen
        // started.
        handler.removeCallbacksAndMessages(null);
        AppUsageMonitor.SingletonHolder.getInstance().stopAppUsageTask();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean handled;
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(menuItem);
        }
        return handled;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // FLAG_KEEP_SCREEN_ON is set again in onResume, so the screen only stays on
        // while visible.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Undoes everything the scan started: the timeout, the two 300 ms starters if they have
        // not run yet, and the running animators. The scan view's fields go back to their starting
        // values and its listener is dropped. Because of this reset, onResume runs the whole scan
        // again unless animationFinished is set.
        resumed = false;
        handler.removeCallbacksAndMessages(null);
        scanView.removeCallbacks(scanStarter);
        rootView.removeCallbacks(waveStarter);
        scanView.isScanDone = false;
        scanView.isStopped = true;
        scanView.listener = null;
        if (scanView.animatorSet != null && scanView.animatorSet.isRunning()) {
            scanView.animatorSet.cancel();
        }
        if (scanView.sweepAnimator != null && scanView.sweepAnimator.isRunning()) {
            scanView.sweepAnimator.cancel();
        }
        if (scanView.rotateAnimator != null && scanView.rotateAnimator.isRunning()) {
            scanView.rotateAnimator.cancel();
        }
        scanView.startAngle = 0.0F;
        scanView.sweepAngle = 0.0F;
        scanView.radius = 0.0F;
        scanView.strokeProgress = 0.0F;
        scanView.alpha = 80;
        if (backgroundColorAnimator != null && backgroundColorAnimator.isRunning()) {
            backgroundColorAnimator.cancel();
        }
        // Cancelling the fade sets animationCancelled through its listener, so the end callback
        // that the cancel triggers does not navigate away.
        if (fadeOutAnimator != null && fadeOutAnimator.isRunning()) {
            fadeOutAnimator.cancel();
        }
        if (waveAnimatorSet != null && waveAnimatorSet.isRunning()) {
            waveAnimatorSet.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        resumed = true;
        // The fade finished while this screen was paused, so the stored result is routed now. A
        // missing or empty list gives the done page; otherwise the detail screen opens with its
        // entry animation.
        if (animationFinished) {
            if (AppUsageManager.getInstance().usageInfos == null || AppUsageManager.getInstance().usageInfos.isEmpty()) {
                showCompletionDialog();
            } else {
                Intent intent = new Intent(this, BatteryDetailActivity.class);
                intent.putExtra("need_animation", true);
                startActivity(intent);
                finish();
            }
            Analytics2.logEventWithParams("MainPage_ScanAnimation_Finished", new String[]{"FunctionName", "Battery"});
        } else {
            AppUsageManager.getInstance();
            // When AppUsageManager reports nothing to optimize, no scan runs and the done page is
            // shown at once.
            if (!AppUsageManager.canOptimize()) {
                showCompletionDialog();
            } else {
                // A scan finished within the last two minutes is reused
                boolean useCache = false;
                AppUsageManager manager = AppUsageManager.getInstance();
                // Example: a scan stored 90000 ms ago with isLoaded set is reused, while one
                // stored 130000 ms ago is not. isLoaded is set by the fade's end handler below.
                if (System.currentTimeMillis() - BatterySaverContentProvider.getLastScanTime() < 120000L && manager.isLoaded) {
                    useCache = true;
                }
                // Even within the two-minute window, a null list forces a fresh scan. A reused
                // empty list instead shows the done page further down.
                if (!useCache || AppUsageManager.getInstance().usageInfos == null) {
                    Analytics2.logEventWithParams("MainPage_ScanAnimation_Started", new String[]{"FunctionName", "Battery"});
                    AppUsageMonitor.SingletonHolder.getInstance().setFilter(AppFilters.createCustomFilter(true));
                    // Either callback cancels the 10 second timeout and ends the scan view's run.
                    // onAppUsage first stores a filtered copy of the list in
                    // AppUsageManager.usageInfos, while onError leaves that field as it was.
                    AppUsageMonitor.SingletonHolder.getInstance().addAppListener(new AppUsageMonitor.AppUsageListener() {
                        @Override
                        public final void onAppUsage(List<HSAppUsageInfo> list) {
                            new StringBuilder("scan onScanCompleted() list size = ").append(list.size());
                            handler.removeCallbacksAndMessages(null);
                            List<HSAppUsageInfo> cull = new ArrayList();
                            // On Android O and later, only a random part of the list is kept when
                            // accessibility is not enabled; when it is enabled, the whole list is
                            // kept as given.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                PermissionDialogManager.getInstance();
                                if (!PermissionDialogManager.isAccessibilityEnabled()) {
                                    // Keep a random subset of about three quarters of the apps, in list order
                                    List<Integer> positions = new ArrayList();
                                    Random random = new Random();
                                    // Draws random indices until ceil(3n/4) distinct ones are
                                    // held. A repeated index decrements i, so that draw is retried
                                    // rather than counted. For n = 5 that is ceil(3.75) = 4
                                    // positions; for n = 0 the loop never runs and nothing is
                                    // kept.
                                    for (int i = 0; i < list.size(); i++) {
                                        if (positions.size() >= Math.ceil((3 * list.size()) / 4.0)) {
                                            break;
                                        }
                                        int position = random.nextInt(list.size());
                                        if (positions.contains(position)) {
                                            i--;
                                        } else {
                                            positions.add(position);
                                        }
                                    }
                                    // Sorting the indices keeps the chosen apps in their original
                                    // list order.
                                    Collections.sort(positions);
                                    for (Integer intValue : positions) {
                                        cull.add(list.get(intValue));
                                    }
                                } else {
                                    cull.addAll(list);
                                }
                            } else {
                                // Before O, apps whose l value is below 1.0 are removed from the
                                // given list itself, and the rest are ordered by l, highest first.
                                Iterator<HSAppUsageInfo> it = list.iterator();
                                while (it.hasNext()) {
                                    HSAppUsageInfo info = it.next();
                                    new StringBuilder("battery scan PowerScoreInRunningApps = ").append(info.l);
                                    if (info.l < 1.0f) {
                                        it.remove();
                                    }
                                }
                                Collections.sort(list, new Comparator<HSAppUsageInfo>() {
                                    @Override
                                    public final int compare(HSAppUsageInfo info1, HSAppUsageInfo info2) {
                                        // Compares the integer parts of l in descending order.
                                        // Values 3.7 and 3.2 both become 3 and compare equal, and
                                        // because Collections.sort is stable, such ties keep their
                                        // incoming order.
                                        return (int) info2.l - ((int) info1.l);
                                    }
                                });
                                cull.addAll(list);
                            }
                            // The result is stored before the scan view is told it is done,
                            // because the routing after the fade reads this field.
                            AppUsageManager.getInstance().usageInfos = cull;
                            scanView.setIsScanDone(true);
                        }

                        @Override
                        public final void onError(int typeGet, String message) {
                            handler.removeCallbacksAndMessages(null);
                            scanView.setIsScanDone(true);
                        }
                    });
                    // Timeout: if neither callback arrives within 10000 ms, the usage task is
                    // stopped and the scan is ended anyway. usageInfos keeps whatever it held
                    // before this scan.
                    this.handler.postDelayed(new Runnable() {
                        public final void run() {
                            if (!isFinishing()) {
                                AppUsageMonitor.SingletonHolder.getInstance().stopAppUsageTask();
                                scanView.setIsScanDone(true);
                            }
                        }
                    }, 10000);

                    // Puts the views back to their starting look, undoing any faded content, moved
                    // waves or animated background left by an earlier run before the new run
                    // begins.
                    scanView.setIsScanDone(false);
                    rootView.setBackgroundColor(ColorResolver.getThemeColor());
                    topWaveLayout.setTranslationY(0);
                    secondWaveLayout.setTranslationY(0);
                    thirdWaveLayout.setTranslationY(0);
                    bottomWaveLayout.setTranslationY(0);
                    contentLayout.setAlpha(1.0f);
                    hintText.setAlpha(1.0f);

                    // Both starters are kept in fields so that onPause can remove them if it comes
                    // within the 300 ms delay.
                    scanView.postDelayed(scanStarter = new ScanStarter(scanView), 300L);
                    rootView.postDelayed(waveStarter = new Runnable() {
                        @Override
                        public void run() {
                            // Each wave layer rises from 0 to minus three times the top layer's
                            // height, which is read when this runs; with a 200 px top layer every
                            // layer travels to -600. The set's 4000 ms duration applies to every
                            // layer. Start delays of 0, 1000, 2000 and 3000 ms stagger them by a
                            // quarter cycle each, and every layer restarts from 0 indefinitely.
                            ObjectAnimator wave1Translation = ObjectAnimator.ofFloat(topWaveLayout, "translationY", 0, -topWaveLayout.getHeight() * 3);
                            wave1Translation.setRepeatCount(ValueAnimator.INFINITE);
                            wave1Translation.setRepeatMode(ValueAnimator.RESTART);
                            ObjectAnimator wave2Translation = ObjectAnimator.ofFloat(secondWaveLayout, "translationY", 0, -topWaveLayout.getHeight() * 3);
                            wave2Translation.setRepeatCount(ValueAnimator.INFINITE);
                            wave2Translation.setRepeatMode(ValueAnimator.RESTART);
                            wave2Translation.setStartDelay(1000);
                            ObjectAnimator wave3Translation = ObjectAnimator.ofFloat(thirdWaveLayout, "translationY", 0, -topWaveLayout.getHeight() * 3);
                            wave3Translation.setRepeatCount(ValueAnimator.INFINITE);
                            wave3Translation.setRepeatMode(ValueAnimator.RESTART);
                            wave3Translation.setStartDelay(2000);
                            ObjectAnimator wave4Translation = ObjectAnimator.ofFloat(bottomWaveLayout, "translationY", 0, -topWaveLayout.getHeight() * 3);
                            wave4Translation.setRepeatCount(ValueAnimator.INFINITE);
                            wave4Translation.setRepeatMode(ValueAnimator.RESTART);
                            wave4Translation.setStartDelay(3000);
                            waveAnimatorSet = new AnimatorSet();
                            waveAnimatorSet.playTogether(wave1Translation, wave2Translation, wave3Translation, wave4Translation);
                            waveAnimatorSet.setDuration(4000L);
                            waveAnimatorSet.start();
                        }
                    }, 300);

                    // The scan view reports back through this listener, which onPause clears.
                    scanView.setListener(new BatteryScanView.ScanListener() {
                        @Override
                        public void onScanFinish() {
                            // Animates the root background from the theme color through two more
                            // colors in 500 ms. ArgbEvaluator interpolates each color channel
                            // separately, whereas plain int interpolation of packed colors would
                            // pass through unrelated hues.
                            backgroundColorAnimator = ObjectAnimator.ofInt(rootView, "BackgroundColor", ColorResolver.getThemeColor(), ContextCompat.getColor(BatterySaverScanActivity.this, R.color.eb), ContextCompat.getColor(BatterySaverScanActivity.this, R.color.hk));
                            backgroundColorAnimator.setDuration(500L);
                            backgroundColorAnimator.setInterpolator(new LinearInterpolator());
                            backgroundColorAnimator.setEvaluator(new ArgbEvaluator());
                            backgroundColorAnimator.start();
                        }

                        @Override
                        public void onScanReset() {
                            // Fades the content and the hint together over 800 ms. Only the first
                            // animator carries the listener, so the routing below runs once.
                            ObjectAnimator animator1 = ObjectAnimator.ofFloat(contentLayout, "alpha", 1.0f, 0.0f);
                            ObjectAnimator animator2 = ObjectAnimator.ofFloat(hintText, "alpha", 1.0f, 0.0f);
                            animator1.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public final void onAnimationCancel(Animator animator) {
                                    animationCancelled = true;
                                }

                                @Override
                                public final void onAnimationEnd(Animator animator) {
                                    // An Animator calls onAnimationEnd after onAnimationCancel as
                                    // well, so this flag tells a finished fade apart from one cut
                                    // short by onPause.
                                    if (!animationCancelled) {
                                        contentLayout.setVisibility(View.GONE);
                                        hintText.setVisibility(View.GONE);
                                        // Marks the result as loaded for the two-minute reuse
                                        // check and records completion before the resumed check,
                                        // so a paused screen routes from onResume instead.
                                        AppUsageManager.getInstance().isLoaded = true;
                                        animationFinished = true;
                                        if (!resumed) {
                                            return;
                                        }
                                        if (AppUsageManager.getInstance().usageInfos == null || AppUsageManager.getInstance().usageInfos.isEmpty()) {
                                            showCompletionDialog();
                                        } else {
                                            Intent intent = new Intent(BatterySaverScanActivity.this, BatteryDetailActivity.class);
                                            intent.putExtra("need_animation", true);
                                            startActivity(intent);
                                            // Uses the same animation resource for enter and exit
                                            // in place of the default transition.
                                            overridePendingTransition(R.anim.a5, R.anim.a5);
                                        }
                                        finish();
                                        Analytics2.logEventWithParams("MainPage_ScanAnimation_Finished", new String[]{"FunctionName", "Battery"});
                                    }
                                }

                                @Override
                                public final void onAnimationStart(Animator animator) {
                                    animationCancelled = false;
                                }
                            });
                            fadeOutAnimator = new AnimatorSet();
                            fadeOutAnimator.playTogether(animator1, animator2);
                            fadeOutAnimator.setDuration(800L).setInterpolator(new LinearInterpolator());
                            fadeOutAnimator.start();
                        }
                    });
                    return;
                }
                // Reused result: an empty list gives the done page; otherwise the detail screen
                // opens without its entry animation.
                if (AppUsageManager.getInstance().usageInfos == null || AppUsageManager.getInstance().usageInfos.isEmpty()) {
                    showCompletionDialog();
                    return;
                }
                Intent intent = new Intent(this, BatteryDetailActivity.class);
                intent.putExtra("need_animation", false);
                startActivity(intent);
                finish();
            }
        }
    }
}
