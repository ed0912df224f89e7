/*
 * Runs a memory boost screen: 600 ms after creation it records the used memory, scans apps through
 * MemoryCleaner, tints the header by the size found and keeps the found apps sorted largest first.
 * The EasyBoostCircle view drives the rest through the listener set in onCreate. When it reports
 * that cleaning started, the activity starts the clean and a group of count, size, icon and color
 * animations. When it reports no memory or a finished clean, the activity sets boostPending and
 * schedules goToDonePage. That jump happens only while isResumed is true; otherwise onResume
 * performs it. One handler holds every delayed step, and onDestroy clears it.
 */
package com.bridazo.test.module.memoryboost.normalboost;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.b.c_2;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.clean.memory.HSAppMemory;
import com.ralrilin.privacy.MemoryCleaner;
import com.bridazo.test.BaseActivity;
import com.ralrilin.privacy.AppIconLoader;
import com.bridazo.test.utils.FileSizeFormatter;
import com.bridazo.test.utils.MemoryInfo;
import com.bridazo.test.utils.AppUsageQueryUtils;
import com.bridazo.test.util.StatusBarUtils;
import com.bridazo.test.utils.ThemeColors;
import com.bridazo.test.module.donepage.DonePageLauncher;
import com.bridazo.test.module.memoryboost.BoostColors;
import com.bridazo.test.module.memoryboost.normalboost.view.EasyBoostCircle;
import com.ralrilin.privacy.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EasyBoostActivity extends BaseActivity {
    View headerView;
    TextView sizeText;
    TextView countText;
    TextView titleText;
    ViewGroup resultContainer;
    EasyBoostCircle boostCircle;
    /**
     * Set true in onResume and false in onStop rather than onPause, so a paused but still visible
     * activity still counts as resumed.
     */
    boolean isResumed;
    /**
     * True once the done page is due; goToDonePage clears it, so a pending runnable and onResume
     * cannot both launch the page.
     */
    boolean boostPending;
    /**
     * Filled and sorted by a successful scan and cleared when the scan is empty or fails;
     * cleanMemory and startCleanAnimation read it afterwards.
     */
    List<HSAppMemory> appMemories = new ArrayList<>();
    /**
     * Created with the activity on the main thread, so every posted runnable runs on the UI thread
     * and may touch views.
     */
    Handler handler = new Handler();

    /**
     * Clears boostPending before anything else, then passes the size text currently on screen plus
     * a suffix string as the result, and finishes with the same animation for enter and exit.
     */
    final void goToDonePage() {
        boostPending = false;
        // On the cleaning path this is the last value the size animation wrote; on the no-memory
        // path that animation never ran, so the text is whatever was already in the view.
        String sizeString = sizeText.getText().toString();
        DonePageLauncher.launch(this, "MemoryBoost", getString(R.string.uc), HSApplication.getContext().getString(R.string.y1), sizeString + getString
                (R.string.ub));
        finish();
        overridePendingTransition(R.anim.a7, R.anim.a7);
    }

    /**
     * Hands the sorted list to MemoryCleaner; its callbacks only update NormalBoostProvider state
     * and never touch views, so the on-screen animation runs on its own timing.
     */
    private void cleanMemory() {
        MemoryCleaner.getInstance().startClean(appMemories, new MemoryCleaner.CleanListener() {
            @Override
            public final void onStarted() {
            }

            @Override
            public final void onProgressUpdated(final int current, final int
                    total, final HSAppMemory app) {
            }

            @Override
            public final void onSucceeded(List<HSAppMemory> cleanedApps, long totalSize) {
                // A successful clean raises the boost count by one, sets both flags, marks the
                // finish, stores the cleaned size, and sends a broadcast that setPackage limits to
                // this app's own receivers.
                NormalBoostProvider.setBoostCount(NormalBoostProvider.getBoostCount() + 1);
                NormalBoostProvider.setBoosted(true);
                NormalBoostProvider.setRecentlyBoosted(true);
                NormalBoostProvider.markBoostFinished();
                NormalBoostProvider.setLastBoostedSize(totalSize);
                Intent boostIntent = new Intent("notification_toggle.ACTION_BOOST_DONE");
                boostIntent.setPackage(HSApplication.getContext().getPackageName());
                sendBroadcast(boostIntent);
            }

            @Override
            public final void onFailed(int errorCode, String msg) {
                // Error code 3 sets the same flags as a success but leaves the count and stored
                // size alone; every other code changes nothing.
                if (errorCode == 3) {
                    NormalBoostProvider.setBoosted(true);
                    NormalBoostProvider.setRecentlyBoosted(true);
                    NormalBoostProvider.markBoostFinished();
                }
            }
        }, null);
    }

    private void startCleanAnimation() {
        // The app count is captured once so the icon and count callbacks all use the same total.
        final int appCount = appMemories.size();
        ValueAnimator containerAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
        containerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                resultContainer.setAlpha(fraction);
            }
        });
        containerAnimator.setDuration(500L);
        containerAnimator.start();
        boostCircle.startCleanAnimation();

        // Sums the sizes, e.g. apps of 300 MB and 200 MB give 500 MB; this total picks the
        // starting header color and is the end value of the size counter.
        long totalSize = 0L;
        for (HSAppMemory memory : appMemories) {
            totalSize = memory.getSize() + totalSize;
        }
        // Fades the header from the size-based color back to the normal color over 3.5 s,
        // reversing the tint applied after the scan.
        ValueAnimator colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(),
                BoostColors.getColorForSize(totalSize), BoostColors.normalColor);
        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                headerView.setBackgroundColor((Integer) animation.getAnimatedValue());
            }
        });
        colorAnimator.setDuration(3500L);

        final ImageView iconView = (ImageView) findViewById(R.id.aw);
        iconView.setAdjustViewBounds(true);
        // Caps the icon at 42% of the circle, e.g. a circle 500 px wide gives a maximum width of
        // 210 px; the circle must already be measured, or the cap becomes 0.
        iconView.setMaxWidth((int) (boostCircle.getWidth() * 0.42));
        iconView.setMaxHeight((int) (boostCircle.getHeight() * 0.42));
        // The keyframes 0, 1, 1, 0 over 600 ms fade an icon in, hold it and fade it out, about 200
        // ms each.
        final ValueAnimator iconAnimator = ValueAnimator.ofFloat(0.0F, 1.0F, 1.0F, 0.0F);
        iconAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (Float) animation.getAnimatedValue();
                iconView.setAlpha(alpha);
            }
        });
        iconAnimator.addListener(new AnimatorListenerAdapter() {
            // Index of the icon being shown; onAnimationStart reads it before onAnimationEnd
            // increments it.
            private int iconIndex = 0;

            @Override
            public final void onAnimationEnd(Animator animation) {
                // shows the icons of at most four apps, one after another
                if (++iconIndex < (appCount <= 4 ? appCount : 4)) {
                    // Restarting the same animator fires onAnimationStart again with the next
                    // index. With 6 apps the limit is 4, so indexes 0 to 3 play, 200 ms apart.
                    // With 0 apps, index 0 fails to load, and 1 is not below 0, so it stops.
                    iconAnimator.setStartDelay(200L);
                    iconAnimator.start();
                }
            }

            @Override
            public final void onAnimationStart(Animator animation) {
                // An empty list makes get(0) throw; the catch keeps the first icon run going
                // without an image.
                try {
                    String packageName = appMemories.get(iconIndex).getPackageName();
                    AppIconLoader.with(EasyBoostActivity.this).load(packageName).into(iconView);
                } catch (Exception e) {
                    // a missing icon is skipped
                }
            }
        });
        iconAnimator.setDuration(600L);

        // Counts up from 0 to the list size. Each frame picks the plural form by the current count
        // and passes the current count and the total as format arguments.
        ValueAnimator countAnimator = ValueAnimator.ofInt(0, appMemories.size());
        countAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                int count = (Integer) animation.getAnimatedValue();
                countText.setText(getResources()
                        .getQuantityString(R.plurals.r, count, Integer.valueOf(count), Integer.valueOf(appCount)));
            }
        });
        countAnimator.setDuration(2500L);
        // Inside the set, the color and icon animators start at once, and the count and size
        // animators start 500 ms later. The count ends at 3000 ms, while color and size end at
        // 3500 ms.
        countAnimator.setStartDelay(500L);

        // on Android O and later a zero size is shown as 10 to 19 percent of the provider's memory size
        ValueAnimator sizeAnimator = ValueAnimator.ofFloat(0.0F,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && totalSize == 0L
                        ? ((int) (Math.random() * 10.0) + 10) * NormalBoostProvider.getTotalMemory() / 100L : totalSize);
        sizeAnimator.setInterpolator(new c_2());
        sizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                // The animated float is cut to a whole number of bytes and reformatted into a
                // value and unit on every frame.
                FileSizeFormatter formatter = new FileSizeFormatter((long) ((Float) animation.getAnimatedValue()).floatValue());
                sizeText.setText(formatter.value + " " + formatter.unit);
            }
        });
        sizeAnimator.setDuration(3000L);
        sizeAnimator.setStartDelay(500L);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(colorAnimator, iconAnimator, sizeAnimator, countAnimator);
        set.setStartDelay(500L);
        // The set ends with its longest child, about 3.5 s after its own 500 ms delay. The circle
        // and result container then fade over 500 ms, and onCleanFinished is called on the
        // listener the circle holds.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animation) {
                EasyBoostCircle circle = boostCircle;
                circle.animate().alpha(0.0F).setDuration(500L).start();
                circle.listener.onCleanFinished();
                resultContainer.animate().alpha(0.0F).setDuration(500L).start();
            }
        });
        set.start();
    }

    @Override
    protected final void applyStatusBarStyle() {
        // Runs only on KitKat and later; the scan's color animation calls this on every frame so
        // the status bar follows the header tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setTranslucentStatus(this);
            StatusBarUtils.setStatusBarStyle(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DonePageLauncher.preload();
        setContentView(R.layout.cb);

        // Clears the window background so only the layout draws behind the content.
        getWindow().setBackgroundDrawable(null);

        headerView = findViewById(R.id.b6);
        headerView.setBackgroundColor(ThemeColors.getPrimaryColor());

        Toolbar toolbar = (Toolbar) findViewById(R.id.b4);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.o1));
        toolbar.setTitle(getString(R.string.uc));
        Drawable
                navigateUpIcon = VectorDrawableCompat.create(getResources(), R.drawable.hc, null);
        navigateUpIcon.setColorFilter(getResources().getColor(R.color.o1), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(navigateUpIcon);
        setSupportActionBar(toolbar);
        getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Top padding equal to the status bar height keeps the header content below the
        // translucent status bar while the header color still fills the area behind it.
        headerView.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);

        sizeText = (TextView) findViewById(R.id.b3);
        resultContainer = (ViewGroup) findViewById(R.id.az);
        countText = (TextView) findViewById(R.id.b0);
        // The starting text uses quantity 0 and no format arguments, before any scan result
        // exists.
        countText.setText(getResources().getQuantityString(R.plurals.r, 0));
        titleText = (TextView) findViewById(R.id.b2);
        boostCircle = (EasyBoostCircle) findViewById(R.id.ay);
        boostCircle.setListener(new EasyBoostCircle.BoostAnimationListener() {
            @Override
            public final void onScanFinished() {
                // The result container becomes visible but transparent here; startCleanAnimation
                // fades it in later. Meanwhile the title fades out over 1 s.
                resultContainer.setVisibility(View.VISIBLE);
                resultContainer.setAlpha(0f);
                ValueAnimator titleAnimator = ValueAnimator.ofFloat(0, 1);
                titleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public final void onAnimationUpdate(ValueAnimator animation) {
                        float
                                fraction = animation.getAnimatedFraction();
                        titleText.setAlpha(1 - fraction);
                    }
                });
                titleAnimator.setDuration(1000);
                titleAnimator.start();
            }

            @Override
            public final void onNoMemoryToClean() {
                // With nothing to clean, the circle fades out at 1.5 s and the done page follows
                // at 2 s if the activity is resumed; otherwise onResume opens it.
                boostPending = true;
                handler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        boostCircle.animate().alpha(0).setDuration(500).start();
                    }
                }, 1500);
                handler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        if (isResumed && boostPending) {
                            goToDonePage();
                        }
                    }
                }, 2000);
            }

            @Override
            public final void onCleanStarted() {
                // The clean and its animation start together; the animation does not wait for
                // MemoryCleaner's result.
                cleanMemory();
                startCleanAnimation();
            }

            @Override
            public final void onCleanFinished() {
                // The done page follows 500 ms after this call if resumed, which matches the 500
                // ms fades started just before it.
                boostPending = true;
                handler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        if (isResumed && boostPending) {
                            goToDonePage();
                        }
                    }
                }, 500);
            }
        });

        // 600 ms after creation, used memory is recorded as total minus available before the scan
        // begins.
        handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                NormalBoostProvider.setMemoryUsedBeforeBoost(MemoryInfo.getTotalMemory() - MemoryInfo.getAvailableMemory());

                MemoryCleaner.getInstance().setFilter(AppUsageQueryUtils.getMemoryFilter(false));
                MemoryCleaner.getInstance().startScan(new MemoryCleaner.CleanListener() {
                    @Override
                    public final void onStarted() {
                    }

                    @Override
                    public final void onProgressUpdated(final int current, final int
                            total, final HSAppMemory app) {
                    }

                    @Override
                    public final void onSucceeded(List<HSAppMemory> scannedApps, long totalSize) {
                        // setHasAppsToClean tells the circle which way to end its scan animation.
                        if (!scannedApps.isEmpty()) {
                            boostCircle.setHasAppsToClean(true);
                            long appsSize = 0L;
                            for (HSAppMemory memory : scannedApps) {
                                appsSize = memory.getSize() + appsSize;
                            }
                            ValueAnimator colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(),
                                    ThemeColors.getPrimaryColor(), BoostColors.getColorForSize(appsSize));
                            colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public final void onAnimationUpdate(ValueAnimator animation) {
                                    headerView.setBackgroundColor((Integer) animation.getAnimatedValue());
                                    applyStatusBarStyle();
                                }
                            });
                            colorAnimator.setDuration(2000L);
                            colorAnimator.start();
                            appMemories.clear();
                            appMemories.addAll(scannedApps);
                            // largest apps first
                            Collections.sort(appMemories, new Comparator<HSAppMemory>() {
                                @Override
                                public final int compare(HSAppMemory memory, HSAppMemory memory1) {
                                    if (memory.getSize() < memory1.getSize()) {
                                        return 1;
                                    }
                                    return memory.getSize() > memory1.getSize() ? -1 : 0;
                                }
                            });
                        } else {
                            boostCircle.setHasAppsToClean(false);
                            appMemories.clear();
                        }
                    }

                    @Override
                    public final void onFailed(int errorCode, String msg) {
                        // A failed scan is handled like an empty one: nothing to clean and an
                        // empty list.
                        boostCircle.setHasAppsToClean(false);
                        appMemories.clear();
                    }
                });
                // Starts in the same runnable right after the scan is launched, so the circle
                // animates while the scan result is still pending.
                boostCircle.startScanAnimation();
            }
        }, 600);
    }

    @Override
    protected void onDestroy() {
        // boostCircle is still null if onCreate stopped before assigning it.
        if (boostCircle != null) {
            boostCircle.pause();
        }
        super.onDestroy();
        // Drops every pending runnable so none can open the done page or touch views after
        // destruction.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The screen is kept on only while the activity is in the foreground.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        isResumed = true;
        // If the boost finished while the activity was stopped, the done page opens as soon as it
        // returns.
        if (boostPending) {
            goToDonePage();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isResumed = false;
    }
}
