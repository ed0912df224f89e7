/*
 * Runs a battery scan screen: onResume chooses between a done page, a jump to
 * BatterySaverDetailActivity with cached results, or a new AppUsageMonitor scan while
 * EasyBatteryScanCircle animates. The scan's usage callback filters the app list, stores it in
 * BatterySaverManager.consumingApps and animates the header color. The circle's completion
 * listener then fades the title and circle and routes onward. Three boolean fields link these
 * steps across lifecycle calls: resumed tracks foreground state, openDetailOnResume carries
 * navigation that finished while paused, and scanStarted keeps a later onResume from starting a
 * second scan. Each route onward starts the next screen and then finishes this activity.
 */
package com.bridazo.test.module.batterysaver;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.tormerio.device.common.HSAppUsageInfo;
import com.tormerio.device.monitor.usage.AppUsageMonitor;
import com.bridazo.test.BaseActivity;
import com.bridazo.test.g.RunningAppScanner;
import com.bridazo.test.util.StatusBarUtils;
import com.bridazo.test.utils.ThemeColors;
import com.bridazo.test.g.UsagePermissionUtils;
import com.bridazo.test.module.batterysaver.view.EasyBatteryScanCircle;
import com.bridazo.test.module.batterysaver.view.EasyBatteryScanCircle$10;
import com.bridazo.test.module.batterysaver.view.EasyBatteryScanCircle$2;
import com.bridazo.test.module.batterysaver.view.EasyBatteryScanCircle$7;
import com.bridazo.test.module.batterysaver.view.EasyBatteryScanCircle$8;
import com.bridazo.test.module.batterysaver.view.EasyBatteryScanCircle$9;
import com.bridazo.test.module.donepage.DonePageLauncher;
import com.bridazo.test.permission.PermissionManager;
import com.ralrilin.privacy.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class EasyBatteryScanActivity extends BaseActivity {

    View headerView;
    TextView titleView;
    EasyBatteryScanCircle scanCircle;
    /**
     * Set in onResume and cleared in onPause; the title-fade end listener navigates at once only
     * while this is true.
     */
    boolean resumed;
    /**
     * Set when the title fade ends; if the activity was paused at that moment, the next onResume
     * performs the same routing instead.
     */
    boolean openDetailOnResume;
    /**
     * Once true, later onResume calls neither start another scan nor rebuild the circle animation.
     */
    boolean scanStarted;

    @Override
    protected final void applyStatusBarPadding() {
        // Below API 19 nothing happens here, although onCreate has already padded the header by
        // the status bar height.
        if (Build.VERSION.SDK_INT >= 19) {
            StatusBarUtils.prepareStatusBar(this);
            StatusBarUtils.refreshStatusBar(this);
            findViewById(R.id.ah).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ao);
        headerView = findViewById(R.id.ah);
        // The header starts on the theme's primary color, which is also the start value of the
        // color animation in the usage callback.
        headerView.setBackgroundColor(ThemeColors.getPrimaryColor());
        Toolbar toolbar = (Toolbar) findViewById(R.id.ai);
        toolbar.setTitleTextColor(ContextCompat.getColor(EasyBatteryScanActivity.this, R.color.o1));
        toolbar.setTitle(getString(R.string.dp));
        // The navigation icon is tinted with the same color resource as the title text.
        VectorDrawableCompat vectoe = VectorDrawableCompat.create(getResources(), R.drawable.hc, null);
        vectoe.setColorFilter(getResources().getColor(R.color.o1), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(vectoe);
        a(toolbar);
        c().a().a(true);
        headerView.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        titleView = (TextView) findViewById(R.id.af);
        scanCircle = (EasyBatteryScanCircle) findViewById(R.id.ag);
        // Runs when the circle reports completion: it fades the title and circle out over 1 s,
        // then routes on using the stored scan results.
        scanCircle.setListener(new EasyBatteryScanCircle.ScanCompleteListener() {
            @Override
            public final void onComplete() {
                ValueAnimator titleAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                titleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                        // Alpha runs from 1 to 0 as the fraction grows, e.g. 0.75 a quarter of the
                        // way in.
                        titleView.setAlpha(1.0f - valueAnimator.getAnimatedFraction());
                    }
                });
                titleAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public final void onAnimationEnd(Animator animation) {
                        // Set before the resumed check, so that if the activity is paused now,
                        // onResume repeats this same routing later.
                        openDetailOnResume = true;
                        if (resumed) {
                            // A null or empty result goes to the done page; otherwise the detail
                            // screen opens with need_animation true.
                            if (BatterySaverManager.getInstance().consumingApps == null || BatterySaverManager.getInstance().consumingApps.isEmpty()) {
                                showDoneAndFinish();
                            } else {
                                Intent intent = new Intent(EasyBatteryScanActivity.this, BatterySaverDetailActivity.class);
                                intent.putExtra("need_animation", true);
                                startActivity(intent);
                                finish();
                            }
                        }
                    }
                });
                titleAnimator.setDuration(1000L);
                titleAnimator.start();
                // The paint alphas are reset to fixed values and the circle is redrawn before the
                // whole view fades to 0 over the same 1 s as the title.
                scanCircle.strokePaint.setAlpha(255);
                scanCircle.fillPaint.setAlpha(221);
                scanCircle.invalidate();
                scanCircle.animate().alpha(0.0f).setDuration(1000L).start();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sets the same scanStopped flag that the scan callbacks set, so it is raised even if the
        // activity is destroyed mid-scan.
        if (scanCircle != null) {
            scanCircle.scanStopped = true;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // Presses on the toolbar's navigation icon arrive as android.R.id.home and just close the
        // screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        // Clears the window flag added in onResume, so the flag is held only while this screen is
        // in the foreground.
        getWindow().clearFlags(128);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().addFlags(128);
        resumed = true;
        // Navigation deferred by the title-fade listener happens here, using the same
        // null-or-empty check.
        if (openDetailOnResume) {
            if (BatterySaverManager.getInstance().consumingApps == null || BatterySaverManager.getInstance().consumingApps.isEmpty()) {
                showDoneAndFinish();
                return;
            }
            Intent i = new Intent(EasyBatteryScanActivity.this, BatterySaverDetailActivity.class);
            i.putExtra("need_animation", true);
            startActivity(i);
            finish();
            return;
        }
        // A scan started by an earlier onResume is not restarted; routing is left to the circle's
        // completion listener.
        if (scanStarted) {
            return;
        }
        BatterySaverManager.getInstance();
        // Order of checks: scanning not wanted leads to the done page; an expired or missing
        // result starts a new scan; a cached empty result leads to the done page; anything else
        // opens the detail screen.
        if (!BatterySaverManager.shouldScan()) {
            showDoneAndFinish();
        } else if (BatterySaverManager.getInstance().isScanResultExpired() || BatterySaverManager.getInstance().consumingApps == null) {
            scanStarted = true;
            AppUsageMonitor.Scanner.getInstance().setScanOptions(RunningAppScanner.getScanOptions(true));
            AppUsageMonitor.Scanner.getInstance().startScan(new AppUsageMonitor.UsageListener() {
                @Override
                public final void onScanFinished() {
                    // Either this callback or onUsageLoaded can set scanStopped; setting it twice
                    // has no further effect.
                    scanCircle.scanStopped = true;
                }

                @Override
                public final void onUsageLoaded(List<HSAppUsageInfo> infoList) {
                    List<HSAppUsageInfo> consumingAppInfoList = new ArrayList<>();
                    // From API 26 up, entries are neither filtered nor sorted by l; the usage
                    // permission only decides whether all of them or a random subset is kept.
                    if (Build.VERSION.SDK_INT >= 26) {
                        PermissionManager permissionManager = PermissionManager.INSTANCE;
                        if (!UsagePermissionUtils.hasPermission()) {
                            // Without the permission, keep a random three-quarter subset in original order
                            List<Integer> randomIndex = new ArrayList<>();
                            Random random = new Random();
                            // i advances only when a new index is added, so the loop ends once
                            // ceil(n * 3 / 4.0) distinct indices exist, e.g. n = 5 gives
                            // ceil(3.75) = 4 entries; n = 0 skips the loop and leaves the list
                            // empty.
                            for (int i = 0; i < infoList.size() && randomIndex.size() < Math.ceil(infoList.size() * 3 / 4.0); i++) {
                                int r = random.nextInt(infoList.size());
                                if (!randomIndex.contains(r)) {
                                    randomIndex.add(r);
                                } else {
                                    i--;
                                }
                            }
                            Collections.sort(randomIndex);
                            for (Integer integer : randomIndex) {
                                consumingAppInfoList.add(infoList.get(integer));
                            }
                        } else {
                            consumingAppInfoList.addAll(infoList);
                        }
                    } else {
                        // Below API 26, infoList itself is changed: entries whose l is under 1.0
                        // are removed in place, so the list passed in must support removal.
                        Iterator<HSAppUsageInfo> iterator = infoList.iterator();
                        while (iterator.hasNext()) {
                            if (iterator.next().l < 1.0f) {
                                iterator.remove();
                            }
                        }
                        Collections.sort(infoList, new Comparator() {
                            @Override
                            public final int compare(Object lhs, Object rhs) {
                                HSAppUsageInfo lhsInfo = (HSAppUsageInfo) lhs;
                                HSAppUsageInfo rhsInfo = (HSAppUsageInfo) rhs;
                                // Sorts by l in descending order after truncating each value to
                                // int, so 3.7 and 3.2 compare equal and, because the sort is
                                // stable, keep their relative order.
                                return (int) rhsInfo.l - (int) lhsInfo.l;
                            }
                        });
                        consumingAppInfoList.addAll(infoList);
                    }
                    // The result is stored on the singleton before the circle is stopped, so the
                    // routing checks in the completion listener and onResume read this list.
                    BatterySaverManager.getInstance().consumingApps = consumingAppInfoList;
                    scanCircle.scanStopped = true;
                    // The target header color depends only on how many apps were kept.
                    int toColor = BatterySaverColors.getColorForAppCount(consumingAppInfoList.size());
                    ValueAnimator colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), ThemeColors.getPrimaryColor(), toColor);
                    colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public final void onAnimationUpdate(ValueAnimator animation) {
                            headerView.setBackgroundColor((int) animation.getAnimatedValue());
                            // Runs on every frame of the 2 s color change, re-preparing the status
                            // bar and re-padding the header on API 19 and above.
                            EasyBatteryScanActivity.this.applyStatusBarPadding();
                        }
                    });
                    colorAnimator.setDuration(2000L);
                    colorAnimator.start();
                }
            });
            // This local variable shadows the field; every animator below is bound to this same
            // circle.
            EasyBatteryScanCircle scanCircle = this.scanCircle;
            scanCircle.fillPaint.setAlpha(221);
            // Only pulseAnimator (0 to 0.8 over 2.5 s) and the circle's own fallAnimator are
            // started here, together after a 100 ms delay; fadeInAnimator and fallOutAnimator are
            // only handed to the circle's listener objects.
            ValueAnimator fallOutAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            ValueAnimator pulseAnimator = ValueAnimator.ofFloat(0.0f, 0.8f);
            ValueAnimator fadeInAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            pulseAnimator.setDuration(2500L);
            pulseAnimator.addUpdateListener(new EasyBatteryScanCircle$7(scanCircle, fadeInAnimator));
            pulseAnimator.addListener(new EasyBatteryScanCircle$8(scanCircle, fadeInAnimator, fallOutAnimator));
            fadeInAnimator.setDuration(2600L);
            // Cubic-bezier easing with control points (0.33, 0) and (0.67, 1), a symmetric
            // ease-in-out.
            fadeInAnimator.setInterpolator(PathInterpolatorCompat.create(0.33f, 0.0f, 0.67f, 1.0f));
            fadeInAnimator.addUpdateListener(new EasyBatteryScanCircle$9(scanCircle));
            fadeInAnimator.addListener(new EasyBatteryScanCircle$10(scanCircle));
            fallOutAnimator.setDuration(500L);
            fallOutAnimator.addListener(new EasyBatteryScanCircle$2(scanCircle, fadeInAnimator, fallOutAnimator));
            AnimatorSet scanInAnimatorSet = new AnimatorSet();
            scanInAnimatorSet.play(pulseAnimator).with(scanCircle.fallAnimator);
            scanInAnimatorSet.setStartDelay(100L);
            scanInAnimatorSet.start();
        } else if (BatterySaverManager.getInstance().consumingApps.isEmpty()) {
            showDoneAndFinish();
        } else {
            Intent i = new Intent(this, BatterySaverDetailActivity.class);
            // Reused results pass need_animation false, while the routes after a fresh scan pass
            // true.
            i.putExtra("need_animation", false);
            startActivity(i);
            finish();
        }
    }

    /**
     * Opens the done page tagged "BatterySaver", using the toolbar title string and two more
     * strings, then finishes; every route for an empty result or a skipped scan ends here.
     */
    final void showDoneAndFinish() {
        DonePageLauncher.launch(this, "BatterySaver", getString(R.string.dp), getString(R.string.y1), getString(R.string.w9));
        finish();
    }
}
