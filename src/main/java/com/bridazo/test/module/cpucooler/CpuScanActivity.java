/*
 * Plays a CPU scan animation and then opens either a done page or CpuCoolerPage, depending on
 * whether the latest scan result holds any packages. About 500 ms after onCreate the icon
 * animation starts, and about 300 ms later a CpuScanStartRunnable starts scanView. scanView
 * reports back through onSweepComplete, which animates the background colour, and onScanFinished,
 * which fades views out and then navigates. Meanwhile memoryListener refills scannedPackages. The
 * shared flags resumed and scanAnimationDone decide whether the fade-out callback or a later
 * onStart does the navigation, so leaving the screen mid-scan does not lose it.
 */
package com.bridazo.test.module.cpucooler;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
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
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.ralrilin.privacy.CpuCoolerManager;
import com.ralrilin.privacy.CpuCoolerPage;
import com.tormerio.device.clean.memory.HSAppMemory;
import com.ralrilin.privacy.BaseActivity2;
import com.bridazo.test.utils.AppUsageQueryUtils;
import com.bridazo.test.utils.ColorUtils;
import com.bridazo.test.util.StatusBarUtils;
import com.bridazo.test.module.cpucooler.view.CpuScanView;
import com.bridazo.test.module.cpucooler.view.CpuScanStartRunnable;
import com.bridazo.test.module.donepage.DonePageLauncher;
import com.ralrilin.privacy.R;

import java.util.ArrayList;
import java.util.List;

public class CpuScanActivity extends BaseActivity2 {

    /**
     * Package names from the most recent result callback; navigation treats an empty list as
     * nothing to cool and opens the done page.
     */
    List<String> scannedPackages = new ArrayList<>();
    Handler handler = new Handler();

    View backgroundView;
    private AppCompatImageView iconView;
    private CpuScanView scanView;

    /**
     * True only between onStart and onStop, so navigation never starts while the activity is
     * stopped.
     */
    boolean resumed;
    /**
     * Set once the final fade-out ends; onStart reads it to catch up on navigation that was
     * skipped while stopped.
     */
    boolean scanAnimationDone;

    private com.tormerio.device.clean.memory.a_2.a_3 memoryListener;

    @Override
    protected final void tintStatusBarFromToolbar() {
        // On KitKat and later the status bar becomes translucent and content is drawn under it, so
        // the root view is padded down by the status bar height to keep the toolbar below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setTranslucentStatus(this);
            StatusBarUtils.setStatusBarBackground(this);
            findViewById(R.id.aos).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b4);
        // With the window background cleared, the aos view's colour is what shows behind the
        // content, and onSweepComplete animates that colour.
        getWindow().setBackgroundDrawable(null);

        backgroundView = findViewById(R.id.aos);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.p1));
        toolbar.setTitle(getString(R.string.cpu_scan_title));
        Drawable drawable = VectorDrawableCompat.create(getResources(), R.drawable.hz, null);
        // The navigation icon gets the same p1 colour as the title.
        drawable.setColorFilter(getResources().getColor(R.color.p1), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(drawable);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        iconView = (AppCompatImageView) findViewById(R.id.r5);
        scanView = (CpuScanView) findViewById(R.id.r6);
        scanView.setCpuScanViewListener(new CpuScanView.ScanListener() {
            @Override
            public void onSweepComplete() {
                // The property name "BackgroundColor" drives setBackgroundColor. ArgbEvaluator
                // blends each colour channel, whereas plain int interpolation would pass through
                // unrelated colours. The three values split the 500 ms into two 250 ms legs: theme
                // colour to fh, then fh to jz.
                ObjectAnimator loadingAnimator = ObjectAnimator.ofInt(backgroundView, "BackgroundColor", new int[] {ColorUtils.getThemeColor(),
                        getResources().getColor(R.color.fh),
                        getResources().getColor(R.color.jz)});
                loadingAnimator.setDuration(500);
                loadingAnimator.setInterpolator(new LinearInterpolator());
                loadingAnimator.setEvaluator(new ArgbEvaluator());
                loadingAnimator.start();
            }

            @Override
            public void onScanFinished() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((TextView) findViewById(R.id.r4)).animate().alpha(0f).setDuration(250).start();
                        // Only this 300 ms fade carries the listener. It outlasts the 250 ms fade
                        // of r4, so navigation starts after both views have faded.
                        findViewById(R.id.qw).animate().alpha(0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Set before the resumed check, so a stopped activity still
                                // records that the animation ended and onStart can navigate later.
                                scanAnimationDone = true;
                                // Only navigate while visible; otherwise onStart will do it
                                if (resumed) {
                                    // The decision uses whatever the result callback has stored by
                                    // this moment; if nothing has arrived yet, the list is empty
                                    // and the done page opens.
                                    if (scannedPackages.isEmpty()) {
                                        openDonePage();
                                    } else {
                                        openDetail();
                                    }
                                }
                            }
                        }).start();
                    }
                }, 300);
            }
        });
        // The icon animation starts at about 500 ms and the scan view at about 800 ms after
        // onCreate.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Posted on the same Handler, so removeCallbacksAndMessages in onDestroy also
                // cancels this 300 ms step.
                handler.postDelayed(new CpuScanStartRunnable(scanView), 300L);
                ((Animatable) iconView.getDrawable()).start();
            }
        }, 500);

        com.tormerio.device.clean.memory.a_2.c_2.a().a(AppUsageQueryUtils.getScanTargets(true));
        memoryListener = new com.tormerio.device.clean.memory.a_2.a_3() {
            @Override
            public void a() {

            }

            @Override
            public void a(int done, int total, HSAppMemory appMemory) {

            }

            // Of the listener's callbacks, only this one does anything; the others are empty, so
            // progress and error reports are ignored.
            @Override
            public void a(List<HSAppMemory> list, long totalSize) {
                // Replaces the list instead of appending to it, so a repeated callback leaves only
                // the latest result. CpuCoolerManager's shared list is overwritten the same way.
                scannedPackages.clear();
                for (HSAppMemory memory : list) {
                    scannedPackages.add(memory.getPackageName());
                }
                CpuCoolerManager.setScanResult(list);
            }

            @Override
            public void a(int errorCode, String message) {

            }
        };
        com.tormerio.device.clean.memory.a_2.c_2.a().a(memoryListener);
        DonePageLauncher.preload();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the same instance that was added in onCreate. The anonymous listener holds a
        // reference to this activity.
        com.tormerio.device.clean.memory.a_2.c_2.a().b(memoryListener);
        // A null token removes every pending runnable on this Handler, including the delayed
        // fade-out step posted by onScanFinished.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The Up arrow closes the scan, and the item is still passed to the superclass
            // afterwards.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The screen is kept on only while the activity is visible; onStop clears the flag again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        resumed = true;
        // Handles the case where the fade-out ended while the activity was stopped and the
        // callback therefore skipped navigation.
        if (scanAnimationDone) {
            if (scannedPackages.isEmpty()) {
                openDonePage();
            } else {
                openDetail();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        resumed = false;
    }

    final void openDetail() {
        Intent intent = new Intent(this, CpuCoolerPage.class);
        // The extra marks the launch as coming from this scan screen.
        intent.putExtra("EXTRA_KEY_FROM_SCAN", true);
        startActivity(intent);
        overridePendingTransition(R.anim.a7, R.anim.a7);
        // Finishing means Back from the result screen does not return to the finished scan.
        finish();
    }

    final void openDonePage() {
        DonePageLauncher.start(this, "CpuCooler", getString(R.string.cpu_scan_title), getString(R.string.yu), getString(R.string.l2));
        finish();
    }

}
