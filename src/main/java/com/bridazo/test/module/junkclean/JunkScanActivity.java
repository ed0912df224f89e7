/*
 * Shows a junk scan in progress: a progress ring, the total size and its unit, three per-category
 * counters with flashing icons, and the path being scanned. onCreate posts the start of the scan
 * with a JunkScanCallback. That callback posts size and progress runnables onto the handlers here,
 * and the runnables drive the animators and size fields this class holds. When the final size
 * animation ends, autoFinish is set, and the ring's finish callback then calls showResult.
 * showResult opens the done page for zero junk or JunkDetailActivity otherwise. It only proceeds
 * while the activity is resumed, and onResume retries it once the scan has finished.
 */
package com.bridazo.test.module.junkclean;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralrilin.privacy.BaseActivity2;
import com.bridazo.test.junkmanager.JunkCleanHelper;
import com.bridazo.test.junkmanager.JunkManager;
import com.bridazo.test.module.donepage.DonePageLauncher;
import com.bridazo.test.module.junkclean.utils.JunkScanStage;
import com.bridazo.test.module.junkclean.view.CircleProgressView;
import com.bridazo.test.module.junkclean.view.FlashScaleIconView;
import com.bridazo.test.utils.ColorUtils;
import com.bridazo.test.util.StatusBarUtils;
import com.ralrilin.privacy.R;

import java.util.LinkedList;
import java.util.Queue;

public class JunkScanActivity extends BaseActivity2 {
    CircleProgressView progressView;
    TextView sizeText;
    TextView sizeUnitText;

    FlashScaleIconView cacheIconView;
    FlashScaleIconView residualIconView;
    FlashScaleIconView apkIconView;

    private TextView scanPathText;

    TextView cacheText;
    TextView residualText;
    TextView apkText;

    /**
     * Ring fraction, written on every frame by progressAnimator so that the next
     * TotalProgressRunnable starts from it.
     */
    float progress;
    /**
     * Shown sizes, rewritten on every animator frame; each new animation starts from these values
     * rather than from the last reported ones.
     */
    long totalSize;
    long cacheSize;
    long residualSize;
    long apkSize;

    /**
     * The runnables create and replace these animators; finish() cancels them.
     */
    ValueAnimator sizeAnimator;
    ValueAnimator cacheAnimator;
    ValueAnimator residualAnimator;
    ValueAnimator apkAnimator;
    ValueAnimator progressAnimator;
    /**
     * Holds only the warning fade, so the danger branch can tell whether it is still running.
     */
    ValueAnimator colorAnimator;

    private JunkManager.JunkScanListener scanListener;
    /**
     * Gates showResult, so results never open while the screen is paused.
     */
    private boolean resumed;
    /**
     * Set by the callback when the scan ends; onResume uses it to show results on return.
     */
    boolean scanFinished;
    /**
     * Set when the animated size run ends; the ring's finish listener checks it.
     */
    boolean autoFinish;
    /**
     * One-shot flags for the background colour changes above 10 MiB and above 70 MiB.
     */
    boolean isLargeJunk;
    boolean isMediumJunk;
    ViewGroup rootView;

    /**
     * Paths queued by the callback and drained one per tick.
     */
    Queue<String> pendingPaths = new LinkedList<>();

    /**
     * Self-rescheduling ticker. Each message 1000 shows at most one queued path and posts the next
     * tick 160 ms later, so the text changes at most about six times a second however fast paths
     * arrive. It runs until message 1000 is removed.
     */
    Handler pathUpdateHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    if (pendingPaths.peek() != null) {
                        scanPathText.setText(pendingPaths.poll());
                    }
                    sendEmptyMessageDelayed(1000, 160);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Separate handlers let the callback clear pending updates for one category without dropping
     * the others.
     */
    Handler mainHandler = new Handler();
    Handler cacheHandler = new Handler();
    Handler apkHandler = new Handler();
    Handler residualHandler = new Handler();

    final void showResult() {
        // When paused, this returns, and onResume calls it again if the scan is done.
        if (!resumed) {
            return;
        }
        // A zero total skips the detail page and records a completed, empty clean before
        // finishing.
        if (JunkManager.getInstance().scanResult.getSizeInfo().getTotalSize() == 0L) {
            // 已经最干净，不需要清理
            DonePageLauncher.start(JunkScanActivity.this, "JunkClean", getString(R.string.hd), getString(R.string.yu), "");
            JunkCleanHelper.setLastJunkSize(0L);
            JunkCleanHelper.setJunkCleaned(true);
            JunkCleanHelper.setJunkScanned(true);
            JunkCleanHelper.notifyCleanFinished();

            finish();
        } else {
            // Any junk found opens the detail list, and this screen closes.
            startActivity(new Intent(JunkScanActivity.this, JunkDetailActivity.class));
            finish();
            net.vallara.common.analytics.a_2.a("Clean_DetailPage_Viewed", "From", "From = CleanPage");
        }
    }

    // 根据垃圾量等级渐变背景色
    final void changeBackgroundColor(int stage) {
        // Warning fades from the primary colour to k5 over 750 ms.
        if (stage == JunkScanStage.WARNING) {
            colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), ColorUtils.getPrimaryColor(), getResources().getColor(R.color.k5));
            colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public final void onAnimationUpdate(ValueAnimator animation) {
                    rootView.setBackgroundColor((Integer) animation.getAnimatedValue());
                }
            });
            colorAnimator.setDuration(750L);
            colorAnimator.start();
        } else if (stage == JunkScanStage.DANGER) {
            // If the warning fade is still running, isMediumJunk is cleared so that a later size
            // frame above 70 MiB calls this again instead of fading from k5 too early.
            if (colorAnimator != null && colorAnimator.isRunning()) {
                isMediumJunk = false;
            } else {
                // Danger fades from k5 to jz over 750 ms.
                ValueAnimator toBadColor = ValueAnimator.ofObject(new ArgbEvaluator(), getResources().getColor(R.color.k5), getResources().getColor(R.color.jz));
                toBadColor.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public final void onAnimationUpdate(ValueAnimator animation) {
                        rootView.setBackgroundColor((Integer) animation.getAnimatedValue());
                    }
                });
                toBadColor.setDuration(750L);
                toBadColor.start();
            }
        }
    }

    @Override
    protected final void initViews() {
        rootView = (ViewGroup) findViewById(R.id.aa4);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitleTextColor(getResources().getColor(R.color.p1));
        mToolbar.setTitle(getString(R.string.hd));
        VectorDrawableCompat navigationIcon = VectorDrawableCompat.create(getResources(), R.drawable.i0, null);
        navigationIcon.setColorFilter(getResources().getColor(R.color.p1), PorterDuff.Mode.SRC_ATOP);
        mToolbar.setNavigationIcon(navigationIcon);
        a(mToolbar);
        c().a().a(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                finish();
            }
        });

        progressView = (CircleProgressView) findViewById(R.id.aqp);
        // Results open automatically only after the final size animation has ended and set
        // autoFinish.
        progressView.setListener(new CircleProgressView.ProgressListener() {
            @Override public final void onAnimationFinished() {
                if (autoFinish) {
                    showResult();
                }
            }
        });

        sizeText = (TextView) findViewById(R.id.a9d);
        sizeUnitText = (TextView) findViewById(R.id.a9g);

        cacheIconView = (FlashScaleIconView) findViewById(R.id.a5p);
        residualIconView = (FlashScaleIconView) findViewById(R.id.a5o);
        apkIconView = (FlashScaleIconView) findViewById(R.id.a5n);
        // Flashing starts 100 ms later, on the view's own message queue.
        apkIconView.postDelayed(new Runnable() {
            @Override
            public final void run() {
                apkIconView.startFlash();
                cacheIconView.startFlash();
                residualIconView.startFlash();
            }
        }, 100);

        scanPathText = (TextView) findViewById(R.id.aqr);

        cacheText = (TextView) findViewById(R.id.azp);
        residualText = (TextView) findViewById(R.id.ab3);
        apkText = (TextView) findViewById(R.id.e5);

        // From API 19 the bars are translucent, so the root is padded by the status bar height.
        // With clipping off, its background still fills the padded area.
        if (Build.VERSION.SDK_INT >= 19) {
            StatusBarUtils.setTranslucentStatus(this);
            StatusBarUtils.setTranslucentNavigation(this);
            rootView.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
            rootView.setClipToPadding(false);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Stops the icon flashes and every tracked animator, so no frame callback updates views
        // after finishing.
        apkIconView.stopFlash();
        cacheIconView.stopFlash();
        residualIconView.stopFlash();
        if (progressView.finishAnimatorSet != null) {
            // The flag is set before cancel(), because cancel() notifies the set's listeners
            // straight away.
            progressView.isFinishAnimationCanceled = true;
            progressView.finishAnimatorSet.cancel();
        }

        if (progressAnimator != null) {
            // Listeners are detached first so that cancelling does not write one more progress or
            // size value.
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.cancel();
        }
        if (sizeAnimator != null) {
            sizeAnimator.removeAllUpdateListeners();
            sizeAnimator.cancel();
        }
        if (cacheAnimator != null) {
            cacheAnimator.removeAllUpdateListeners();
            cacheAnimator.cancel();
        }
        if (apkAnimator != null) {
            apkAnimator.removeAllUpdateListeners();
            apkAnimator.cancel();
        }
        if (residualAnimator != null) {
            residualAnimator.removeAllUpdateListeners();
            residualAnimator.cancel();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c5);

        // Deferred by a post; onDestroy clears mainHandler, so a destroy before this runs also
        // drops the scan start.
        mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                scanListener = new JunkScanCallback(JunkScanActivity.this);
                JunkManager.getInstance().startScan(scanListener);
                // Starts the path ticker, which keeps running until the scan finishes or the
                // screen is destroyed.
                pathUpdateHandler.sendEmptyMessage(1000);
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        JunkManager junkManager = JunkManager.getInstance();
        // Only this screen's listener is detached; the scan keeps going if other listeners remain.
        if (junkManager.isScanning) {
            junkManager.scanListeners.remove(scanListener);
            // 没有监听者时停止扫描
            if (junkManager.scanListeners.isEmpty()) {
                // With no listeners left, the pending message 101 is dropped. Each listener field
                // is passed to the calls below and then set to null.
                junkManager.handler.removeMessages(101);
                junkManager.isScanning = false;
                com.tormerio.device.clean.junk.cache.app.sys.a_2.d.a().b(junkManager.sysCacheListener);
                com.tormerio.device.clean.junk.cache.app.nonsys.junk.a_2.d.a().b(junkManager.appJunkListener);
                com.tormerio.device.clean.junk.cache.nonapp.pathrule.a_2.d.a().a(junkManager.pathRuleListener);
                com.tormerio.device.clean.memory.a_2.c_2.a().b(junkManager.memoryListener);
                junkManager.memoryListener = null;
                junkManager.sysCacheListener = null;
                junkManager.appJunkListener = null;
                junkManager.pathRuleListener = null;
            }
        }

        if (progressAnimator != null) {
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.cancel();
        }
        if (sizeAnimator != null) {
            sizeAnimator.removeAllUpdateListeners();
            sizeAnimator.cancel();
        }
        // Clears every queued runnable, so no posted size or progress update runs after destroy.
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (cacheHandler != null) {
            cacheHandler.removeCallbacksAndMessages(null);
        }
        if (residualHandler != null) {
            residualHandler.removeCallbacksAndMessages(null);
        }
        if (apkHandler != null) {
            apkHandler.removeCallbacksAndMessages(null);
        }

        pathUpdateHandler.removeMessages(1000);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                // The home arrow closes the screen, and the item is still passed to super.
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Results wait while paused, and the keep-screen-on flag is released.
        resumed = false;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // A scan that finished while paused is shown as soon as the screen returns.
        if (scanFinished) {
            showResult();
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
