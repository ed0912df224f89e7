/*
 * Runs the junk-scan screen: it checks storage permission, registers a listener with
 * BoostTaskManager, and turns each scan update into animations of a circular progress ring, a
 * total-size counter and three per-category size counters. Updates are throttled through Handlers.
 * Progress runnables wait 500 ms, or 1500 ms for the final result, and count runnables wait 1500
 * ms unless the category is done. Each runnable cancels the animator it replaces and restarts from
 * the value already on screen. Scan messages are queued and shown one per 160 ms tick, and
 * goToNextPage opens the done page or the detail page once the final animations end or the screen
 * resumes after the result arrived.
 */
package com.ralrilin.privacy;

import com.bridazo.test.util.StatusBarUtils;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.bridazo.test.module.donepage.DonePageLauncher;
import com.bridazo.test.module.junkclean.view.CircleProgressView;
import com.bridazo.test.module.junkclean.view.FlashScaleIconView;
import com.bridazo.test.junkmanager.JunkScanResult;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Every view field is bound in tintStatusBarFromToolbar, and the animation, finish and next-page
 * code reads those fields without null checks.
 */
public class JunkCleanActivity extends BaseActivity2 {
    CircleProgressView progressView;
    TextView sizeValueText;
    TextView sizeUnitText;
    FlashScaleIconView firstFlashIcon;
    FlashScaleIconView secondFlashIcon;
    FlashScaleIconView thirdFlashIcon;
    TextView firstSizeText;
    TextView secondSizeText;
    TextView thirdSizeText;
    /**
     * Both are rebuilt by every progress runnable and played together, so the ring and the total
     * counter move in step.
     */
    ValueAnimator progressAnimator;
    ValueAnimator sizeAnimator;
    /**
     * One animator per category, each driving its own long counter field and text view.
     */
    ValueAnimator firstCountAnimator;
    ValueAnimator secondCountAnimator;
    ValueAnimator thirdCountAnimator;
    /**
     * Carries the initial permission check and the delayed progress runnables, so clearing it for
     * a final result drops every pending progress update.
     */
    Handler startHandler = new Handler();
    /**
     * firstHandler serves animateFirstCount, secondHandler serves animateThirdCount and
     * thirdHandler serves animateSecondCount. Clearing one of them drops the pending runnable of
     * that single count method and nothing else.
     */
    Handler firstHandler = new Handler();
    Handler secondHandler = new Handler();
    Handler thirdHandler = new Handler();
    private TextView scanTextView;
    /**
     * Set once onScanFinished runs; it makes the next progress update final and lets onResume move
     * on.
     */
    boolean resultReady;
    /**
     * Set only when the final size animation ends; the ring's finish listener checks it before
     * leaving the screen.
     */
    boolean animationDone;
    /**
     * Filled by setupProgressAnimation with non-empty scan messages and drained by textHandler,
     * one per tick.
     */
    Queue<String> messageQueue = new LinkedList<>();
    /**
     * A self-rescheduling ticker on the main thread: startScan sends the first 1000 message, and
     * each one shows at most one queued message and posts the next tick.
     */
    Handler textHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    // An empty queue leaves the current text as it is, but the ticker keeps
                    // running.
                    if (messageQueue.peek() != null) {
                        scanTextView.setText(messageQueue.poll());
                    }
                    // Reposts unconditionally, so only removeMessages(1000) stops it;
                    // onScanFinished and onDestroy do that.
                    sendEmptyMessageDelayed(1000, 160L);
                    break;
            }
        }
    };
    /**
     * Latches so each background color change starts at most once. animateBackground can reset
     * hugeSizeShown to retry the second change.
     */
    boolean largeSizeShown;
    boolean hugeSizeShown;
    ValueAnimator colorAnimator;
    /**
     * Ring fill from 0 to 1, written by the progress animator. Each new animator starts from this
     * value, so the ring continues from where it is drawn.
     */
    float progressFraction;
    /**
     * Bytes currently shown in the total counter, written by the size animator.
     */
    long displayedSize;
    /**
     * Bytes currently shown per category; setupProgressAnimation sums them as a floor for the
     * total.
     */
    long firstCount;
    long secondCount;
    long thirdCount;
    ViewGroup rootLayout;
    /**
     * Kept so onDestroy removes the same listener instance from the manager.
     */
    private BoostTaskManager.JunkScanListener scanListener;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bm);
        // Posted rather than run inline, so it executes on the main looper after onCreate has
        // returned.
        startHandler.post(new Runnable() {
            public void run() {
                // With permission the scan starts at once. Otherwise the guide screen is opened,
                // and the scan starts only if the user grants access.
                if (PermissionUtils.hasStoragePermission(JunkCleanActivity.this)) {
                    JunkCleanActivity.this.startScan();
                } else {
                    OverlayPermissionManager permissionManager = OverlayPermissionManager.getInstance();
                    Runnable onGranted = new Runnable() {
                        public void run() {
                            JunkCleanActivity.this.startScan();
                        }
                    };
                    Runnable onDenied = new Runnable() {
                        public void run() {
                            JunkCleanActivity.this.finish();
                        }
                    };
                    String title = JunkCleanActivity.this.getString(R.string.my);
                    JunkCleanActivity.this.getString(R.string.mw);
                    String buttonText = AppContextHolder.getContext().getString(R.string.nb);
                    // The callbacks are stored on the shared manager before the guide screen
                    // starts, so they are in place when it reports back.
                    permissionManager.grantedCallback = onGranted;
                    permissionManager.deniedCallback = onDenied;
                    // Started from the application context, so FLAG_ACTIVITY_NEW_TASK
                    // is required. The outcome comes back through grantedAction and deniedAction:
                    // a grant starts the scan, a denial closes this screen.
                    AppContextHolder.getContext().startActivity(new Intent(AppContextHolder.getContext(), StoragePermissionGuideActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra("INTENT_EXTRA_PERMISSION_REQUEST_TITLE", title)
                            .putExtra("INTENT_EXTRA_PERMISSION_REQUEST_BUTTON_TEXT", buttonText)
                            .putExtra("INTENT_EXTRA_ENTRANCE", "JunkClean"));
                }
                // Logged in both branches, whether or not permission was already held.
                EventTracker.logEventWithParams("MainPage_ScanAnimation_Started", new String[]{"FunctionName", "Junk"});
            }
        });
        // Runs synchronously during onCreate, before the posted permission check.
        DonePageLauncher.prepare();
    }

    private void startScan() {
        // The listener is stored in scanListener in the same expression for onDestroy. Its three
        // flags latch once a category completes, after which progress calls skip that category.
        BoostTaskManager.getInstance().addListener(this.scanListener = new BoostTaskManager.JunkScanListener() {
            private boolean secondDone;
            private boolean thirdDone;
            private boolean firstDone;

            @Override
            public void onScanFinished(JunkScanResult result) {
                // Set before the calls below, so setupProgressAnimation receives finished = true
                // and uses the final timings.
                JunkCleanActivity.this.resultReady = true;
                // Only categories not yet marked done get a final animation here, from the summary
                // values. thirdDone pairs with animateSecondCount and thirdValue, secondDone with
                // animateThirdCount and secondValue, matching onScanProgress.
                if (!this.thirdDone) {
                    JunkCleanActivity.this.animateSecondCount(true, result.getSummary().thirdValue);
                }
                if (!this.firstDone) {
                    JunkCleanActivity.this.animateFirstCount(true, result.getSummary().firstBase + result.getSummary().firstExtra);
                }
                if (!this.secondDone) {
                    JunkCleanActivity.this.animateThirdCount(true, result.getSummary().secondValue);
                }
                // A null message queues nothing, and progress 1.0 fills the ring completely. The
                // target size is the summary total.
                float newProgress = 1.0f;
                String message = null;
                long newSize = result.getSummary().getTotalSize();
                JunkCleanActivity.this.setupProgressAnimation(message, JunkCleanActivity.this.resultReady, newSize, newProgress);
                // Stops the ticker; any messages still in the queue are never shown.
                textHandler.removeMessages(1000);
            }

            @Override
            public void onScanProgress(BoostTaskManager.JunkScanError result) {
                // Status 25 marks a category complete, and the first category needs both its
                // status and sub-status at 25. The call that latches the flag passes done = true,
                // so that count animates to its final value at once, and later updates skip it.
                if (!this.firstDone) {
                    this.firstDone = result.firstStatus == 25 && result.firstSubStatus == 25;
                    JunkCleanActivity.this.animateFirstCount(this.firstDone, result.firstBase + result.firstExtra);
                }
                if (!this.secondDone) {
                    this.secondDone = result.secondStatus == 25;
                    JunkCleanActivity.this.animateThirdCount(this.secondDone, result.secondValue);
                }
                if (!this.thirdDone) {
                    this.thirdDone = result.thirdStatus == 25;
                    JunkCleanActivity.this.animateSecondCount(this.thirdDone, result.thirdValue);
                }
                // getProgress is a percentage: 40 becomes 0.4f, which setupProgressAnimation then
                // raises to 0.85.
                float newProgress = result.getProgress() / 100.0f;
                String message = result.message;
                long newSize = result.getTotalSize();

                // resultReady is normally still false here, so this is an intermediate update with
                // a 500 ms delay.
                JunkCleanActivity.this.setupProgressAnimation(message, JunkCleanActivity.this.resultReady, newSize, newProgress);
            }
        });
        textHandler.sendEmptyMessage(1000);
    }

    /**
     * Queues the message, then after a delay replaces the ring and total-size animators with new
     * ones that run from the values on screen to the new targets. The final call uses shorter
     * timings and marks animationDone when its size animation ends.
     */
    private void setupProgressAnimation(String message, final boolean finished, final long newSize, final float newProgress) {
        long delay = finished ? 1500L : 500L;
        if (!TextUtils.isEmpty(message)) {
            this.messageQueue.offer(message);
        }
        // A final result drops intermediate runnables still pending, so only this one runs once
        // its 1500 ms delay passes.
        if (finished) {
            this.startHandler.removeCallbacksAndMessages(null);
        }
        this.startHandler.postDelayed(new Runnable() {
            public void run() {
                // Skips all animation work if the screen is already closing.
                if (!JunkCleanActivity.this.isFinishing()) {
                    // The old animator's listeners are removed, so it stops writing
                    // progressFraction before the new one starts.
                    if (JunkCleanActivity.this.progressAnimator != null) {
                        JunkCleanActivity.this.progressAnimator.cancel();
                        JunkCleanActivity.this.progressAnimator.removeAllUpdateListeners();
                        JunkCleanActivity.this.progressAnimator.removeAllListeners();
                    }
                    // the circle never animates to less than 85 percent
                    float targetProgress = !(newProgress < 0.85F) ? newProgress : 0.85F;
                    JunkCleanActivity.this.progressAnimator = ValueAnimator.ofFloat(JunkCleanActivity.this.progressFraction, targetProgress);
                    JunkCleanActivity.this.progressAnimator.setInterpolator(new LinearInterpolator());
                    // The duration is 1500 ms for the final result and 6000 ms for intermediate
                    // updates, matching the size animator below.
                    JunkCleanActivity.this.progressAnimator.setDuration(finished ? 1500L : 6000L).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        public void onAnimationUpdate(ValueAnimator animation) {
                            JunkCleanActivity.this.progressFraction = (Float) animation.getAnimatedValue();
                            CircleProgressView view = JunkCleanActivity.this.progressView;
                            // A fraction of 0.85 gives a 306-degree sweep. Above 350 degrees,
                            // which is a fraction over about 0.972, the view is flagged
                            // nearlyFull.
                            view.sweepAngle = JunkCleanActivity.this.progressFraction * 360.0F;
                            if (view.sweepAngle > 350.0F && view.sweepAngle <= 360.0F) {
                                view.nearlyFull = true;
                            }
                            // When the view has raised showFinishAnimation, the finish effect is
                            // built here once, and the flag is cleared at the end so later frames
                            // do not rebuild it.
                            if (view.showFinishAnimation) {
                                ValueAnimator flashAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
                                flashAnimator.setDuration(1000L);
                                flashAnimator.setInterpolator(PathInterpolatorCompat.create(0.33F, 0.0F, 0.67F, 1.0F));
                                flashAnimator.addUpdateListener(new CircleProgressView.FlashUpdateListener(view));
                                // The ring grows from 0 to 0.35 over 454 ms. The shrink then
                                // starts at 454 ms and lasts 545 ms, so it ends at 999 ms,
                                // alongside the 1000 ms flash.
                                ValueAnimator growAnimator = ValueAnimator.ofFloat(0.0F, 0.35F);
                                growAnimator.setDuration(454L);
                                growAnimator.setInterpolator(PathInterpolatorCompat.create(0.33F, 0.0F, 0.67F, 1.0F));
                                growAnimator.addUpdateListener(new CircleProgressView.RingGrowListener(view));
                                ValueAnimator shrinkAnimator = ValueAnimator.ofFloat(0.35F, 0.0F);
                                shrinkAnimator.setStartDelay(454L);
                                shrinkAnimator.setDuration(545L);
                                shrinkAnimator.setInterpolator(PathInterpolatorCompat.create(0.33F, 0.0F, 0.67F, 1.0F));
                                shrinkAnimator.addUpdateListener(new CircleProgressView.RingShrinkListener(view));
                                view.finishAnimatorSet = new AnimatorSet();
                                view.finishAnimatorSet.play(flashAnimator).with(growAnimator).with(shrinkAnimator);
                                view.finishAnimatorSet.addListener(new CircleProgressView.FinishEndListener(view));
                                // The whole finish effect waits 600 ms before its three animators
                                // start together.
                                view.finishAnimatorSet.setStartDelay(600L);
                                view.finishAnimatorSet.start();
                                view.showFinishAnimation = false;
                            }
                            view.invalidate();
                        }
                    });
                    JunkCleanActivity.this.progressAnimator.setInterpolator(new LinearInterpolator());
                    // The old size animator is cancelled with its update listeners removed, so it
                    // stops writing displayedSize.
                    if (JunkCleanActivity.this.sizeAnimator != null) {
                        JunkCleanActivity.this.sizeAnimator.removeAllUpdateListeners();
                        JunkCleanActivity.this.sizeAnimator.cancel();
                    }
                    // The total never starts below the sum of the category counters. With counters
                    // of 3, 2 and 1 MB and 4 MB displayed, it starts from 6 MB.
                    long countedSize = JunkCleanActivity.this.thirdCount + JunkCleanActivity.this.firstCount + JunkCleanActivity.this.secondCount;
                    JunkCleanActivity.this.displayedSize = countedSize > JunkCleanActivity.this.displayedSize ? countedSize : JunkCleanActivity.this.displayedSize;
                    // The byte counts pass through float, so values above 2^24 are rounded to the
                    // nearest representable float.
                    JunkCleanActivity.this.sizeAnimator = ValueAnimator.ofFloat(JunkCleanActivity.this.displayedSize, newSize);
                    JunkCleanActivity.this.sizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        public void onAnimationUpdate(ValueAnimator animation) {
                            JunkCleanActivity.this.displayedSize = ((Float) animation.getAnimatedValue()).longValue();
                            FileSize size = new FileSize(JunkCleanActivity.this.displayedSize);
                            JunkCleanActivity.this.sizeValueText.setText(size.number);
                            JunkCleanActivity.this.sizeUnitText.setText(size.unit);
                            // background color changes above 10 MB and above 70 MB
                            if (!JunkCleanActivity.this.largeSizeShown && JunkCleanActivity.this.displayedSize > 10485760L) {
                                JunkCleanActivity.this.largeSizeShown = true;
                                JunkCleanActivity.this.animateBackground(ViewUtils.SIZE_LEVEL_MEDIUM);
                            } else if (!JunkCleanActivity.this.hugeSizeShown && JunkCleanActivity.this.displayedSize > 73400320L) {
                                JunkCleanActivity.this.hugeSizeShown = true;
                                JunkCleanActivity.this.animateBackground(ViewUtils.SIZE_LEVEL_HIGH);
                            }
                        }
                    });
                    JunkCleanActivity.this.sizeAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                    JunkCleanActivity.this.sizeAnimator.setDuration(!finished ? 6000L : 1500L);
                    // animationDone is set only for the final result. ValueAnimator.cancel also
                    // calls onAnimationEnd, so a cancelled final size animation sets it too.
                    if (finished) {
                        JunkCleanActivity.this.sizeAnimator.addListener(new AnimatorListenerAdapter() {
                            public void onAnimationEnd(Animator animation) {
                                JunkCleanActivity.this.animationDone = true;
                            }
                        });
                    }
                    // A new set is created each time; the animators inside it were cancelled
                    // individually above before being replaced.
                    AnimatorSet set = new AnimatorSet();
                    set.playTogether(JunkCleanActivity.this.sizeAnimator, JunkCleanActivity.this.progressAnimator);
                    set.start();
                }
            }
        }, delay);
    }

    /**
     * Animates the first category counter toward finalValue. Intermediate values wait 1500 ms on
     * firstHandler, while a done value clears pending runnables and runs at once, with a 1500 ms
     * animation instead of 6000 ms.
     */
    private void animateFirstCount(final boolean done, final long finalValue) {
        long delay = done ? 0L : 1500L;
        if (done) {
            this.firstHandler.removeCallbacksAndMessages(null);
        }
        this.firstHandler.postDelayed(new Runnable() {
            public void run() {
                if (!JunkCleanActivity.this.isFinishing()) {
                    // Only update listeners are removed from the old animator, so an end listener
                    // it carries still fires when it is cancelled.
                    if (JunkCleanActivity.this.firstCountAnimator != null) {
                        JunkCleanActivity.this.firstCountAnimator.cancel();
                        JunkCleanActivity.this.firstCountAnimator.removeAllUpdateListeners();
                    }
                    // Starts from the count currently displayed, so the text continues rather than
                    // jumping back to zero.
                    JunkCleanActivity.this.firstCountAnimator = ValueAnimator.ofFloat((float) JunkCleanActivity.this.firstCount, (float) finalValue);
                    JunkCleanActivity.this.firstCountAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        public void onAnimationUpdate(ValueAnimator animation) {
                            JunkCleanActivity.this.firstCount = ((Float) animation.getAnimatedValue()).longValue();
                            FileSize size = new FileSize(JunkCleanActivity.this.firstCount);
                            JunkCleanActivity.this.firstSizeText.setText(size.display);
                        }
                    });
                    // Only a completed category's counter ends by showing the size level of its
                    // final value on its flashing icon.
                    if (done) {
                        JunkCleanActivity.this.firstCountAnimator.addListener(new AnimatorListenerAdapter() {
                            public void onAnimationEnd(Animator animation) {
                                JunkCleanActivity.this.firstFlashIcon.showSizeLevel(ViewUtils.getSizeLevel(finalValue));
                            }
                        });
                    }
                    JunkCleanActivity.this.firstCountAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                    JunkCleanActivity.this.firstCountAnimator.setDuration(done ? 1500L : 6000L).start();
                }
            }
        }, delay);
    }

    /**
     * Same scheme as animateFirstCount for the second counter, text and icon. It runs on
     * thirdHandler and is fed thirdValue by the scan listener.
     */
    private void animateSecondCount(final boolean done, final long finalValue) {
        long delay = done ? 0L : 1500L;
        if (done) {
            this.thirdHandler.removeCallbacksAndMessages(null);
        }
        this.thirdHandler.postDelayed(new Runnable() {
            public void run() {
                if (!JunkCleanActivity.this.isFinishing()) {
                    if (JunkCleanActivity.this.secondCountAnimator != null) {
                        JunkCleanActivity.this.secondCountAnimator.cancel();
                        JunkCleanActivity.this.secondCountAnimator.removeAllUpdateListeners();
                    }
                    JunkCleanActivity.this.secondCountAnimator = ValueAnimator.ofFloat((float) JunkCleanActivity.this.secondCount, (float) finalValue);
                    JunkCleanActivity.this.secondCountAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        public void onAnimationUpdate(ValueAnimator animation) {
                            JunkCleanActivity.this.secondCount = ((Float) animation.getAnimatedValue()).longValue();
                            FileSize size = new FileSize(JunkCleanActivity.this.secondCount);
                            JunkCleanActivity.this.secondSizeText.setText(size.display);
                        }
                    });
                    if (done) {
                        JunkCleanActivity.this.secondCountAnimator.addListener(new AnimatorListenerAdapter() {
                            public void onAnimationEnd(Animator animation) {
                                JunkCleanActivity.this.secondFlashIcon.showSizeLevel(ViewUtils.getSizeLevel(finalValue));
                            }
                        });
                    }
                    JunkCleanActivity.this.secondCountAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                    JunkCleanActivity.this.secondCountAnimator.setDuration(done ? 1500L : 6000L).start();
                }
            }
        }, delay);
    }

    /**
     * Same scheme as animateFirstCount for the third counter, text and icon. It runs on
     * secondHandler and is fed secondValue by the scan listener.
     */
    private void animateThirdCount(final boolean done, final long finalValue) {
        long delay = done ? 0L : 1500L;
        if (done) {
            this.secondHandler.removeCallbacksAndMessages(null);
        }
        this.secondHandler.postDelayed(new Runnable() {
            public void run() {
                if (!JunkCleanActivity.this.isFinishing()) {
                    if (JunkCleanActivity.this.thirdCountAnimator != null) {
                        JunkCleanActivity.this.thirdCountAnimator.cancel();
                        JunkCleanActivity.this.thirdCountAnimator.removeAllUpdateListeners();
                    }
                    JunkCleanActivity.this.thirdCountAnimator = ValueAnimator.ofFloat((float) JunkCleanActivity.this.thirdCount, (float) finalValue);
                    JunkCleanActivity.this.thirdCountAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        public void onAnimationUpdate(ValueAnimator animation) {
                            JunkCleanActivity.this.thirdCount = ((Float) animation.getAnimatedValue()).longValue();
                            FileSize size = new FileSize(JunkCleanActivity.this.thirdCount);
                            JunkCleanActivity.this.thirdSizeText.setText(size.display);
                        }
                    });
                    if (done) {
                        JunkCleanActivity.this.thirdCountAnimator.addListener(new AnimatorListenerAdapter() {
                            public void onAnimationEnd(Animator animation) {
                                JunkCleanActivity.this.thirdFlashIcon.showSizeLevel(ViewUtils.getSizeLevel(finalValue));
                            }
                        });
                    }
                    JunkCleanActivity.this.thirdCountAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                    JunkCleanActivity.this.thirdCountAnimator.setDuration(done ? 1500L : 6000L).start();
                }
            }
        }, delay);
    }

    /**
     * The medium level fades the root background from the theme color to R.color.hq over 750 ms
     * and keeps that animator in colorAnimator. The high level fades from hq to hk over 750 ms,
     * without storing its animator.
     */
    private void animateBackground(int level) {
        if (level == ViewUtils.SIZE_LEVEL_MEDIUM) {
            this.colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), ThemeUtils2.getThemeColor(),
                    getResources().getColor(R.color.hq));
            this.colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    JunkCleanActivity.this.rootLayout.setBackgroundColor((Integer) animation.getAnimatedValue());
                }
            });
            this.colorAnimator.setDuration(750L);
            this.colorAnimator.start();
        } else if (level == ViewUtils.SIZE_LEVEL_HIGH) {
            // While the medium fade is still running, the high fade is deferred by clearing its
            // latch, so the size listener calls this again on a later frame above 70 MB.
            if (this.colorAnimator != null && this.colorAnimator.isRunning()) {
                // retried on a later size update
                this.hugeSizeShown = false;
            } else {
                ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(),
                        getResources().getColor(R.color.hq),
                        getResources().getColor(R.color.hk));
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator animation) {
                        JunkCleanActivity.this.rootLayout.setBackgroundColor((Integer) animation.getAnimatedValue());
                    }
                });
                animator.setDuration(750L);
                animator.start();
            }
        }
    }

    /**
     * Leaves the screen only while it is resumed; if it is paused, onResume calls this again
     * because resultReady is set. The target is chosen by the manager's stored summary total, not
     * by the on-screen counters.
     */
    final void goToNextPage() {
        if (this.isResumed) {
            // With nothing found, the done page opens and CleanTimeStore records a zero cleaned
            // size, the completion flags and the clean time. Any other total opens the detail
            // page.
            if (BoostTaskManager.getInstance().scanResult.getSummary().getTotalSize() == 0L) {
                DonePageLauncher.start(this, "JunkClean", getString(R.string.g3),
                        getString(R.string.w3), "");
                CleanTimeStore.saveLastCleanedSize(0L);
                CleanTimeStore.setCleanCompleted(true);
                CleanTimeStore.setScanComplete(true);
                CleanTimeStore.saveCleanTime();
                finish();
            } else {
                startActivity(new Intent(this, CleanDetailActivity.class));
                finish();
                EventTracker.logEventWithParams("Clean_DetailPage_Viewed", new String[]{"From", "From = CleanPage"});
                EventTracker.logEventWithParams("MainPage_ScanAnimation_Finished", new String[]{"FunctionName", "Junk"});
            }
        }
    }

    /**
     * The listener is removed only while the manager is listening. When the last listener goes,
     * the pending 101 message is dropped and the four scan managers are unregistered, with their
     * listener references nulled.
     */
    protected void onDestroy() {
        super.onDestroy();
        BoostTaskManager taskManager = BoostTaskManager.getInstance();
        BoostTaskManager.JunkScanListener listener = this.scanListener;
        if (taskManager.isListening) {
            taskManager.listeners.remove(listener);
            if (taskManager.listeners.isEmpty()) {
                taskManager.handler.removeMessages(101);
                taskManager.isListening = false;
                FileScanManager.Holder.getInstance().unregister(taskManager.fileScanListener);
                CacheScanManager.Holder.getInstance().unregister(taskManager.cacheScanListener);
                PackageScanManager.Holder.getInstance().unregister(taskManager.packageScanListener);
                ResidueScanManager.Holder.getInstance().unregister(taskManager.residueScanListener);
                taskManager.residueScanListener = null;
                taskManager.fileScanListener = null;
                taskManager.cacheScanListener = null;
                taskManager.packageScanListener = null;
            }
        }
        // Ring, size and handler work is stopped here; the three count animators are cancelled in
        // finish.
        if (this.progressAnimator != null) {
            this.progressAnimator.removeAllUpdateListeners();
            this.progressAnimator.cancel();
        }
        if (this.sizeAnimator != null) {
            this.sizeAnimator.removeAllUpdateListeners();
            this.sizeAnimator.cancel();
        }
        if (this.startHandler != null) {
            this.startHandler.removeCallbacksAndMessages(null);
        }
        if (this.firstHandler != null) {
            this.firstHandler.removeCallbacksAndMessages(null);
        }
        if (this.secondHandler != null) {
            this.secondHandler.removeCallbacksAndMessages(null);
        }
        if (this.thirdHandler != null) {
            this.thirdHandler.removeCallbacksAndMessages(null);
        }
        // Stops the message ticker in case the scan never finished.
        this.textHandler.removeMessages(1000);
    }

    /**
     * Called from the toolbar navigation, the home item, the permission denial and goToNextPage.
     * It stops the icon flashing and every animator after super.finish() so nothing keeps running
     * while the screen closes.
     */
    public void finish() {
        super.finish();
        this.thirdFlashIcon.stopFlash();
        this.firstFlashIcon.stopFlash();
        this.secondFlashIcon.stopFlash();
        CircleProgressView view = this.progressView;
        if (view.finishAnimatorSet != null) {
            // The flag is set before cancel because AnimatorSet.cancel delivers onAnimationEnd to
            // its listeners, so the flag is already visible when that callback runs.
            view.cancelled = true;
            view.finishAnimatorSet.cancel();
        }
        // Update listeners are removed before each cancel, so no further frame writes to the
        // fields or views.
        if (this.progressAnimator != null) {
            this.progressAnimator.removeAllUpdateListeners();
            this.progressAnimator.cancel();
        }
        if (this.sizeAnimator != null) {
            this.sizeAnimator.removeAllUpdateListeners();
            this.sizeAnimator.cancel();
        }
        if (this.firstCountAnimator != null) {
            this.firstCountAnimator.removeAllUpdateListeners();
            this.firstCountAnimator.cancel();
        }
        if (this.thirdCountAnimator != null) {
            this.thirdCountAnimator.removeAllUpdateListeners();
            this.thirdCountAnimator.cancel();
        }
        if (this.secondCountAnimator != null) {
            this.secondCountAnimator.removeAllUpdateListeners();
            this.secondCountAnimator.cancel();
        }
    }

    /**
     * Binds the toolbar and every view the animations use, and wires the ring's finish callback.
     */
    @Override
    protected final void tintStatusBarFromToolbar() {
        this.rootLayout = (ViewGroup) findViewById(R.id.a1a);
        Toolbar toolbar = (Toolbar) findViewById(R.id.and);
        toolbar.setTitleTextColor(getResources().getColor(R.color.lw));
        toolbar.setTitle(getString(R.string.g3));
        toolbar.setNavigationIcon(VectorDrawableCompat.create(getResources(), R.drawable.fl, null));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                JunkCleanActivity.this.finish();
            }
        });
        this.progressView = (CircleProgressView) findViewById(R.id.ach);
        // The ring finishing leaves the screen only once the final size animation has ended;
        // otherwise nothing happens here.
        this.progressView.setListener(new CircleProgressView.OnFinishListener() {
            @Override
            public void onFinish() {
                if (JunkCleanActivity.this.animationDone) {
                    JunkCleanActivity.this.goToNextPage();
                }
            }
        });
        this.sizeValueText = ((TextView) findViewById(R.id.zo));
        this.sizeUnitText = ((TextView) findViewById(R.id.zr));
        this.firstFlashIcon = ((FlashScaleIconView) findViewById(R.id.w8));
        this.secondFlashIcon = ((FlashScaleIconView) findViewById(R.id.w7));
        this.thirdFlashIcon = ((FlashScaleIconView) findViewById(R.id.w6));
        // Flashing starts 100 ms later via a post on the view.
        this.thirdFlashIcon.postDelayed(new Runnable() {
            public void run() {
                JunkCleanActivity.this.thirdFlashIcon.startFlash();
                JunkCleanActivity.this.firstFlashIcon.startFlash();
                JunkCleanActivity.this.secondFlashIcon.startFlash();
            }
        }, 100L);
        this.scanTextView = ((TextView) findViewById(R.id.ack));
        this.firstSizeText = ((TextView) findViewById(R.id.ak7));
        this.secondSizeText = ((TextView) findViewById(R.id.a25));
        this.thirdSizeText = ((TextView) findViewById(R.id.d9));
        // From KitKat on, content is laid out under a transparent status bar. The root is padded
        // by the bar height, and clipToPadding false lets its background still draw behind the
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.makeTransparent(this);
            StatusBarUtils.makeFullscreenLayout(this);
            this.rootLayout.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
            this.rootLayout.setClipToPadding(false);
        }
    }

    /**
     * The home item closes the screen, and the item is still passed on to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * True between onResume and onPause; goToNextPage only acts while it is true.
     */
    private boolean isResumed;


    protected void onPause() {
        super.onPause();
        this.isResumed = false;
        // The screen stays on only while this screen is in front.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * If the scan result arrived while paused, the screen moves on immediately, without waiting
     * for the finish animation.
     */
    protected void onResume() {
        super.onResume();
        this.isResumed = true;
        if (this.resultReady) {
            goToNextPage();
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
