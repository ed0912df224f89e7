/*
 * Runs the scan step of the CPU cooler. After 500 ms it starts the circle animation and a c_2 scan
 * with scan options, listening through memoryListener. A result stores the package names here,
 * passes the app list to CpuCoolerManager, and 100 ms later changes the background colour (while
 * visible) and ends the circle; an error does the same without storing names. The circle's finish
 * callback sets scanCompleted and, if the screen is visible, calls navigateToResult, which after
 * 200 ms opens the done page for an empty result or CpuCoolerPage otherwise. onStart repeats that
 * navigation when the scan finished while the screen was stopped.
 */
package com.bridazo.test.module.cpucooler;

import com.ralrilin.privacy.CpuCoolerPage;
import com.ralrilin.privacy.CpuCoolerManager;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;

import com.tormerio.device.clean.memory.HSAppMemory;
import com.tormerio.device.clean.memory.a_2.a_3;
import com.tormerio.device.clean.memory.a_2.c_2;
import com.bridazo.test.BaseActivity;
import com.bridazo.test.utils.AppUsageQueryUtils;
import com.bridazo.test.util.StatusBarUtils;
import com.bridazo.test.utils.ThemeColors;
import com.bridazo.test.module.cpucooler.view.EasyCpuCircle;
import com.bridazo.test.module.donepage.DonePageLauncher;
import com.ralrilin.privacy.R;

import java.util.ArrayList;
import java.util.List;

public class EasyCpuScanActivity extends BaseActivity {

    /**
     * Filled only by the result callback; after an error it stays empty, which sends
     * navigateToResult to the done page.
     */
    List<String> scannedPackageNames = new ArrayList<>();

    EasyCpuCircle circleView;
    View backgroundView;

    /**
     * Kept so that onDestroy can hand the same instance to c_2's b call; it is assigned only
     * inside the 500 ms runnable.
     */
    private a_3 memoryListener;
    /**
     * Runs the 500 ms start, the 100 ms end-of-scan and the 200 ms navigation delays; onDestroy
     * clears all of them.
     */
    Handler handler = new Handler();
    boolean isInForeground;
    /**
     * Set when the circle animation ends, so onStart navigates after a return to the foreground
     * when it ended while the screen was stopped.
     */
    boolean scanCompleted;

    @Override
    protected final void tintStatusBarFromToolbar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.applyTranslucentStatus(this);
            StatusBarUtils.applyStatusBarColor(this);
            findViewById(R.id.akv).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b7);
        getWindow().setBackgroundDrawable(null);
        backgroundView = findViewById(R.id.akv);

        Toolbar toolbar = (Toolbar) findViewById(com.facebook.ads.R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.o1));
        toolbar.setTitle(getString(R.string.ks));

        Drawable drawable = VectorDrawableCompat.create(getResources(), R.drawable.hb, null);
        drawable.setColorFilter(getResources().getColor(R.color.o1), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(drawable);
        setSupportActionBar(toolbar);
        getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        circleView = (EasyCpuCircle) findViewById(R.id.qu);
        // Navigation waits for the circle's own finish rather than for the scan result, so the
        // circle's end animation plays out first.
        circleView.setListener(new EasyCpuCircle.Listener() {
            @Override
            public void onAnimationFinished() {
                scanCompleted = true;
                if (isInForeground) {
                    navigateToResult();
                }
            }
        });

        handler.postDelayed(new Runnable() {
            public void run() {
                // The jump line is shown while scanning; the cool-down screen hides it.
                circleView.setIsJumpLineVisible(true);
                circleView.beginAnimation();
                // The scan options are passed to c_2 first, and the listener is registered
                // afterwards at the end of this runnable.
                c_2.a().a(AppUsageQueryUtils.getScanOptions(true));
                memoryListener = new a_3() {
                    @Override
                    public void a(int cleanedAppCount, int totalCount, HSAppMemory lastCleaned) {

                    }

                    @Override
                    public void a() {

                    }

                    @Override
                    public void a(List<HSAppMemory> cleanedApps, long cleanedMemory) {
                        // Cleared before filling, so a repeated result replaces the names instead
                        // of adding duplicates.
                        scannedPackageNames.clear();
                        for (HSAppMemory hsAppMemory : cleanedApps) {
                            scannedPackageNames.add(hsAppMemory.getPackageName());
                        }
                        // The full HSAppMemory list goes to CpuCoolerManager; this activity keeps
                        // only the package names to choose the next screen.
                        CpuCoolerManager.setScanResult(cleanedApps);

                        // Color change and circle end run 100 ms after the result, the color change
                        // only while the activity is visible; the circle ends either way, so a scan
                        // that ends in the background still leads on once the screen is back.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isInForeground) {
                                    // With three colours over 3800 ms and a linear interpolator,
                                    // each leg takes 1900 ms: from the primary colour to the
                                    // middle colour, then to the final one.
                                    ObjectAnimator backgroundColorAnimator = ObjectAnimator.ofInt(backgroundView, "BackgroundColor", new int[]{ThemeColors.getPrimaryColor(), getResources().getColor(R.color.fn), getResources().getColor(R.color.j5)});
                                    backgroundColorAnimator.setDuration(3800);
                                    backgroundColorAnimator.setInterpolator(new LinearInterpolator());
                                    backgroundColorAnimator.setEvaluator(new ArgbEvaluator());
                                    backgroundColorAnimator.start();
                                }
                                circleView.endAnimation();
                            }
                        }, 100);
                    }

                    @Override
                    public void a(int error, String errorDescription) {
                        // The error path ends the circle exactly as a result does, but leaves the
                        // names empty, so navigation still happens and leads to the done page.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isInForeground) {
                                    ObjectAnimator backgroundColorAnimator = ObjectAnimator.ofInt(backgroundView, "BackgroundColor", new int[]{ThemeColors.getPrimaryColor(), getResources().getColor(R.color.fn), getResources().getColor(R.color.j5)});
                                    backgroundColorAnimator.setDuration(3800);
                                    backgroundColorAnimator.setInterpolator(new LinearInterpolator());
                                    backgroundColorAnimator.setEvaluator(new ArgbEvaluator());
                                    backgroundColorAnimator.start();
                                }
                                circleView.endAnimation();
                            }
                        }, 100);
                    }
                };
                c_2.a().a(memoryListener);
            }
        }, 500);
        DonePageLauncher.prepare();
    }

    final void navigateToResult() {
        // The 200 ms delay runs after the circle finishes; if the activity is destroyed first,
        // onDestroy removes this runnable.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Example: a scan that found three apps opens CpuCoolerPage marked as coming from
                // a scan; a scan that found none, or failed, shows the done page with its own
                // message string.
                if (scannedPackageNames.isEmpty()) {
                    DonePageLauncher.launch(EasyCpuScanActivity.this, "CpuCooler", getString(R.string.ks), getString(R.string.y1), getString(R.string.km));
                    finish();
                } else {
                    Intent cpuDetailIntent = new Intent(EasyCpuScanActivity.this, CpuCoolerPage.class);
                    cpuDetailIntent.putExtra("EXTRA_KEY_FROM_SCAN", true);
                    startActivity(cpuDetailIntent);
                    // The same animation is used for the entering and the exiting screen.
                    overridePendingTransition(R.anim.a7, R.anim.a7);
                    finish();
                }
            }
        }, 200);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops scan callbacks to this activity, releases the circle, and removes the pending
        // delayed runnables so that none of them touches released views.
        c_2.a().b(memoryListener);
        circleView.release();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        isInForeground = true;

        // Example: the circle finishes while the user is away, so the finish callback only sets
        // scanCompleted; returning to the screen then navigates here.
        if (scanCompleted) {
            navigateToResult();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Cleared here, so the background animation and the circle callback skip screen work while
        // stopped, while scanCompleted keeps the navigation pending for onStart.
        isInForeground = false;
    }
}
