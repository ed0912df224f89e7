/*
 * Shows a junk-scan screen that follows JunkManager's scan progress and, once the scan ends, opens
 * either a done page or the junk detail page. The scan listener registered in onCreate passes each
 * progress report to postProgress. That method queues the reported path for the text handler,
 * which shows paths one at a time, and 500 ms later animates the ring's sweep and the displayed
 * byte count toward the new values. When the shown size passes 10 MB and then 70 MB, the
 * background changes color in two steps. On the finishing report the ring plays its closing
 * animation and the scan view fades out; the next page depends on whether the total junk size is
 * zero, and onResume makes the same choice when the scan ended while the screen was stopped.
 */
package com.bridazo.test.module.junkclean;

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
import android.os.Message;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.bridazo.test.BaseActivity;
import com.bridazo.test.utils.FileSizeFormatter;
import com.bridazo.test.util.StatusBarUtils;
import com.bridazo.test.utils.ThemeColors;
import com.bridazo.test.junkmanager.JunkCleaner;
import com.bridazo.test.junkmanager.JunkManager;
import com.bridazo.test.junkmanager.JunkScanResult;
import com.bridazo.test.module.donepage.DonePageLauncher;
import com.bridazo.test.module.junkclean.ScanState;
import com.bridazo.test.module.junkclean.view.EasyJunkCircle;
import com.ralrilin.privacy.R;

import java.util.LinkedList;
import java.util.Queue;

public class EasyJunkScanActivity extends BaseActivity {
    private TextView pathText;
    ViewGroup scanContainer;
    TextView sizeText;
    ValueAnimator sizeAnimator;
    ValueAnimator progressAnimator;
    /**
     * Paths reported by the scan, queued by postProgress and removed in arrival order by
     * textHandler at one path per 160 ms tick.
     */
    Queue<String> pendingPaths;
    Handler textHandler;
    EasyJunkCircle junkCircle;
    /**
     * True between onStart and onStop; the fade-out end listener only navigates while this is
     * true, otherwise onResume does it once the screen is visible again.
     */
    boolean isVisible;
    /**
     * Ring fill as a fraction from 0 to 1; each new progress animation starts from this value, so
     * the ring continues from where it is instead of jumping.
     */
    float progress;
    /**
     * Byte count currently shown, rewritten on every size-animation frame and used as the starting
     * value of the next size animation.
     */
    long scannedSize;
    ValueAnimator bgColorAnimator;
    View contentView;
    /**
     * Each flag is set when its background stage starts, so the size listener triggers each color
     * change once; animateBackground can clear reachedSeventyMb again so the second stage is
     * retried.
     */
    boolean reachedTenMb;
    boolean reachedSeventyMb;
    /**
     * Set by onScanFinished; after that, onProgress also passes true, so any later report is
     * treated as a finishing one, and onResume uses it to decide whether to navigate.
     */
    boolean scanFinished;
    Handler animHandler;
    private Handler postHandler;
    private Handler finishHandler;
    private Handler circleHandler;

    private JunkManager.ScanListener scanListener;

    public EasyJunkScanActivity() {
        pendingPaths = new LinkedList<>();
        // Created with the no-argument constructor, so the handler runs on the looper of the
        // thread that builds the activity, which is where it may touch pathText.
        textHandler = new Handler() {
            @Override
            public final void handleMessage(Message msg) {
                switch (msg.what) {
                    /**
                     * 逐条显示当前扫描的路径
                     */
                    case 1000:
                        if (pendingPaths.peek() != null) {
                            pathText.setText(pendingPaths.poll());
                        }
                        // Reschedules itself on every tick, even when the queue is empty, until
                        // onScanFinished or onDestroy removes message 1000.
                        sendEmptyMessageDelayed(1000, 160);
                        break;
                }
            }
        };

        animHandler = new Handler();
        postHandler = new Handler();
        finishHandler = new Handler();
        circleHandler = new Handler();
    }

    /**
     * Plays one of two 750 ms background color transitions: TEN_MB goes from the theme color to
     * j_, and SEVENTY_MB goes from j_ to j5, so the second continues from where the first ended.
     */
    void animateBackground(int stage) {
        if (stage == ScanState.TEN_MB) {
            bgColorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), ThemeColors.getThemeColor(), getResources().getColor(R.color.j_));
            bgColorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public final void onAnimationUpdate(ValueAnimator animation) {
                    contentView.setBackgroundColor((Integer) animation.getAnimatedValue());
                }
            });
            bgColorAnimator.setDuration(750);
            bgColorAnimator.start();
        } else if (stage == ScanState.SEVENTY_MB) {
            // The second transition starts only when the first is not running, which stops two
            // animators from writing the background color at the same time.
            if (bgColorAnimator == null || !bgColorAnimator.isRunning()) {
                ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), getResources().getColor(R.color.j_), getResources().getColor(R.color.j5));
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public final void onAnimationUpdate(ValueAnimator animation) {
                        contentView.setBackgroundColor((Integer) animation.getAnimatedValue());
                    }
                });
                animator.setDuration(750);
                animator.start();
            } else {
                // the first color change is still running; retry on a later size update
                reachedSeventyMb = false;
            }
        }
    }

    /**
     * Queues the path (null or empty paths are skipped) and schedules one animation step toward
     * the given byte total and scan fraction; finished selects the short 1500 ms closing run and
     * attaches the fade-out and navigation.
     */
    void postProgress(String path, final boolean finished, final long size, final float fraction) {
        if (!TextUtils.isEmpty(path)) {
            pendingPaths.offer(path);
        }

        if (finished) {
            // The finishing report clears every runnable still waiting on animHandler, so an
            // earlier non-final step posted within the last 500 ms cannot replace the closing
            // animations; this also clears the ring-start runnable from onCreate if it has not run
            // yet.
            animHandler.removeCallbacksAndMessages(null);
        }
        animHandler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                if (isFinishing()) {
                    return;
                }
                // the circle always advances to at least 85%
                final float target = fraction < 0.85f ? 0.85f : fraction;
                // Listeners are removed before cancel because cancel fires onAnimationEnd, which
                // would otherwise run a fade-out listener left from an earlier finishing call.
                if (progressAnimator != null && sizeAnimator != null && (progressAnimator.isRunning() || sizeAnimator.isRunning())) {
                    progressAnimator.removeAllListeners();
                    progressAnimator.cancel();
                    sizeAnimator.removeAllListeners();
                    sizeAnimator.cancel();
                }
                progressAnimator = ValueAnimator.ofFloat(progress, target);
                progressAnimator.setInterpolator(new LinearInterpolator());
                // A non-final step moves slowly over 6 seconds so the ring keeps moving between
                // reports; the finishing step takes 1.5 seconds, the same as the size animation.
                progressAnimator.setDuration(finished ? 1500 : 6000)
                        .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public final void onAnimationUpdate(ValueAnimator animation) {
                                progress = (float) animation.getAnimatedValue();
                                EasyJunkCircle circle = junkCircle;
                                float value = progress;
                                circle.progressPaint.setAlpha(255);
                                // The sweep is the fraction times 360 degrees, so 0.85 draws 306
                                // degrees; when it reaches a full 360 the circle is marked
                                // stopped.
                                circle.sweepAngle = value * 360.0f;
                                circle.invalidate();
                                if (circle.sweepAngle == 360.0f) {
                                    circle.stopped = true;
                                }
                            }
                        });
                progressAnimator.setInterpolator(new LinearInterpolator());
                // Counts from the currently shown byte value to the reported total, so a smaller
                // total makes the shown number go down.
                sizeAnimator = ValueAnimator.ofFloat((float) scannedSize, (float) size);
                sizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public final void onAnimationUpdate(ValueAnimator animation) {
                        scannedSize = (long) (float) animation.getAnimatedValue();
                        final FileSizeFormatter formatter = new FileSizeFormatter(scannedSize);
                        sizeText.setText(formatter.value + " " + formatter.unit);

                        // The thresholds are 10 × 1024 × 1024 and 70 × 1024 × 1024 bytes. Because
                        // of the else-if, one frame can start at most one stage; a jump past both
                        // in a single frame starts the 10 MB color first.
                        if (!reachedTenMb && scannedSize > 10_485_760) {
                            reachedTenMb = true;
                            animateBackground(ScanState.TEN_MB);
                        } else if (!reachedSeventyMb && scannedSize > 73_400_320) {
                            reachedSeventyMb = true;
                            animateBackground(ScanState.SEVENTY_MB);
                        }
                    }
                });
                sizeAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                sizeAnimator.setDuration(finished ? 1500 : 6000);
                if (finished) {
                    EasyJunkCircle circle = junkCircle;
                    circle.stopped = true;
                    // schedule the closing animation depending on the circle's current phase
                    switch (circle.phase) {
                        case 1:
                            // In phase 1 the end animation starts only when 1500 − (1 −
                            // phaseFraction) × 1200 − 1600 ms is positive, and that value is used
                            // as its start delay.
                            if (1500.0f - (1.0f - circle.phaseFraction) * 1200.0f - 1600.0f > 0.0f) {
                                circle.endAnimator.setStartDelay((long) (1500.0f - (1.0f - circle.phaseFraction) * 1200.0f - 1600.0f));
                                circle.endAnimator.start();
                            }
                            break;
                        case 2:
                            circle.endAnimator.setStartDelay(-100L);
                            circle.endAnimator.start();
                            break;
                        case 3:
                            // In phase 3 the delay is 300 − (1 − phaseFraction) × 1600 ms. For
                            // example, a phaseFraction of 0.9 gives 140 ms, and at 0.8125 or below
                            // the start animation is not started.
                            if (1500.0f - (1.0f - circle.phaseFraction) * 1600.0f - 1200.0f > 0.0f) {
                                circle.startAnimator.setStartDelay((long) (1500.0f - (1.0f - circle.phaseFraction) * 1600.0f - 1200.0f));
                                circle.startAnimator.start();
                            }
                            break;
                        case 4:
                            circle.startAnimator.setStartDelay(300L);
                            circle.startAnimator.start();
                            break;
                        // For any other phase, the end animation starts after a fixed 500 ms
                        // delay.
                        default:
                            circle.endAnimator.setStartDelay(500L);
                            circle.endAnimator.start();
                            break;
                    }
                    // Only the finishing size animation gets this listener. It runs when the final
                    // total is shown, then fades the scan container and the ring together over
                    // 1000 ms before choosing the next page.
                    sizeAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public final void onAnimationEnd(Animator animation) {
                            ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0, 1);
                            alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public final void onAnimationUpdate(ValueAnimator animation) {
                                    float value = animation.getAnimatedFraction();
                                    scanContainer.setAlpha(1 - value);
                                }
                            });
                            alphaAnimator.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public final void onAnimationEnd(Animator animation) {
                                    // If the screen is stopped when the fade ends, nothing happens
                                    // here, and onResume navigates once scanFinished is seen.
                                    if (!isVisible || isFinishing()) {
                                        return;
                                    }
                                    long junkSize = JunkManager.getInstance().junkData.getSummary().getSize();
                                    // A zero total opens the done page and records a clean of zero
                                    // bytes as already done; otherwise the detail page lists the
                                    // junk that was found.
                                    if (junkSize == 0) {
                                        DonePageLauncher.launch(EasyJunkScanActivity.this, "JunkClean", getString(R.string.h0), getString(R.string.y1), "");
                                        JunkCleaner.setCleanedSize(0L);
                                        JunkCleaner.setCleaned(true);
                                        JunkCleaner.setDonePageShown(true);
                                        JunkCleaner.saveCleanRecord();
                                        finish();
                                    } else {
                                        Intent intent = new Intent(EasyJunkScanActivity.this, JunkDetailActivity.class);
                                        startActivity(intent);
                                        finish();
                                        net.vallara.common.analytics.a_2.a("Clean_DetailPage_Viewed", "From", "From = CleanPage");
                                    }
                                }
                            });
                            alphaAnimator.setDuration(1000);
                            EasyJunkCircle fadingCircle = junkCircle;
                            fadingCircle.stopped = true;
                            fadingCircle.animate().alpha(0.0f).setDuration(1000).start();
                            alphaAnimator.start();
                        }
                    });
                }
                sizeAnimator.start();
                progressAnimator.start();
            }
        }, 500);
    }

    @Override
    protected final void setupStatusBar() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            return;

        StatusBarUtils.prepareStatusBar(this);
        StatusBarUtils.applyStatusBarStyle(this);

        // Moves the root view's content below the status bar by padding it by the status bar
        // height, on KitKat and later.
        findViewById(R.id.au).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c4);
        contentView = findViewById(R.id.au);
        // The background starts at the theme color, which the first stage of animateBackground
        // fades away from.
        contentView.setBackgroundColor(ThemeColors.getThemeColor());
        scannedSize = 0;

        Toolbar toolbar = (Toolbar) findViewById(R.id.at);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.o1));
        toolbar.setTitle(getString(R.string.h0));
        VectorDrawableCompat vector = VectorDrawableCompat.create(getResources(), R.drawable.hc, null);
        vector.setColorFilter(getResources().getColor(R.color.o1), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(vector);
        a(toolbar);
        c().a().a(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            contentView.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }

        scanContainer = (ViewGroup) contentView.findViewById(R.id.ap);
        sizeText = (TextView) contentView.findViewById(R.id.as);
        pathText = (TextView) contentView.findViewById(R.id.aq);
        junkCircle = (EasyJunkCircle) findViewById(R.id.ao);
        // The ring's start animation begins about 600 ms after creation (a 500 ms post plus a 100
        // ms set delay), unless a finishing report clears it first.
        animHandler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                EasyJunkCircle circle = junkCircle;
                AnimatorSet set = new AnimatorSet();
                set.setStartDelay(100);
                set.play(circle.startAnimator);
                set.start();
            }
        }, 500);

        scanListener = new JunkManager.ScanListener() {
            @Override
            public final void onProgress(JunkManager.ProgressInfo progressInfo) {
                // The scan reports a percentage, so 42 becomes 0.42 before postProgress applies
                // its 0.85 floor.
                float fraction = progressInfo.getPercent() / 100f;
                postProgress(progressInfo.path, scanFinished, progressInfo.getSize(), fraction);
            }

            @Override
            public final void onScanFinished(JunkScanResult junkScanResult) {
                scanFinished = true;
                // The final call passes a fraction of 1 and the summary size, or 0 when there is
                // no summary; this call clears pending steps and runs the closing sequence.
                postProgress(null, scanFinished, junkScanResult.summary == null ? 0L : junkScanResult.summary.getSize(), 1f);
                // Stops the path ticker once the scan is over, so the last path shown stays on
                // screen.
                textHandler.removeMessages(1000);
            }
        };

        JunkManager.getInstance().addScanListener(scanListener);

        textHandler.sendEmptyMessage(1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters first so that scan callbacks no longer reach this activity, then stops the
        // ring and clears each handler's queued work.
        JunkManager.getInstance().removeScanListener(scanListener);
        if (junkCircle != null) {
            junkCircle.stopped = true;
        }
        if (animHandler != null) {
            animHandler.removeCallbacksAndMessages(null);
        }
        if (postHandler != null) {
            postHandler.removeCallbacksAndMessages(null);
        }
        if (circleHandler != null) {
            circleHandler.removeCallbacksAndMessages(null);
        }
        if (finishHandler != null) {
            finishHandler.removeCallbacksAndMessages(null);
        }
        textHandler.removeMessages(1000);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The screen is kept on only while this activity is in the foreground; onResume sets the
        // flag again.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Covers a scan that ended while the screen was stopped, when the fade-out listener
        // returned early; it applies the same zero or non-zero choice as that listener.
        if (scanFinished && !isFinishing()) {
            long junkSize = JunkManager.getInstance().junkData.getSummary().getSize();
            if (junkSize == 0) {
                DonePageLauncher.launch(this, "JunkClean", getString(R.string.h0), getString(R.string.y1), "");
                JunkCleaner.setCleanedSize(0L);
                JunkCleaner.setCleaned(true);
                JunkCleaner.setDonePageShown(true);
                JunkCleaner.saveCleanRecord();
                finish();
            } else {
                startActivity(new Intent(this, JunkDetailActivity.class));
                finish();
                net.vallara.common.analytics.a_2.a("Clean_DetailPage_Viewed", "From", "From = CleanPage");
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        isVisible = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isVisible = false;
    }
}
