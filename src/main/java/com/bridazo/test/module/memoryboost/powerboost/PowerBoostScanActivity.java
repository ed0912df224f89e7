/*
 * Runs the memory-boost scan screen: on entry it either starts a fresh memory scan with a looping
 * scan-line animation, or goes straight to the details or promote page when a recent scan result
 * can be reused. startMemoryScan and the 200 ms delayed animation start together. The scan
 * callback fills appNames and sets scanFinished, and the scan-line update listener reads
 * scanFinished to stop the loop at an edge. The translate animator's end listener then plays the
 * fade and cover-shrink animations before routing. The isResumed flag, set in onResume and cleared
 * in onPause, gates every navigation from animation callbacks, and onPostResume routes instead
 * once a scan has finished.
 */
package com.bridazo.test.module.memoryboost.powerboost;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormerio.app.analytics.HSAnalytics;
import com.tormerio.commons.config.HSConfig;
import com.tormerio.device.clean.memory.HSAppMemory;
import com.bridazo.test.BaseActivity;
import com.bridazo.test.module.common.NotificationHelper;
import com.ralrilin.privacy.MemoryBoostProvider;
import com.bridazo.test.module.memoryboost.powerboost.view.FanRotateView;
import com.bridazo.test.module.memoryboost.powerboost.view.ScanMeterView;
import com.bridazo.test.module.promote.PromoteHelper;
import com.bridazo.test.module.promote.promotelist.PromoteListActivity;
import com.bridazo.test.module.promote.PromoteConfig;
import com.bridazo.test.util.StatusBarUtils;
import com.ralrilin.privacy.R;

import java.util.ArrayList;
import java.util.List;

public class PowerBoostScanActivity extends BaseActivity {

    /**
     * Set from the scan callback on both its result and its stage overloads. The scan-line
     * listener reads it to end the loop, and onPostResume reads it to route.
     */
    boolean scanFinished = false;
    /**
     * True only between onResume and onPause. Animation end callbacks check it before starting
     * another page.
     */
    boolean isResumed = false;
    /**
     * Created inside the delayed runnable, so it stays null if the activity is destroyed within
     * the first 200 ms or takes a non-scanning path; onDestroy checks for that.
     */
    ObjectAnimator translateAnimator;

    FanRotateView fanView;
    ImageView scanLine;
    private ScanMeterView scanMeter;
    private ImageView rotatingView;
    FrameLayout coverLayout;
    RelativeLayout topPanel;
    RelativeLayout bottomPanel;
    RelativeLayout cardPanel;
    ImageView iconView;
    TextView summaryText;
    TextView countText;
    TextView hintText;
    TextView unitText;
    RelativeLayout countLayout;
    Toolbar toolbar;
    /**
     * Package names from the latest scan result. Empty means the promote page is shown, non-empty
     * means the details page.
     */
    List<String> appNames = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.power_boost_scan_page);
        fanView = (FanRotateView) findViewById(R.id.r_);
        scanLine = (ImageView) findViewById(R.id.rb);
        scanMeter = (ScanMeterView) findViewById(R.id.r7);
        rotatingView = (ImageView) findViewById(R.id.r6);
        coverLayout = (FrameLayout) findViewById(R.id.r4);
        topPanel = (RelativeLayout) findViewById(R.id.r8);
        bottomPanel = (RelativeLayout) findViewById(R.id.r9);
        cardPanel = (RelativeLayout) findViewById(R.id.r5);
        iconView = (ImageView) findViewById(R.id.ra);
        summaryText = (TextView) findViewById(R.id.rg);
        countText = (TextView) findViewById(R.id.rd);
        hintText = (TextView) findViewById(R.id.re);
        unitText = (TextView) findViewById(R.id.rf);
        countLayout = (RelativeLayout) findViewById(R.id.rc);
        toolbar = (Toolbar) findViewById(R.id.f0);
        toolbar.setTitleTextColor(getResources().getColor(R.color.l5));
        toolbar.setTitle(getString(R.string.power_boost_title));
        final Drawable upArrow = VectorDrawableCompat.create(getResources(), R.drawable.f2, null);
        upArrow.setColorFilter(getResources().getColor(R.color.l5), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(upArrow);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Sizes the rotating view from a resource fraction of the screen width. For example, a
        // height of 600 px gives a width of 480 px, a pivot at (0, 300), a 40 degree tilt and a
        // 300 px shift right.
        float topPanelHeight = getResources().getFraction(R.fraction.w,
                PromoteConfig.getScreenWidth(), 1);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rotatingView.getLayoutParams();
        layoutParams.height = (int) topPanelHeight;
        layoutParams.width = (int) (topPanelHeight * 0.8f);
        rotatingView.setLayoutParams(layoutParams);

        rotatingView.setPivotX(0);
        rotatingView.setPivotY(topPanelHeight / 2);
        rotatingView.setRotation(40);
        rotatingView.setTranslationX(topPanelHeight / 2);

        // Promote page
        PromoteHelper.getInstance();
        // When the data manager reports it is unavailable, no scan runs and the promote page opens
        // at once.
        PowerBoostDataManager.getInstance();
        if (!PowerBoostDataManager.isAvailable()) {
            openPromotePage();
        } else {
            // A rescan is due when the stored result is at least scanResultValidTime old, or when
            // the last scan's finish animation never completed.
            boolean shouldScan = (System.currentTimeMillis() - PowerBoostProvider.getScanFinishTime() >= PowerBoostDataManager.scanResultValidTime || !PowerBoostDataManager.getInstance().scanAnimationFinished);
            // Also rescans when there are no stored results or the launch extra ENTER_SCAN_FROM is
            // 0. Otherwise the stored appMemories are reused and the details page opens directly.
            if (shouldScan || PowerBoostDataManager.getInstance().appMemories == null || PowerBoostDataManager.getInstance().appMemories.isEmpty() || getIntent().getIntExtra("ENTER_SCAN_FROM", -1) == 0) {
                // The scan itself starts immediately below, while the visual scan starts 200 ms
                // later. scanStartTime is therefore taken from the animation start, not the scan
                // start.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Travel distance of the panels and scan line: a resource fraction of the
                        // screen height minus the status bar.
                        final float translationY = getResources().getFraction(R.fraction.u,
                                PromoteConfig.getScreenHeight() - StatusBarUtils.getStatusBarHeight(PowerBoostScanActivity.this), 1);
                        final int iconMoveDistance = getResources().getDimensionPixelOffset(R.dimen.io);
                        final int lineFadeInDistance = getResources().getDimensionPixelOffset(R.dimen.in);

                        translateAnimator = ObjectAnimator.ofFloat(scanLine, "translationY", translationY, 0);
                        translateAnimator.setInterpolator(PathInterpolatorCompat.create(.5f, 0f, .19f, 1f));
                        translateAnimator.setDuration(2000);
                        // One pass is 2000 ms and REVERSE brings it back, so a full down-and-back
                        // cycle is 4000 ms. The loop is infinite and ends only through end() in
                        // the update listener or cancel() in onDestroy.
                        translateAnimator.setRepeatMode(ObjectAnimator.REVERSE);
                        translateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                        translateAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // This also runs after cancel() in onDestroy. By then onPause has
                                // cleared isResumed, so no page is opened from a destroyed
                                // activity. If the scan ends while paused, onPostResume does the
                                // routing instead.
                                if (!isResumed) {
                                    return;
                                }
                                // Finished animation, wait the behind animation finished.
                                // cardPanel alpha
                                ValueAnimator cardPanelAlphaAnimator = ValueAnimator.ofFloat(1, 0);
                                // Fades the card, summary and hint over 400 ms. The count fades
                                // too only when no apps were found, because otherwise it stays
                                // visible and moves into the header.
                                cardPanelAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        cardPanel.setAlpha((float) animation.getAnimatedValue());
                                        summaryText.setAlpha((float) animation.getAnimatedValue());
                                        hintText.setAlpha((float) animation.getAnimatedValue());
                                        if (appNames.isEmpty()) {
                                            // count is 0
                                            countText.setAlpha((float) animation.getAnimatedValue());
                                        }
                                    }
                                });
                                cardPanelAlphaAnimator.setDuration(400L);

                                // cover layout color
                                ValueAnimator coverColorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), getResources().getColor(R.color.h2),
                                        getResources().getColor(R.color.h0));
                                coverColorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    // These targets are computed once, when the listener is built
                                    // inside onAnimationEnd, by which time the views have been
                                    // laid out. The cover slides up so that its bottom lands at
                                    // the sum of two dimension resources.
                                    final float targetTranslationY = getResources().getDimensionPixelSize(R.dimen.lt) +
                                            getResources().getDimensionPixelSize(R.dimen.hn) - coverLayout.getMeasuredHeight();
                                    // The offsets move the count's top-left corner onto the unit
                                    // label's position. The Y offset adds the toolbar height to
                                    // the label's Y.
                                    final float targetTranslationX = unitText.getX() - (countText.getX() + countLayout.getX());
                                    final float targetCountTranslationY = unitText.getY() + toolbar.getMeasuredHeight() -
                                            (countText.getY() + countLayout.getY());

                                    // Scale that shrinks the count to the unit label's height. For
                                    // example, 24 / 72 gives 0.333, and at fraction 0.5 the scale
                                    // is 1 + 0.5 * (0.333 - 1) = 0.667.
                                    final float targetScale = unitText.getMeasuredHeight() / (float) countText.getMeasuredHeight();

                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        // Every movement is the target multiplied by the linear
                                        // animated fraction, so color, slide and scale all finish
                                        // together after 400 ms.
                                        final float process = animation.getAnimatedFraction();
                                        coverLayout.setBackgroundColor((int) animation.getAnimatedValue());
                                        coverLayout.setTranslationY(targetTranslationY * process);
                                        countText.setTranslationX(targetTranslationX * process);
                                        countText.setTranslationY(targetCountTranslationY * process);
                                        countText.setScaleX(1 + process * (targetScale - 1));
                                        countText.setScaleY(1 + process * (targetScale - 1));
                                    }
                                });
                                // A top-left pivot keeps scaling anchored to the same corner the
                                // translation targets were measured from.
                                countText.setPivotX(0);
                                countText.setPivotY(0);
                                coverColorAnimator.setDuration(400L);

                                // run animation
                                AnimatorSet finishAnimSet = new AnimatorSet();
                                // With results, the cover color and shrink run after the 400 ms
                                // fade, 800 ms in all. With no results, only the fade runs.
                                if (appNames.size() > 0) {
                                    finishAnimSet.play(coverColorAnimator).after(cardPanelAlphaAnimator);
                                } else {
                                    finishAnimSet.play(cardPanelAlphaAnimator);
                                }
                                finishAnimSet.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        if (!isResumed) {
                                            return;
                                        }
                                        // Marks the animation complete so that the next entry
                                        // within the valid time can reuse results instead of
                                        // rescanning.
                                        PowerBoostDataManager.getInstance().scanAnimationFinished = true;
                                        if (appNames.isEmpty()) {
                                            openPromotePage();
                                        } else {
                                            openDetailsPage();
                                        }
                                    }
                                });
                                finishAnimSet.start();
                                // The fan and scan line stop at the start of the finish set, not
                                // at its end.
                                fanView.stopRotate();
                                scanLine.setVisibility(View.INVISIBLE);
                                topPanel.setVisibility(View.INVISIBLE);
                            }

                            @Override
                            public void onAnimationStart(Animator animation) {
                                // Panels and icon start fully displaced, top panel down and bottom
                                // panel up, matching the animator's start value so there is no
                                // jump on the first frame.
                                topPanel.setTranslationY(translationY);
                                bottomPanel.setTranslationY(-translationY);
                                iconView.setTranslationY(-translationY);
                                topPanel.setVisibility(View.VISIBLE);
                                scanLine.setVisibility(View.VISIBLE);

                                HSAnalytics.logEvent("Power_Scan_Start");
                            }
                        });

                        // Tracks which edge the scan line reached, because the animator's own
                        // repeat callbacks are not used here.
                        translateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            // false while moving from translationY toward 0, and true while
                            // returning.
                            private boolean inversed = false;
                            private boolean justReachEdge = false;
                            private int reachStartCount = 0;

                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                final float animateValue = (float) animation.getAnimatedValue();
                                final float animateProcess = animation.getAnimatedFraction();

                                topPanel.setTranslationY(animateValue);
                                bottomPanel.setTranslationY(-animateValue);

                                // The scan line fades in over its first lineFadeInDistance pixels
                                // of travel. With a distance of 40 px, being 20 px from the start
                                // gives alpha 0.5.
                                float scanLineOpacity = (translationY - animateValue);
                                scanLine.setAlpha(scanLineOpacity < lineFadeInDistance ? scanLineOpacity / lineFadeInDistance : 1f);

                                // Treats a fraction above 0.99 on the outward pass, or below 0.01
                                // on the return, as reaching an edge. justReachEdge keeps the
                                // several frames near one edge from flipping the direction more
                                // than once.
                                if (!justReachEdge && ((animateProcess < 0.01 && inversed) || (animateProcess > 0.99 && !inversed))) {
                                    inversed = !inversed;
                                    justReachEdge = true;
                                    if (!inversed) {
                                        reachStartCount++;
                                    }

                                    // reachStartCount becomes 1 only after the first full return,
                                    // so the loop always shows at least one complete cycle. After
                                    // that, the first edge reached once scanFinished is set ends
                                    // the loop and fires onAnimationEnd.
                                    if (reachStartCount > 0 && scanFinished) {
                                        translateAnimator.end();
                                    }
                                }
                                // Re-arms edge detection once the line is clearly away from both
                                // edges.
                                if (0.01 < animateProcess && animateProcess < 0.99) {
                                    justReachEdge = false;
                                }

                                // On the outward pass the icon drifts an extra iconMoveDistance in
                                // proportion to progress. On the return it holds the full extra
                                // offset while following the panel.
                                iconView.setTranslationY(-animateValue - (inversed ? iconMoveDistance : iconMoveDistance * animateProcess));
                            }
                        });
                        translateAnimator.start();
                        fanView.startRotate();

                        scanMeter.startScan();

                        // Base time for aligning the count animation with the 4000 ms scan cycle
                        // in the scan callback.
                        scanStartTime = System.currentTimeMillis();
                    }
                }, 200);
                startMemoryScan();
            } else {
                // Reuses the stored result without scanning or animating.
                openDetailsPage();
            }

            // Launches from the system notification dismiss that notification and record the
            // click. onNewIntent repeats this when the activity is brought back with a new intent.
            if (getIntent() != null && getIntent().getBooleanExtra("INTENT_EXTRA_IS_FROM_NOTIFICATION_SYSTEM", false)) {
                // Cancel notification
                ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(665256);
                // Record
                NotificationHelper.recordNotificationClicked();
                HSAnalytics.logEvent("NotiSystem_PushClicked_EnterMax", "Type", "Memory");
            }
        }
    }

    @Override
    protected void onDestroy() {
        // cancel() still triggers the end listener above, which returns early because onPause has
        // already cleared isResumed.
        if (translateAnimator != null) {
            translateAnimator.cancel();
        }
        fanView.stopRotate();
        // The meter's animator set may not exist if startScan was never reached, hence the null
        // check.
        if (scanMeter.animatorSet != null) {
            scanMeter.animatorSet.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.getBooleanExtra("INTENT_EXTRA_IS_FROM_NOTIFICATION_SYSTEM", false)) {
            // Cancel notification
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(665256);
            // Record
            NotificationHelper.recordNotificationClicked();
            HSAnalytics.logEvent("NotiSystem_PushClicked_EnterMax", "Type", "Memory");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation simply finishes this screen, and the item still goes on to the superclass
        // handler.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Cleared before super so that animation callbacks firing during pause or destroy skip
        // navigation.
        isResumed = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
    }

    /**
     * Set in the delayed runnable when the visual scan starts, and used with lastScanTime to
     * compute the remaining cycle time.
     */
    private long scanStartTime;
    private long lastScanTime;

    /**
     * Builds the list of packages to skip and passes it and PowerBoostDataManager.scanConfig to
     * c_2.a() before the call that takes the callback. Only two callback overloads act here: the
     * (int, String) one only sets scanFinished, and the list one stores and animates the result.
     */
    private void startMemoryScan() {
        List<String> ignoreList = MemoryBoostProvider.getIgnoreList(this);
        // The stored ignore list is extended with a fixed package and, below, every non-empty
        // entry of the remote PowerBoost WhiteList. Empty strings are skipped.
        ignoreList.add("com.google.android.gms");

        final List<String> configWhiteList = (List<String>) HSConfig.getList("Application", "Modules", "PowerBoost", "WhiteList");
        for (final String pkg : configWhiteList) {
            if (pkg.length() > 0) {
                ignoreList.add(pkg);
            }
        }
        com.tormerio.device.clean.memory.a_2.c_2.a().b(ignoreList);
        com.tormerio.device.clean.memory.a_2.c_2.a().a(PowerBoostDataManager.scanConfig);
        com.tormerio.device.clean.memory.a_2.c_2.a().a(true, new com.tormerio.device.clean.memory.a_2.a_3() {
            @Override
            public final void a() {
            }

            @Override
            public final void a(int sum, int percent, HSAppMemory process) {
            }

            // Sets scanFinished without touching appNames, so unless earlier results were stored,
            // routing goes to the promote page.
            @Override
            public final void a(int stage, String desc) {
                scanFinished = true;
            }

            @Override
            public final void a(List<HSAppMemory> appMemories, long savedMemory) {
                scanFinished = true;
                lastScanTime = System.currentTimeMillis();

                // Let the count animation end together with the current scan cycle
                final long restTimeToFull = 4000L - ((lastScanTime - scanStartTime) % 4000L);
                // Counts from 0 up to the number of apps found. If the result arrives 5500 ms
                // after scanStartTime, 5500 % 4000 = 1500 and the count runs for the remaining
                // 2500 ms.
                ValueAnimator numAnimator = ValueAnimator.ofInt(0, appMemories.size());
                numAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        countText.setText(animation.getAnimatedValue().toString());
                    }
                });
                numAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                numAnimator.setDuration(restTimeToFull).start();

                // Stores the result and its finish time, which onCreate compares with
                // scanResultValidTime on the next entry.
                PowerBoostDataManager.getInstance().appMemories = appMemories;
                PowerBoostProvider.setScanFinishTime(System.currentTimeMillis());

                // Rebuilt from scratch on each result, so the routing decision reflects only this
                // scan.
                appNames.clear();
                for (HSAppMemory memory : appMemories) {
                    appNames.add(memory.getPackageName());
                }
            }
        });
    }

    /**
     * Both transition slots use the same animation. The activity finishes so that Back does not
     * return to the scan.
     */
    final void openDetailsPage() {
        Intent intent = new Intent(PowerBoostScanActivity.this, PowerBoostDetailsActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.a5, R.anim.a5);
        finish();
    }

    final void openPromotePage() {
        // Tries the promote helper with entrance type 6 first. Only when it returns false does the
        // promote list open, with the toolbar title, background color, label and entrance type
        // passed as extras.
        boolean directToAppLock = PromoteHelper.tryOpenPromote(PowerBoostScanActivity.this,
                6, getString(R.string.power_boost_title), getString(R.string.qx), "");
        if (!directToAppLock) {
            Intent promoteIntent = new Intent(PowerBoostScanActivity.this, PromoteListActivity.class);
            promoteIntent.putExtra("EXTRA_KEY_TOOL_BAR_TITLE", getString(R.string.power_boost_title));
            promoteIntent.putExtra("EXTRA_KEY_BACKGROUND_COLOR", getResources().getColor(R.color.h2));
            promoteIntent.putExtra("EXTRA_KEY_LABEL_TITLE", getString(R.string.qx));
            promoteIntent.putExtra("EXTRA_KEY_ENTRANCE_TYPE", 6);
            startActivity(promoteIntent);
            overridePendingTransition(R.anim.a5, R.anim.a5);
        }
        // Finishes in both branches, so this screen never stays under the promote page.
        finish();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // If the scan finished while the activity was paused or stopped, the animation end returned
        // early. Routing here completes it on return, since this runs after every onResume.
        if (scanFinished) {
            // Uses the same routing rule as the finish animation: no apps found leads to promote,
            // otherwise details.
            if (appNames.isEmpty()) {
                openPromotePage();
            } else {
                openDetailsPage();
            }
        }
    }
}
