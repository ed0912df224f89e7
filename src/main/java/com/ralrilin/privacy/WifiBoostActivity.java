/*
 * Runs the Wi-Fi boost scan screen. It first snapshots per-app traffic, then checks connectivity
 * with a ping backed by a 5-second timeout. When connected, it measures per-app speed and then
 * scans app memory, and matching apps become boost items. The callback classes write into the
 * package-visible fields runningApps, boostItems, totalSpeed and scanView, and set
 * scanView.scanFinished. After the post-scan fade ends and the screen is resumed, it opens the
 * detail screen with items sorted by memory, or goes straight to the done page.
 */
package com.ralrilin.privacy;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.bridazo.test.module.donepage.DonePageLauncher;
import com.bridazo.test.module.wifi.wifiboost.detail.WifiBoostItemData;
import com.bridazo.test.util.StatusBarUtils;
import com.bridazo.test.module.wifi.wifiboost.scan.WifiBoostScanView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WifiBoostActivity extends BaseActivity2 {
    /**
     * runningApps is replaced by each traffic result, boostItems grows with each matched app
     * during the memory scan, and totalSpeed holds the last measured total. showResultPage reads
     * all three.
     */
    List<AppTrafficInfo> runningApps = new ArrayList<>();
    ArrayList<WifiBoostItemData> boostItems = new ArrayList<>();
    long totalSpeed;
    WifiBoostScanView scanView;
    /**
     * The next three flags decide when the screen leaves. It acts only once the fade has ended and
     * the activity is resumed, whichever of the two happens last.
     */
    private boolean wifiConnected;
    private boolean isResumed;
    private boolean scanOverAnimationEnded;
    private NetworkPinger wifiScanTask;
    private View scanContentView;
    private MemoryCleaner.CleanListener scanCallback;
    private Runnable startScanRunnable;

    @Override
    protected final void tintStatusBarFromToolbar() {
        StatusBarUtils.setStatusBarColor(this, ColorResolver.getThemeColor());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kd);
        getWindow().setBackgroundDrawable(null);
        Toolbar toolbar = (Toolbar) findViewById(R.id.and);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.lw));
        toolbar.setTitle(R.string.acn);
        Drawable drawable = VectorDrawableCompat.create(getResources(), R.drawable.fj, null);
        if (drawable != null) {
            drawable.setColorFilter(ContextCompat.getColor(this, R.color.lw), PorterDuff.Mode.SRC_ATOP);
        }
        toolbar.setNavigationIcon(drawable);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        scanContentView = findViewById(R.id.l4);
        scanView = (WifiBoostScanView) findViewById(R.id.ar1);
        // When the scan animation reports it is over, the content fades out over 150 ms. The end
        // listener records this and leaves now if the screen is resumed; otherwise onResume leaves
        // later.
        scanView.setScanOverAnimationListener(new WifiBoostScanView.ScanOverListener() {
            @Override
            public void onScanOver() {
                ValueAnimator animMoveToTop = ObjectAnimator.ofFloat(scanContentView, "alpha", 1f, 0f);
                animMoveToTop.setDuration(150);
                animMoveToTop.addListener(new AnimationEndListener(WifiBoostActivity.this, new Runnable() {
                    @Override
                    public void run() {
                        scanOverAnimationEnded = true;
                        if (isResumed) {
                            if (wifiConnected) {
                                showResultPage();
                            } else {
                                finishWithoutResult();
                            }
                        }
                    }
                }));
                animMoveToTop.start();
            }
        });
        startScanRunnable = new Runnable() {
            @Override
            public void run() {
                scanView.startAnimation();
            }
        };
        // The scan animation starts 300 ms after creation. onDestroy removes this runnable so that
        // it does not fire after teardown.
        scanView.postDelayed(startScanRunnable, 300);
        wifiScanTask = new NetworkPinger();
        // With a connection, a traffic-speed result arrives first and its follow-up starts the
        // memory scan. Without one, the scan is marked finished at once so the scan view can end.
        wifiScanTask.listener = new NetworkPinger.ConnectivityListener() {
            @Override
            public void onResult(boolean connected) {
                wifiConnected = connected;
                if (connected) {
                    TrafficSpeedMonitor.getInstance().listener = new ScanResultsLoadedListener(WifiBoostActivity.this, new Runnable() {
                        @Override
                        public void run() {
                            // The filter is set before startScan so that this scan uses it. The
                            // callback is kept so that onDestroy can stop the scan.
                            MemoryCleaner.getInstance().setFilter(AppFilters.createFilter(false));
                            scanCallback = new AppScanCallback(WifiBoostActivity.this, new Runnable() {
                                @Override
                                public void run() {
                                    scanView.scanFinished = true;
                                }
                            });
                            MemoryCleaner.getInstance().startScan(scanCallback);
                        }
                    });
                    TrafficSpeedMonitor scanner = TrafficSpeedMonitor.getInstance();
                    // This task goes onto the same handler as the baseline snapshot, which was
                    // queued earlier in onCreate, so it runs after the snapshot.
                    scanner.handler.post(new TrafficSpeedTask(scanner));
                } else {
                    scanView.scanFinished = true;
                }
            }
        };
        // The apps' byte counts before the check: the speed task that the connection posts measures
        // each app's traffic since this baseline.
        TrafficSpeedMonitor monitor = TrafficSpeedMonitor.getInstance();
        monitor.handler.post(new AppTrafficSnapshotTask(monitor));
        // The ping runs on a new thread. A timeout task is posted on the pinger's handler for 5
        // seconds later, and onDestroy clears that handler.
        new Thread(new PingTask(wifiScanTask)).start();
        wifiScanTask.handler.postDelayed(new PingTimeoutTask(wifiScanTask), 5000L);
        DonePageLauncher.prepare();
    }

    @Override
    protected void onDestroy() {
        // Teardown undoes each pending piece: the delayed start, the scan animator, the ping
        // handler's tasks, the memory scan, and the monitor's listener. Without that last step,
        // the monitor would still hold this activity. Listeners are removed before cancel so that
        // they do not react to the cancel's end callback.
        scanView.removeCallbacks(startScanRunnable);
        if (scanView.scanAnimator != null) {
            scanView.scanAnimator.removeAllListeners();
            scanView.scanAnimator.cancel();
        }
        wifiScanTask.handler.removeCallbacksAndMessages(null);
        if (scanCallback != null) {
            MemoryCleaner.getInstance().stopScan(scanCallback);
        }
        TrafficSpeedMonitor.getInstance().listener = null;
        super.onDestroy();
    }


    private void showResultPage() {
        // With no matched apps there is nothing to list, so the screen goes to the done page
        // instead.
        if (boostItems.isEmpty()) {
            finishWithoutResult();
        } else {
            // Sorts by memorySize, largest first, and equal sizes keep their order. For example,
            // sizes 5, 20, 10 become 20, 10, 5.
            Collections.sort(boostItems, new Comparator<WifiBoostItemData>() {
                @Override
                public int compare(WifiBoostItemData current, WifiBoostItemData next) {
                    return current.memorySize > next.memorySize ? -1 : (current.memorySize < next.memorySize ? 1 : 0);
                }
            });
            Intent intent = new Intent(WifiBoostActivity.this, WifiBoostActivity2.class);
            intent.putParcelableArrayListExtra("EXTRA_WIFI_BOOST_ITEM_DATA_LIST", boostItems);
            intent.putExtra("EXTRA_WIFI_TOTAL_SPEED", totalSpeed);
            // The screen finishes right after handing off, so Back from the detail screen does not
            // return to the scan.
            startActivity(intent);
            overridePendingTransition(R.anim.a5, R.anim.a5);
            finish();
        }
    }

    private void finishWithoutResult() {
        EventTracker.logEvent("WiFiBoost_DonePage_GoDirectly");
        DonePageLauncher.start(this, "WifiBoost", getString(R.string.acn), getString(R.string.acj), "");
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        // This covers a fade that ended while the screen was paused, so the decision waits for the
        // next resume. Both outcomes call finish.
        if (scanOverAnimationEnded) {
            if (wifiConnected) {
                showResultPage();
            } else {
                finishWithoutResult();
            }
        }
    }
}
