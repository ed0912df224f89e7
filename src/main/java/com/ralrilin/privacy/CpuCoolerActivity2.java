/*
 * Runs the CPU cooler scan screen. onCreate starts a staged scan animation on a Handler and,
 * alongside it, a MemoryCleaner scan whose MemoryScanListener fills packageNames. When CpuScanView
 * reports the end of the scan, CpuScanListener schedules ScanFinishRunnable. That runnable fades
 * out the scan views, sets scanFinished and, if the activity is between onStart and onStop, opens
 * CpuCoolerPage when packageNames has entries or the done page when it is empty. If the animation
 * ends while the activity is stopped, onStart makes the same choice when the activity returns.
 */
package com.ralrilin.privacy;

import com.bridazo.test.module.donepage.DonePageLauncher;
import com.bridazo.test.util.StatusBarUtils;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import com.bridazo.test.module.cpucooler.view.CpuScanView;
import com.bridazo.test.module.cpucooler.view.CpuScanStartRunnable;

import java.util.ArrayList;
import java.util.List;

public class CpuCoolerActivity2 extends DialogActivity {
    private AppCompatImageView scanIcon;
    private CpuScanView cpuScanView;
    /**
     * True between onStart and onStop despite its name; ScanFinishRunnable navigates only while it
     * is true.
     */
    boolean isResumed;
    /**
     * Set when the fade ends, so that onStart can finish the flow if the activity was stopped at
     * that moment.
     */
    boolean scanFinished;
    /**
     * Carries every delayed animation step, so that one removeCallbacksAndMessages call in
     * onDestroy cancels them all.
     */
    Handler handler = new Handler();
    View backgroundView;

    /**
     * Filled only by a successful memory scan and read when the animation ends; if the scan has
     * not succeeded by then, the empty result page is shown.
     */
    List<String> packageNames = new ArrayList<>();

    private MemoryCleaner.CleanListener memoryListener;

    void openResultActivity() {
        Intent intent = new Intent(this, CpuCoolerPage.class);
        intent.putExtra("EXTRA_KEY_FROM_SCAN", true);
        startActivity(intent);
        overridePendingTransition(R.anim.a5, R.anim.a5);
        finish();
    }

    void showEmptyResult() {
        DonePageLauncher.launch(CpuCoolerActivity2.this, "CpuCooler", getString(R.string.j7), getString(R.string.w3), getString(R.string.j0));
        finish();
    }

    @Override
    protected final void tintStatusBarFromToolbar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.applyStatusBarStyle(this);
            StatusBarUtils.applyStatusBarColor(this);
            // On KitKat and later, pads the top of the background view by the status bar height so
            // that its content starts below the status bar.
            findViewById(R.id.abr).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aw);

        getWindow().setBackgroundDrawable(null);

        backgroundView = findViewById(R.id.abr);

        Toolbar toolbar = (Toolbar) findViewById(R.id.and);
        toolbar.setTitleTextColor(getResources().getColor(R.color.lw));
        toolbar.setTitle(getString(R.string.j7));
        Drawable navigationIcon = VectorDrawableCompat.create(getResources(), R.drawable.fj, null);
        navigationIcon.setColorFilter(getResources().getColor(R.color.lw), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(navigationIcon);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        scanIcon = (AppCompatImageView) findViewById(R.id.lx);

        cpuScanView = (CpuScanView) findViewById(R.id.ly);
        cpuScanView.setCpuScanViewListener(new CpuScanListener(this));
        // After 500 ms the icon animation starts, and the sweep is posted for 300 ms later, which
        // is 800 ms after onCreate.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.postDelayed(new CpuScanStartRunnable(cpuScanView), 300L);
                ((Animatable) scanIcon.getDrawable()).start();

                EventTracker.logEventWithParams("MainPage_ScanAnimation_Started", new String[]{"FunctionName", "CPU"});
            }
        }, 500);

        // Init memory cleaner
        MemoryCleaner.getInstance().setFilter(AppFilters.createFilter(true));
        // Kept in a field so that onDestroy can pass the same listener to stopScan.
        memoryListener = new MemoryScanListener(this);
        MemoryCleaner.getInstance().startScan(memoryListener);

        DonePageLauncher.prepare();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MemoryCleaner.getInstance().stopScan(memoryListener);
        // Drops any pending steps so that none of them touches the views or starts an activity
        // after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        // Home finishes the activity but still passes the item on to the superclass handler.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        isResumed = true;

        if (scanFinished) {
            if (packageNames.isEmpty()) {
                showEmptyResult();
            } else {
                openResultActivity();
            }
            EventTracker.logEventWithParams("MainPage_ScanAnimation_Finished", new String[]{"FunctionName", "CPU"});
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        isResumed = false;
    }
}
