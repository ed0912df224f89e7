/*
 * Runs the memory boost screen. After a 600 ms delay it plays a scan animation on the circle while
 * MemoryCleaner scans, and any apps found are stored in memories. The listener on the circle
 * supplies two endings: the boost path, which starts the real clean and plays ring, colour, icon
 * and counter animations, and the nothing-to-boost path. Both endings set scanFinished and, two
 * seconds later, open the done page if the activity is resumed; otherwise onResume opens it. The
 * handler, memories and the two flags are the state these callbacks share.
 */
package com.ralrilin.privacy;

import com.bridazo.test.module.donepage.DonePageLauncher;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.util.StatusBarUtils;
import com.tormerio.device.clean.memory.HSAppMemory;
import com.bridazo.test.module.memoryboost.normalboost.MemoryBoostConstants;
import com.bridazo.test.module.memoryboost.normalboost.view.NormalBoostCircle;

import java.util.ArrayList;
import java.util.List;

public class MemoryBoostActivity extends BaseActivity2 {
    /**
     * Created along with the activity, so the runnables it posts run on the main thread.
     */
    Handler handler = new Handler();
    /**
     * Apps found by the scan. A successful scan replaces the list; a failure or an empty result
     * clears it. The boost animations and the done-page text read it.
     */
    List<HSAppMemory> memories = new ArrayList<>();

    View contentView;
    NormalBoostCircle boostCircle;

    ViewGroup circleContainer;
    ViewGroup resultContainer;
    TextView numberText;
    TextView unitText;
    TextView countText;

    /**
     * Set as soon as either boost-end callback runs, so onResume can open the done page.
     */
    boolean scanFinished;
    /**
     * True between onResume and onPause. While it is false, the delayed done-page runnables return
     * early.
     */
    boolean resumed;

    /**
     * Does the view wiring: colours and titles the toolbar, caches the text and container views,
     * starts the count label at 0/0, registers the circle's boost listener, schedules the scan 600
     * ms later and pads for the status bar.
     */
    @Override
    protected final void tintStatusBarFromToolbar() {
        contentView = findViewById(R.id.ac);
        // Same colour as the first stop of the background colour animator in onBoostStart, so that
        // transition starts without a jump.
        contentView.setBackgroundColor(-1951692);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.ad);
        mToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.lw));
        mToolbar.setTitle(getString(R.string.rx));
        mToolbar.setNavigationIcon(VectorDrawableCompat.create(getResources(), R.drawable.fl, null));
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        numberText = (TextView) findViewById(R.id.ag);
        unitText = (TextView) findViewById(R.id.ah);
        circleContainer = (ViewGroup) findViewById(R.id.aj);
        resultContainer = (ViewGroup) findViewById(R.id.ai);
        countText = (TextView) findViewById(R.id.ae);
        // Quantity 0 picks the plural form for zero items before any count is known.
        countText.setText("0/0 " + getResources().getQuantityString(R.plurals.c, 0));

        boostCircle = (NormalBoostCircle) findViewById(R.id.aa);

        boostCircle.setListener(new NormalBoostCircle.BoostListener() {
                    @Override
                    public final void onBoostStart() {
                        // Both containers become visible but fully transparent, so ccEndAnimator
                        // can fade them in.
                        circleContainer.setVisibility(View.VISIBLE);
                        circleContainer.setAlpha(0f);
                        resultContainer.setVisibility(View.VISIBLE);
                        resultContainer.setAlpha(0f);

                        // The real clean runs alongside the animations. Its callbacks only update
                        // stored statistics and send a broadcast; they never touch the views.
                        MemoryCleaner.getInstance().startClean(memories, new MemoryCleaner.CleanListener() {
                            @Override
                            public final void onStarted() {

                            }

                            @Override
                            public final void onProgressUpdated(int progress, int maxProgress, HSAppMemory task) {

                            }

                            @Override
                            public final void onFailed(int errCode, String errMsg) {
                                // Error code 3 is still recorded as a valid real clean for this
                                // session, but it neither increments the clean count nor stores a
                                // cleaned size.
                                if (errCode == 3) {
                                    MemoryBoostProvider.setCleanValidInCurrentSession(true);
                                    MemoryBoostProvider.setRealCleanInCurrentSession(true);
                                    MemoryBoostProvider.setRealCleanTime();
                                }
                            }

                            @Override
                            public final void onSucceeded(List<HSAppMemory> cleanedAppList, long cleanedTotalSize) {
                                // Increments the counter by reading the real-clean count and
                                // writing it back plus one.
                                MemoryBoostProvider.setMemoryCleanCount(MemoryBoostProvider.getRealCleanCount() + 1);
                                MemoryBoostProvider.setCleanValidInCurrentSession(true);
                                MemoryBoostProvider.setRealCleanInCurrentSession(true);
                                MemoryBoostProvider.setRealCleanTime();
                                MemoryBoostProvider.setLastCleanedSize(cleanedTotalSize);

                                // Setting the package limits the broadcast to receivers in this
                                // app.
                                Intent intent = new Intent("notification_toggle.ACTION_BOOST_DONE");
                                intent.setPackage(getPackageName());
                                sendBroadcast(intent);
                            }
                        });

                        // Example: 12 apps give 8 icons, a 3000 ms background run and 5 ring
                        // turns; 4 apps give 4 icons, 1800 ms and 3 turns.
                        final int numberOfApps = MemoryBoostActivity.this.memories.size();
                        final int iconShowCount = Math.min(numberOfApps, 8);
                        final long backgroundAnimationDuration = numberOfApps <= 5 ? 1800L : 3000L;
                        final int rotateTimes = numberOfApps <= 5 ? 3 : 5;

                        // Over 500 ms, scales the circle container from 1.2 down to 1.0 while
                        // fading both containers in. The main animator set waits the same 500 ms.
                        ValueAnimator ccEndAnimator = ValueAnimator.ofFloat(0f, 1f);
                        ccEndAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public final void onAnimationUpdate(ValueAnimator animation) {
                                float value = animation.getAnimatedFraction();
                                // Fraction 0 gives scale 1.2 and alpha 0; fraction 1 gives scale
                                // 1.0 and full alpha.
                                circleContainer.setScaleX(1.2f - 0.2f * value);
                                circleContainer.setScaleY(1.2f - 0.2f * value);
                                circleContainer.setAlpha(value);
                                resultContainer.setAlpha(value);
                            }
                        });
                        ccEndAnimator.setDuration(500);
                        ccEndAnimator.start();

                        NormalBoostCircle normalBoostCircle = MemoryBoostActivity.this.boostCircle;
                        // The rings spin 500 ms longer than the background run, which starts 500
                        // ms late, so both end together. With 1800 ms the rings take 2300 ms and
                        // the set ends at 500 + 1800 = 2300 ms.
                        long duration = backgroundAnimationDuration + 500L;
                        // Example: with size 1000, offset is 40 and areaOffset is 24.
                        float offset = normalBoostCircle.size * 0.04f;
                        float areaOffset = normalBoostCircle.size * 0.024f;
                        // Each ring is laid out inside the previous one
                        for (int i = 0; i < 3; i++) {
                            float left, top, right, bottom;
                            // Ring 0 is the circle rectangle grown by areaOffset on every side.
                            // Rings 1 and 2 are each inset by offset from the ring before. With
                            // size 1000, ring 1 ends up 16 inside the circle edge and ring 2 ends
                            // up 56 inside it.
                            if (i == 0) {
                                left = normalBoostCircle.circleRect.left - areaOffset;
                                top = normalBoostCircle.circleRect.top - areaOffset;
                                right = normalBoostCircle.circleRect.right + areaOffset;
                                bottom = normalBoostCircle.circleRect.bottom + areaOffset;
                            } else {
                                left = normalBoostCircle.ringRects[i - 1].left + offset;
                                top = normalBoostCircle.ringRects[i - 1].top + offset;
                                right = normalBoostCircle.ringRects[i - 1].right - offset;
                                bottom = normalBoostCircle.ringRects[i - 1].bottom - offset;
                            }
                            // Writes into the circle's own ringRects entries in place rather than
                            // creating new rectangles.
                            normalBoostCircle.ringRects[i].set(left, top, right, bottom);
                        }
                        List<ValueAnimator> rotateAnimators = new ArrayList<>();
                        for (int i = 0; i < 3; i++) {
                            // Each ring's paint alpha is set from ringAlphas before the ring
                            // spins.
                            normalBoostCircle.ringPaints[i].setAlpha(normalBoostCircle.ringAlphas[i]);
                            // A one-element array gives the rotate listener a mutable angle slot
                            // for this ring, starting at -1.
                            final float[] tmpRotateAngle = new float[] { -1 };
                            ValueAnimator progressAnimator;
                            float startAngle = 0f;
                            // Example: 3 turns end at 3*360-90 = 990 degrees, and 5 turns end at
                            // 1710 degrees.
                            float endAngle = rotateTimes * 360f + -90f;
                            progressAnimator = ValueAnimator.ofFloat(startAngle, endAngle);
                            progressAnimator.addUpdateListener(new NormalBoostCircle.RingRotateListener(normalBoostCircle, i, rotateTimes, tmpRotateAngle));
                            // The start delays are 120, 60 and 0 ms for rings 0, 1 and 2. Ring 2
                            // therefore starts first and ring 0 finishes last.
                            progressAnimator.setDuration(duration).setStartDelay(60L * (3 - i - 1));
                            rotateAnimators.add(progressAnimator);
                            progressAnimator.start();
                        }
                        // Attached to ring 0 because all rings share the same duration and ring 0
                        // has the longest delay, which makes it the last to end.
                        rotateAnimators.get(0).addListener(new NormalBoostCircle.BoostDoneListener(normalBoostCircle));

                        // Background color change
                        ValueAnimator ccAnimator =
                                ValueAnimator.ofObject(new ArgbEvaluator(), -1951692, -16896, MemoryBoostConstants.BOOST_END_COLOR);
                        ccAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public final void onAnimationUpdate(ValueAnimator animation) {
                                contentView.setBackgroundColor((Integer) animation.getAnimatedValue());
                            }
                        });
                        // Has no start delay of its own; the AnimatorSet below supplies the 500 ms
                        // wait.
                        ccAnimator.setDuration(backgroundAnimationDuration);
                        final ImageView view = (ImageView) findViewById(R.id.ab);
                        // The values 0 to 1 to 0 make each play fade and grow an icon in, then
                        // fade it back out.
                        final ValueAnimator iconAnimator = ValueAnimator.ofFloat(0, 1, 0);
                        iconAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public final void onAnimationUpdate(ValueAnimator animation) {
                                float percent = animation.getAnimatedFraction();
                                float alpha = (Float) animation.getAnimatedValue();
                                // Each play starts the icon one icon-height down and raises it by
                                // half the circle container's height.
                                view.setTranslationY(view.getHeight() - percent * (circleContainer.getHeight() / 2));
                                view.setAlpha(alpha);
                                // Scale peaks at 1.5 midway through the play, when alpha reaches
                                // 1.
                                view.setScaleX(1 + alpha / 2f);
                                view.setScaleY(1 + alpha / 2f);
                            }
                        });
                        iconAnimator.addListener(new AnimatorListenerAdapter() {
                            // Index into memories of the icon being shown, advanced after each
                            // play.
                            private int index;

                            @Override
                            public final void onAnimationEnd(Animator animation) {
                                // Replays the same animator until iconShowCount icons have played.
                                // The 5 ms delay matches the 5 ms per icon subtracted from the
                                // duration below.
                                index++;
                                if (index < iconShowCount) {
                                    iconAnimator.setStartDelay(5L);
                                    iconAnimator.start();
                                }
                            }

                            @Override
                            public final void onAnimationStart(Animator animation) {
                                try {
                                    // Any exception while loading the icon is swallowed, so the
                                    // animation keeps running.
                                    String pkgName = memories.get(index).getPackageName();
                                    ImageLoader.with(MemoryBoostActivity.this).load(pkgName).into(view);
                                } catch (Exception e) {
                                    // ignore
                                }
                            }
                        });
                        // Splits the background time across the icons. Example: 8 icons over 3000
                        // ms gives (3000-40)/8 = 370 ms each, and 8 plays plus their 5 ms gaps
                        // fill the 3000 ms.
                        iconAnimator.setDuration((backgroundAnimationDuration - 5 * iconShowCount) / iconShowCount);


                        // Number of apps change
                        ValueAnimator countAnimator = ValueAnimator.ofInt(0, memories.size());
                        countAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public final void onAnimationUpdate(ValueAnimator animation) {
                                int value = (Integer) animation.getAnimatedValue();
                                // Shows progress as current/total, with the plural form matching
                                // the current value.
                                countText.setText(value + "/" + numberOfApps + " " + getResources().getQuantityString(R.plurals.c, value));
                            }
                        });
                        // Starts 500 ms into the set and runs 500 ms less, so it ends with the
                        // background. For an 1800 ms background it runs 1300 ms.
                        countAnimator.setDuration(backgroundAnimationDuration - 500);
                        countAnimator.setStartDelay(500);

                        // Cleaned size, or app count when no size is known
                        ValueAnimator valueAnimator;
                        // Sums the scanned sizes. A positive total animates the size; a zero total
                        // makes the large number count apps instead.
                        long totalCleanedSize = 0;
                        for (HSAppMemory task : memories) {
                            totalCleanedSize += task.getSize();
                        }
                        if (totalCleanedSize > 0) {
                            valueAnimator = ValueAnimator.ofFloat(0, (float) totalCleanedSize);
                            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public final void onAnimationUpdate(ValueAnimator animation) {
                                    float value = (Float) animation.getAnimatedValue();
                                    // The float value is truncated to a long, and FileSize formats
                                    // it into the separate number and unit strings.
                                    FileSize fileSize = new FileSize((long) value);
                                    numberText.setText(fileSize.number);
                                    unitText.setText(fileSize.unit);
                                }
                            });
                        } else {
                            // This branch uses ofInt, so its listener casts to Integer, while the
                            // size branch casts to Float.
                            valueAnimator = ValueAnimator.ofInt(0, memories.size());
                            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public final void onAnimationUpdate(ValueAnimator animation) {
                                    int value = (Integer) animation.getAnimatedValue();
                                    numberText.setText(String.valueOf(value));
                                    unitText.setText(getResources().getQuantityText(R.plurals.c, value));
                                }
                            });
                            // The large number already shows the app count on this path, so the
                            // separate count label is hidden.
                            countText.setVisibility(View.GONE);
                        }

                        // Eases in and out, so the number changes slowly at both ends of the run.
                        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                        valueAnimator.setDuration(backgroundAnimationDuration);

                        AnimatorSet allAnimatorSet = new AnimatorSet();
                        allAnimatorSet.playTogether(ccAnimator, countAnimator, iconAnimator, valueAnimator);
                        // Waits for ccEndAnimator's 500 ms fade-in to finish.
                        allAnimatorSet.setStartDelay(500);
                        allAnimatorSet.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public final void onAnimationEnd(Animator animation) {
                                // Fades the result text over a fifth of the background time: 360
                                // ms for 1800 ms, or 600 ms for 3000 ms.
                                resultContainer.animate().alpha(0).setDuration(backgroundAnimationDuration / 5).start();
                            }
                        });
                        allAnimatorSet.start();
                    }

                    @Override
                    public final void onBoostDone() {
                        // Set before the delays, so any resume from this point on opens the done
                        // page from onResume.
                        scanFinished = true;
                        // After 1.5 s, the circle and its container fade out over 500 ms,
                        // finishing just as the 2 s done-page step runs.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                circleContainer.animate().alpha(0).setDuration(500).start();
                                boostCircle.animate().alpha(0).setDuration(500).start();
                            }
                        }, 1500);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                // While the activity is paused, the launch is skipped; onResume
                                // performs it because scanFinished is already set.
                                if (!resumed) {
                                    return;
                                }
                                // If any app had a positive size, the done text uses the number
                                // and unit left by the size animation; otherwise it uses the
                                // no-clean string.
                                boolean isCleaned = false;
                                for (HSAppMemory task : memories) {
                                    if (task.getSize() > 0) {
                                        isCleaned = true;
                                        break;
                                    }
                                }

                                String cleanText;
                                if (isCleaned) {
                                    String num = numberText.getText().toString();
                                    String unit = unitText.getText().toString();
                                    cleanText = num + unit + getString(R.string.rw);
                                } else {
                                    cleanText = getString(R.string.wy);
                                }
                                // Marks the boost done, opens the done page, then finishes this
                                // activity with a5 as both the enter and the exit transition.
                                MemoryBoostProvider.markBoostedToDone();
                                DonePageLauncher.launch(MemoryBoostActivity.this, "MemoryBoost",
                                        getString(R.string.rx),
                                        getString(R.string.w3),
                                        cleanText);
                                finish();
                                overridePendingTransition(R.anim.a5, R.anim.a5);
                                // Logged only when this delayed step launches the done page; the
                                // onResume path does not log it.
                                Analytics2.logEventWithParams("MainPage_ScanAnimation_Finished", new String[] {
                                        "FunctionName", "Boost"
                                });
                            }
                        }, 2000);
                    }

                    @Override
                    public final void onNothingToBoost() {
                        // Lets onResume open the done page, with the no-clean text, if the
                        // activity was paused before the delayed task ran.
                        scanFinished = true;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                // Only the circle itself fades on this path; the containers are
                                // not touched here.
                                boostCircle.animate().alpha(0).setDuration(500).start();
                            }
                        }, 1500L);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                // Same done-page step as in onBoostDone, with the same resumed
                                // check and the same choice of text.
                                if (!resumed) {
                                    return;
                                }
                                boolean isCleaned = false;
                                for (HSAppMemory task : memories) {
                                    if (task.getSize() > 0) {
                                        isCleaned = true;
                                        break;
                                    }
                                }

                                String cleanText;
                                if (isCleaned) {
                                    String num = numberText.getText().toString();
                                    String unit = unitText.getText().toString();
                                    cleanText = num + unit + getString(R.string.rw);
                                } else {
                                    cleanText = getString(R.string.wy);
                                }
                                MemoryBoostProvider.markBoostedToDone();
                                DonePageLauncher.launch(MemoryBoostActivity.this, "MemoryBoost",
                                        getString(R.string.rx),
                                        getString(R.string.w3),
                                        cleanText);
                                finish();
                                overridePendingTransition(R.anim.a5, R.anim.a5);
                                Analytics2.logEventWithParams("MainPage_ScanAnimation_Finished", new String[] {
                                        "FunctionName", "Boost"
                                });
                            }
                        }, 2000L);
                    }
                }
        );
        handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                // Scan animation of the circle
                NormalBoostCircle circle = boostCircle;
                // Marked as animating before the scan animators start updating the circle.
                circle.animating = true;
                // Over the one-second scan, alpha dips from 255 to 51 and comes back.
                ValueAnimator alphaAnimator = ValueAnimator.ofInt(255, 51, 255);
                alphaAnimator.addUpdateListener(new NormalBoostCircle.ScanAlphaListener(circle));
                alphaAnimator.setDuration(1000L);
                ValueAnimator progressAnimator = ValueAnimator.ofFloat(0f, 1f);
                progressAnimator.setDuration(1000L);
                progressAnimator.setInterpolator(PathInterpolatorCompat.create(0.33f, 0f, 0.67f, 1f));
                progressAnimator.addUpdateListener(new NormalBoostCircle.ScanProgressListener(circle));
                // The grow step (363 ms) and the delayed shrink step (636 ms) run back to back for
                // 999 ms, spanning the 1000 ms progress sweep.
                ValueAnimator growAnimator = ValueAnimator.ofFloat(0f, 0.35f);
                growAnimator.setDuration(363L);
                growAnimator.setInterpolator(PathInterpolatorCompat.create(0.33f, 0f, 0.67f, 1f));
                growAnimator.addUpdateListener(new NormalBoostCircle.ScanExpandListener(circle));
                ValueAnimator shrinkAnimator = ValueAnimator.ofFloat(0.35f, 0f);
                shrinkAnimator.setStartDelay(363L);
                shrinkAnimator.setDuration(636L);
                shrinkAnimator.setInterpolator(PathInterpolatorCompat.create(0.33f, 0f, 0.67f, 1f));
                shrinkAnimator.addUpdateListener(new NormalBoostCircle.ScanShrinkListener(circle));
                AnimatorSet scanAnimatorSet = new AnimatorSet();
                scanAnimatorSet.play(progressAnimator).with(growAnimator).with(shrinkAnimator).with(alphaAnimator);
                scanAnimatorSet.addListener(new NormalBoostCircle.ScanEndListener(circle, scanAnimatorSet));
                scanAnimatorSet.start();

                // Records the memory in use before the clean as total memory minus available
                // memory.
                MemoryBoostProvider.setMemorySizeBeforeClean(MemoryUtils.readTotalMemory() - MemoryUtils.getAvailableMemory());
                // Configured on the shared MemoryCleaner instance before the scan starts; the same
                // instance later runs the clean in onBoostStart.
                MemoryCleaner.getInstance().setFilter(AppFilters.createFilter(false));
                MemoryCleaner.getInstance().startScan(new MemoryCleaner.CleanListener() {
                    @Override
                    public final void onStarted() {

                    }

                    @Override
                    public final void onProgressUpdated(int progress, int maxProgress, HSAppMemory task) {

                    }

                    @Override
                    public final void onFailed(int errCode, String errMsg) {
                        // A failed scan reports no result to the circle and empties memories, so
                        // later counts and the done text see no apps.
                        boostCircle.setScanResult(false);
                        memories.clear();
                    }

                    @Override
                    public final void onSucceeded(List<HSAppMemory> cleanedAppList, long cleanedTotalSize) {
                        // A non-empty list replaces memories. An empty list is handled the same
                        // way as a failure.
                        if (!cleanedAppList.isEmpty()) {
                            boostCircle.setScanResult(true);
                            memories.clear();
                            memories.addAll(cleanedAppList);
                        } else {
                            boostCircle.setScanResult(false);
                            memories.clear();
                        }
                    }
                });
                Analytics2.logEventWithParams("MainPage_ScanAnimation_Started", new String[] {
                        "FunctionName", "Boost"
                });
            }
        }, 600L);
        // From KitKat on, the status bar is made translucent and contentView is padded by the
        // status bar's height, so the toolbar sits below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.applyTranslucentStatus(this);
            StatusBarUtils.applyStatusBarStyle(this);
            contentView.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DonePageLauncher.preload();

        setContentView(R.layout.bs);
        // Removes the window background, so only the layout's own colours are drawn.
        getWindow().setBackgroundDrawable(null);

        VectorDrawableCompat navIcon = VectorDrawableCompat.create(getResources(), R.drawable.fl, null);

        Toolbar toolbar = (Toolbar) findViewById(R.id.ad);
        toolbar.setNavigationIcon(navIcon);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as back, and the event is still passed on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The screen is kept on only while the activity is in the foreground.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Once scanFinished is set, opening the done page here covers a delayed step that was
        // skipped while paused. It also runs on any resume after the flag is set.
        resumed = true;
        if (scanFinished) {
            boolean isCleaned = false;
            for (HSAppMemory task : memories) {
                if (task.getSize() > 0) {
                    isCleaned = true;
                    break;
                }
            }
            // Same text choice as in the delayed done-page steps.
            String text = isCleaned
                    ? numberText.getText().toString() + unitText.getText().toString() + getString(R.string.rw)
                    : getString(R.string.wy);
            MemoryBoostProvider.markBoostedToDone();
            DonePageLauncher.launch(MemoryBoostActivity.this, "MemoryBoost",
                    getString(R.string.rx),
                    getString(R.string.w3),
                    text);
            // Unlike the delayed steps, this path sets no transition override and logs no finish
            // event.
            finish();
        }
    }
}
