/*
 * Runs a battery-usage scan screen. On resume it either reuses a recent result held by
 * BatterySaverManager or starts an AppUsageScanner scan, filters what comes back, and stores it in
 * the manager. Meanwhile it plays bubble and background-color animations around BatteryScanView,
 * whose onScanEnd callback fades out the battery and routes to BatterySaverDetailActivity when
 * results exist, or to the done page otherwise. onPause cancels the held animators and posted
 * runnables and resets the view, so each resume restarts the sequence; animationFinished lets a
 * resume after the fade-out skip straight to navigation.
 */
package com.bridazo.test.module.batterysaver;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormerio.device.common.HSAppUsageInfo;
import com.tormerio.device.monitor.usage.scan.AppUsageScanListener;
import com.tormerio.device.monitor.usage.scan.AppUsageScanner;
import com.ralrilin.privacy.BaseActivity2;
import com.bridazo.test.utils.AppUsageQueryUtils;
import com.bridazo.test.utils.ColorUtils;
import com.bridazo.test.util.StatusBarUtils;
import com.bridazo.test.module.batterysaver.view.BatteryScanView;
import com.bridazo.test.module.donepage.DonePageLauncher;
import com.bridazo.test.permission.PermissionManager;
import com.ralrilin.privacy.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class BatterySaverScanActivity extends BaseActivity2 {

    /**
     * Set true in onResume and false in onPause. The fade-out end callback reads it so it only
     * navigates while the screen is in the foreground.
     */
    boolean isResumed;
    private View scanContainer;
    RelativeLayout batteryLayout;
    private BatteryScanView scanView;
    TextView batteryPercentText;
    private View scanCardView;
    private RelativeLayout bubbleLayout1;
    private RelativeLayout bubbleLayout2;
    private RelativeLayout bubbleLayout3;
    private RelativeLayout bubbleLayout4;

    private ObjectAnimator backgroundColorAnimator;
    private AnimatorSet fadeOutAnimator;
    private AnimatorSet translationAnimator;
    private Runnable startScanRunnable;
    private Runnable bubbleRunnable;

    /**
     * Guards the fade-out end callback. Animator calls onAnimationEnd after onAnimationCancel too,
     * so without this flag a cancelled fade (for example from onPause) would still navigate away.
     */
    boolean animationCancelled;
    /**
     * Once true, the next onResume navigates immediately instead of scanning again. This covers a
     * fade-out that ended while the activity was paused.
     */
    boolean animationFinished;

    @Override
    protected void setupStatusBarPadding() {

        // From KitKat on, the status bar is made translucent, so the root container is padded by
        // the status bar height to keep its content below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setTranslucentStatus(this);
            StatusBarUtils.applyStatusBarStyle(this);
            findViewById(R.id.aos).setPadding(0, StatusBarUtils.getStatusBarHeight((Context) this), 0, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ap);
        // The scan container paints its own background color in onResume, so no window background
        // is drawn under it.
        getWindow().setBackgroundDrawable(null);

        DonePageLauncher.prepare();

        Toolbar toolbar = (Toolbar) findViewById(com.facebook.ads.R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.p1));
        toolbar.setTitle(getString(R.string.dx));
        setSupportActionBar(toolbar);

        scanContainer = findViewById(R.id.aos);
        batteryLayout = (RelativeLayout) findViewById(R.id.hc);
        scanView = (BatteryScanView) findViewById(R.id.he);
        batteryPercentText = (TextView) findViewById(R.id.ct);
        scanCardView = findViewById(R.id.hd);

        bubbleLayout1 = (RelativeLayout) findViewById(R.id.zl);
        bubbleLayout2 = (RelativeLayout) findViewById(R.id.arl);
        bubbleLayout3 = (RelativeLayout) findViewById(R.id.b2a);
        bubbleLayout4 = (RelativeLayout) findViewById(R.id.a0x);

        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // The card's top margin scales with screen width. For example, a 1080 px wide display
        // gives round(1080 × 0.1082) = round(116.856) = 117 px; the other margins are kept.
        RelativeLayout.LayoutParams cardLayoutParams = (RelativeLayout.LayoutParams) scanCardView.getLayoutParams();
        cardLayoutParams.setMargins(cardLayoutParams.leftMargin, Math.round(windowManager.getDefaultDisplay().getWidth() * 0.1082f), cardLayoutParams.rightMargin, cardLayoutParams.bottomMargin);
        scanCardView.setLayoutParams(cardLayoutParams);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow just closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Undoes the keep-screen-on flag added in onResume, so the screen only stays awake while
        // this activity is in front.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        isResumed = false;

        // Stop the scan view's animations and reset its drawing state
        scanView.isScanning = false;
        scanView.isStopped = true;
        scanView.pendingAction = null;
        if (scanView.scanAnimator != null && scanView.scanAnimator.isRunning()) {
            scanView.scanAnimator.cancel();
        }
        if (scanView.chargeAnimator != null && scanView.chargeAnimator.isRunning()) {
            scanView.chargeAnimator.cancel();
        }
        if (scanView.finishAnimator != null && scanView.finishAnimator.isRunning()) {
            scanView.finishAnimator.cancel();
        }
        scanView.scanOffset = 0f;
        scanView.scanProgress = 0f;
        scanView.chargeProgress = 0f;
        scanView.finishProgress = 0f;
        // Progress values return to zero and the battery level to 80, so the next onResume starts
        // drawing from the initial state.
        scanView.batteryLevel = 80;

        if (backgroundColorAnimator != null && backgroundColorAnimator.isRunning()) {
            backgroundColorAnimator.cancel();
        }

        if (fadeOutAnimator != null && fadeOutAnimator.isRunning()) {
            fadeOutAnimator.cancel();
        }

        // Both runnables are posted with a 300 ms delay. Removing them means a pause inside that
        // window stops the scan animation and bubbles from starting later.
        scanView.removeCallbacks(startScanRunnable);
        scanContainer.removeCallbacks(bubbleRunnable);

        if (translationAnimator != null && translationAnimator.isRunning()) {
            translationAnimator.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        isResumed = true;

        // The fade-out already ended while paused, so only the deferred navigation remains. It
        // passes need_animation true, like the normal end-of-scan path.
        if (animationFinished) {
            if (BatterySaverManager.getInstance().scanResults != null && !BatterySaverManager.getInstance().scanResults.isEmpty()) {
                Intent intent = new Intent(BatterySaverScanActivity.this, BatterySaverDetailActivity.class);
                intent.putExtra("need_animation", true);
                startActivity(intent);
                finish();
            } else {
                finishWithDonePage();
            }
            return;
        }

        // When the manager says no scan is needed, the user goes straight to the done page.
        if(!BatterySaverManager.getInstance().shouldScan()){
            finishWithDonePage();
            return;
        }

        BatterySaverManager batterySaverManager = BatterySaverManager.getInstance();
        // A scan finished within the last two minutes can be reused
        boolean isFirstTimeOpen = System.currentTimeMillis() - BatterySaverContentProvider.getLastScanTime() < 2 * 60 * 1000 && batterySaverManager.hasScanned;
        // Rescans unless a scan ended under two minutes ago, hasScanned is set and results exist.
        // For example, a last scan 90 s ago is reused, while one 150 s ago triggers a new scan. A
        // reused result opens the detail screen with need_animation false.
        if (!isFirstTimeOpen || BatterySaverManager.getInstance().scanResults == null) {

            // Marks the view's scan as not done. Both listener callbacks below set it back to
            // done, on failure as well as on success.
            scanView.setIsScanDone(false);
            AppUsageScanner.getInstance().setScanOptions(AppUsageQueryUtils.getScanOptions(true));
            AppUsageScanner.getInstance().startScan(new AppUsageScanListener() {

                @Override
                public void onScanFailed(int errorCode, String message) {
                    scanView.setIsScanDone(true);
                }

                @Override
                public void onScanCompleted(List<HSAppUsageInfo> list) {
                    new StringBuilder("scan onScanCompleted() list size = ").append(list.size());

                    List<HSAppUsageInfo> resultList = new ArrayList<>();
                    // From Android O on, apps are kept without the power-score filter and without
                    // sorting. The subset depends on whether PermissionManager reports its
                    // permission granted.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (PermissionManager.getInstance().isPermissionGranted()) {
                            resultList.addAll(list);
                        } else {

                            // Without the permission, pick a random three quarters of the apps in their original order
                            List<Integer> randomIndex = new ArrayList<>();
                            Random random = new Random();
                            for (int i = 0; i < list.size(); i++) {
                                // Target count is ceil(size × 3 / 4.0). With 10 apps that is
                                // ceil(7.5) = 8, and with 1 app it is ceil(0.75) = 1. The i-- on a
                                // duplicate retries that slot, so the loop runs until the target
                                // number of distinct indices is reached. An empty list skips the
                                // loop.
                                if (randomIndex.size() >= Math.ceil(list.size() * 3 / 4.0)) {
                                    break;
                                }

                                int randomNum = random.nextInt(list.size());
                                if (!randomIndex.contains(randomNum)) {
                                    randomIndex.add(randomNum);
                                } else {
                                    i--;
                                }
                            }
                            // Sorting the chosen indices keeps the selected apps in the scanner's
                            // original order.
                            Collections.sort(randomIndex);
                            for (Integer integer : randomIndex) {
                                resultList.add(list.get(integer));
                            }
                        }

                    } else {
                        // Below Android O, apps whose powerScore is under 1 are removed through
                        // the iterator. This avoids a ConcurrentModificationException on the list
                        // being walked.
                        for (Iterator<HSAppUsageInfo> iter = list.iterator(); iter.hasNext(); ) {
                            HSAppUsageInfo appUsageInfo = iter.next();
                            new StringBuilder("battery scan PowerScoreInRunningApps = ").append(appUsageInfo.powerScore);
                            if (appUsageInfo.powerScore < 1) {
                                iter.remove();
                            }
                        }


                        Collections.sort(list, new Comparator() {
                            @Override
                            public int compare(Object o1, Object o2) {
                                // Sorts by descending score: o2 minus o1 puts higher scores first.
                                // Each score is cast to int before subtracting.
                                return (int) ((HSAppUsageInfo) o2).powerScore - (int) ((HSAppUsageInfo) o1).powerScore;
                            }
                        });

                        resultList.addAll(list);
                    }

                    // Results go into the manager singleton. onResume and the fade-out callback
                    // read them later to choose between the detail screen and the done page.
                    BatterySaverManager.getInstance().scanResults = resultList;
                    scanView.setIsScanDone(true);
                }
            });
        } else {
            if (BatterySaverManager.getInstance().scanResults != null && !BatterySaverManager.getInstance().scanResults.isEmpty()) {
                Intent intent = new Intent(BatterySaverScanActivity.this, BatterySaverDetailActivity.class);
                intent.putExtra("need_animation", false);
                startActivity(intent);
                finish();
            } else {
                finishWithDonePage();
            }
            return;
        }

        // Restores the look left by an earlier run: primary background, bubbles at rest, and the
        // battery and percentage fully visible again after a fade-out.
        scanContainer.setBackgroundColor(ColorUtils.getPrimaryColor());
        bubbleLayout1.setTranslationY(0);
        bubbleLayout2.setTranslationY(0);
        bubbleLayout3.setTranslationY(0);
        bubbleLayout4.setTranslationY(0);
        batteryLayout.setAlpha(1);
        batteryPercentText.setAlpha(1);

        // The runnable is kept in a field so onPause can remove it before it fires.
        scanView.postDelayed(startScanRunnable = scanView.new StartScanRunnable(), 300);

        scanContainer.postDelayed(bubbleRunnable = new Runnable() {
            @Override
            public void run() {
                // Each bubble rises three times the height of bubbleLayout1, which is used for all
                // four. A 40 px height gives 0 to -120 px. Heights are read inside the delayed
                // runnable, after layout. The set's 4000 ms duration applies to every child, and
                // start delays of 0, 1000, 2000 and 3000 ms stagger the four endless loops.
                ObjectAnimator bubbleTranslateAnimator1 = ObjectAnimator.ofFloat(bubbleLayout1, "translationY", 0, -bubbleLayout1.getHeight() * 3);
                bubbleTranslateAnimator1.setRepeatCount(ObjectAnimator.INFINITE);
                bubbleTranslateAnimator1.setRepeatMode(ObjectAnimator.RESTART);

                ObjectAnimator bubbleTranslateAnimator2 = ObjectAnimator.ofFloat(bubbleLayout2, "translationY", 0, -bubbleLayout1.getHeight() * 3);
                bubbleTranslateAnimator2.setRepeatCount(ObjectAnimator.INFINITE);
                bubbleTranslateAnimator2.setRepeatMode(ObjectAnimator.RESTART);
                bubbleTranslateAnimator2.setStartDelay(1000);

                ObjectAnimator bubbleTranslateAnimator3 = ObjectAnimator.ofFloat(bubbleLayout3, "translationY", 0, -bubbleLayout1.getHeight() * 3);
                bubbleTranslateAnimator3.setRepeatCount(ObjectAnimator.INFINITE);
                bubbleTranslateAnimator3.setRepeatMode(ObjectAnimator.RESTART);
                bubbleTranslateAnimator3.setStartDelay(2000);

                ObjectAnimator bubbleTranslateAnimator4 = ObjectAnimator.ofFloat(bubbleLayout4, "translationY", 0, -bubbleLayout1.getHeight() * 3);
                bubbleTranslateAnimator4.setRepeatCount(ObjectAnimator.INFINITE);
                bubbleTranslateAnimator4.setRepeatMode(ObjectAnimator.RESTART);
                bubbleTranslateAnimator4.setStartDelay(3000);

                // Stored in a field so onPause can cancel the endless bubble loops.
                translationAnimator = new AnimatorSet();
                translationAnimator.playTogether(bubbleTranslateAnimator1, bubbleTranslateAnimator2, bubbleTranslateAnimator3, bubbleTranslateAnimator4);
                translationAnimator.setDuration(4000);
                translationAnimator.start();
            }
        }, 300);

        // A new listener is set on every scanning resume. Its callbacks build fresh animators into
        // the fields that onPause cancels.
        scanView.setListener(new BatteryScanView.BatteryScanListener() {
            @Override
            public void onScanStart() {
                // The "BackgroundColor" property drives setBackgroundColor. ArgbEvaluator blends
                // each color channel through the three colors over 500 ms, instead of
                // interpolating the raw int values.
                backgroundColorAnimator = ObjectAnimator.ofInt(scanContainer, "BackgroundColor", ColorUtils.getPrimaryColor(), ContextCompat.getColor(BatterySaverScanActivity.this, R.color.fh), ContextCompat.getColor(BatterySaverScanActivity.this, R.color.jz));
                backgroundColorAnimator.setDuration(500);
                backgroundColorAnimator.setInterpolator(new LinearInterpolator());
                backgroundColorAnimator.setEvaluator(new ArgbEvaluator());
                backgroundColorAnimator.start();
            }

            @Override
            public void onScanEnd() {
                // Over 800 ms, the battery body and the percentage text fade out together, and
                // only the body animator carries the listener.
                ObjectAnimator batteryMainBodyFadeOutAnimator = ObjectAnimator.ofFloat(batteryLayout, "alpha", 1f, 0f);
                ObjectAnimator batteryPercentFadeOutAnimator = ObjectAnimator.ofFloat(batteryPercentText, "alpha", 1f, 0f);

                batteryMainBodyFadeOutAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        animationCancelled = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Runs only for a fade that was not cancelled. onPause cancels
                        // fadeOutAnimator, which cancels both children.
                        if (!animationCancelled) {
                            batteryLayout.setVisibility(View.GONE);
                            batteryPercentText.setVisibility(View.GONE);

                            // Setting hasScanned opens the two-minute reuse window checked in
                            // onResume.
                            BatterySaverManager.getInstance().hasScanned = true;

                            animationFinished = true;

                            // When paused, navigation is deferred. onResume sees animationFinished
                            // and completes it there.
                            if (isResumed) {
                                if (BatterySaverManager.getInstance().scanResults != null && !BatterySaverManager.getInstance().scanResults.isEmpty()) {
                                    Intent intent = new Intent(BatterySaverScanActivity.this, BatterySaverDetailActivity.class);
                                    intent.putExtra("need_animation", true);
                                    startActivity(intent);
                                    // The same animation resource is used for both the entering
                                    // and the exiting screen.
                                    overridePendingTransition(R.anim.a7, R.anim.a7);
                                } else {
                                    finishWithDonePage();
                                }
                                finish();
                            }
                        }
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        animationCancelled = false;
                    }
                });

                fadeOutAnimator = new AnimatorSet();
                fadeOutAnimator.playTogether(batteryMainBodyFadeOutAnimator, batteryPercentFadeOutAnimator);
                fadeOutAnimator.setDuration(800).setInterpolator(new LinearInterpolator());

                fadeOutAnimator.start();
            }
        });
    }

    /**
     * Opens the done page under the "BatterySaver" key with this screen's title and two strings,
     * then closes this activity. This is the exit used whenever there is nothing to show in the
     * detail screen.
     */
    final void finishWithDonePage() {
        DonePageLauncher.launch(BatterySaverScanActivity.this, "BatterySaver", getString(R.string.dx), getString(R.string.yu), getString(R.string.w8));
        finish();
    }
}
