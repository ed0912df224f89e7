/*
 * Runs a memory boost screen in two phases driven by a MemoryBoostCircle. After a 600 ms delay,
 * initViews starts an intro pulse on the circle and a scan of running apps; the scan fills
 * runningApps and sets the circle's scan result. The circle then calls back through
 * CircleListener. onBoostStart launches the clean on runningApps and plays the ring, color, icon,
 * counter and size animations. onCircleShown and onCircleHidden schedule fades and, two seconds
 * later, show a promote screen or PromoteListActivity before finishing. The resumed and
 * boostFinished flags decide whether that hand-off happens at once or on the next onResume.
 */
package com.bridazo.test.module.memoryboost.normalboost;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.view.b.c_2;
import android.support.v4.view.b.e;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormerio.device.clean.memory.HSAppMemory;
import com.bridazo.test.BaseActivity;
import com.ralrilin.privacy.AppIconLoader;
import com.bridazo.test.util.CleanItems;
import com.bridazo.test.utils.FormattedSize;
import com.bridazo.test.utils.MemoryUtils;
import com.bridazo.test.util.StatusBarUtils;
import com.bridazo.test.module.memoryboost.normalboost.view.MemoryBoostCircle;
import com.bridazo.test.module.promote.PromoteHelper;
import com.bridazo.test.module.promote.promotelist.PromoteListActivity;
import com.ralrilin.privacy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Memory boost screen.
 */

public class MemoryBoostActivity extends BaseActivity {

    @Override
    protected final void initViews() {
        background = findViewById(R.id.pd);
        // Starts at start_color, the first value of the later color animation, so the background
        // does not jump when that animation begins.
        background.setBackgroundColor(start_color);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.pe);
        toolbar.setTitleTextColor(android.support.v4.b.a_2.c(this, R.color.l5));
        toolbar.setTitle(getString(R.string.o1));

        // The navigation icon is tinted with the same color resource as the title, so both match
        // on the colored background.
        VectorDrawableCompat drawable = VectorDrawableCompat.create(getResources(), R.drawable.f3, null);
        drawable.setColorFilter(getResources().getColor(R.color.l5), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(drawable);

        a(toolbar);

        c().a().a(true);

        valueText = (TextView) findViewById(R.id.pk);
        unitText = (TextView) findViewById(R.id.pl);
        iconContainer = (ViewGroup) findViewById(R.id.pj);
        listContainer = (ViewGroup) findViewById(R.id.pg);
        countText = (TextView) findViewById(R.id.pi);
        circleView = (MemoryBoostCircle) findViewById(R.id.pf);
        // Every callback here reads runningApps as the scan below left it, so the boost works on
        // the scan's result.
        circleView.setListener(new MemoryBoostCircle.CircleListener() {
            @Override
            public void onBoostStart() {
                // Both containers become visible but fully transparent, so the 500 ms fade-in
                // below can raise their alpha from zero.
                iconContainer.setVisibility(View.VISIBLE);
                iconContainer.setAlpha(0);
                listContainer.setVisibility(View.VISIBLE);
                listContainer.setAlpha(0);
                // Starts the clean on the scanned runningApps. Only the error and finished
                // callbacks update MemoryBoostProvider, and the UI animations below are started
                // whatever the clean's outcome.
                com.tormerio.device.clean.memory.a_2.c_2.a().a(runningApps, new com.tormerio.device.clean.memory.a_2.a_3() {
                    @Override
                    public void a() {
                    }

                    @Override
                    public void a(int i, int i1, HSAppMemory hsAppMemory) {

                    }

                    @Override
                    public void a(int errorCode, String message) {
                        // Error code 3 still records a completed boost (flags and last boost
                        // time). Unlike success, it neither increments the boost count nor stores
                        // freed memory.
                        if (errorCode == 3) {
                            MemoryBoostProvider.setJustBoosted(true);
                            MemoryBoostProvider.setBoostDone(true);
                            MemoryBoostProvider.saveLastBoostTime();
                        }
                    }

                    @Override
                    public void a(List<HSAppMemory> list, long totalSize) {
                        // Success bumps the boost count and stores the clean's totalSize as last
                        // freed memory. The broadcast is limited by setPackage to the package name
                        // returned by a_2.a().
                        MemoryBoostProvider.setBoostCount(MemoryBoostProvider.getBoostCount() + 1);
                        MemoryBoostProvider.setJustBoosted(true);
                        MemoryBoostProvider.setBoostDone(true);
                        MemoryBoostProvider.saveLastBoostTime();
                        MemoryBoostProvider.setLastFreedMemory(totalSize);
                        Intent actionIntent = new Intent("notification_toggle.ACTION_BOOST_DONE");
                        actionIntent.setPackage(com.tormerio.app.framework.a_2.a().getPackageName());
                        sendBroadcast(actionIntent);
                    }
                }, null);

                // More than SWITCH_APPS_COUNT (5) apps gives a 3000 ms run with 5 ring loops;
                // otherwise the run is 1800 ms with 3 loops. For example, 7 apps gives 3000 ms, 5
                // loops and 7 icons, while 12 apps still shows only 8 icons.
                final int count = runningApps.size();
                final int maxShowIconCount = Math.min(MAX_SHOW_ICON_COUNT, count);
                final long animDuration = count > SWITCH_APPS_COUNT ? DURATION_LONG : DURATION_SHORT;
                final int loopCount = count > SWITCH_APPS_COUNT ? 5 : 3;
                // Over 500 ms the icon container shrinks from 1.2x to 1.0x while both containers
                // fade from 0 to 1. The main AnimatorSet waits the same 500 ms before starting.
                ValueAnimator opacityAnim = ValueAnimator.ofFloat(0, 1);
                opacityAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float progress = animation.getAnimatedFraction();
                        iconContainer.setScaleX(1.2f - 0.2f * progress);
                        iconContainer.setScaleY(1.2f - 0.2f * progress);
                        iconContainer.setAlpha(progress);
                        listContainer.setAlpha(progress);
                    }
                });
                opacityAnim.setDuration(500);
                opacityAnim.start();

                // Ring spacing scales with the circle size; for example, size 500 gives a 12 px
                // outward offset for the first ring and a 20 px inset between rings.
                float ringGap = circleView.size * 0.04F;
                float startOffset = circleView.size * 0.024F;
                // The first ring wraps the circle, each further ring sits inside the previous one.
                for (int i = 0; i < 3; i++) {
                    float left, top, right, bottom;
                    if (i == 0) {
                        left = circleView.circleRect.left - startOffset;
                        top = circleView.circleRect.top - startOffset;
                        right = circleView.circleRect.right + startOffset;
                        bottom = circleView.circleRect.bottom + startOffset;
                    } else {
                        // Reads ringRects[i - 1], which the previous pass has just set, so the
                        // loop must run in increasing order.
                        left = circleView.ringRects[i - 1].left + ringGap;
                        top = circleView.ringRects[i - 1].top + ringGap;
                        right = circleView.ringRects[i - 1].right - ringGap;
                        bottom = circleView.ringRects[i - 1].bottom - ringGap;
                    }
                    circleView.ringRects[i].set(left, top, right, bottom);
                }
                List<ValueAnimator> ringAnims = new ArrayList<>();
                for (int i = 0; i < 3; i++) {
                    // Each ring sweeps from 0 to loopCount * 360 - 90, e.g. 990 for 3 loops or
                    // 1710 for 5, over animDuration + 500 ms. Each ring gets its own fresh
                    // one-element array, starting at -1, for its listener.
                    circleView.ringPaints[i].setAlpha(circleView.ringAlphas[i]);
                    float[] lastValue = {-1.0F};
                    ValueAnimator ringAnim = ValueAnimator.ofFloat(0.0F, loopCount * 360.0F + -90.0F);
                    ringAnim.addUpdateListener(new MemoryBoostCircle.RingSweepListener(circleView, i, loopCount, lastValue));
                    // Start delays are 120, 60 and 0 ms for rings 0, 1 and 2, so ring 2 starts
                    // first and ring 0 last.
                    ringAnim.setDuration(animDuration + 500).setStartDelay(60L * (3 - i - 1));
                    ringAnims.add(ringAnim);
                    ringAnim.start();
                }
                // All rings share one duration, so ring 0, with the longest delay, ends last; its
                // end listener therefore fires after every ring has finished.
                ringAnims.get(0).addListener(new MemoryBoostCircle.RingsEndListener(circleView));

                // The background interpolates ARGB through three colors over animDuration and ends
                // on end_color, which is also the background passed to PromoteListActivity.
                ValueAnimator colorAnim = ValueAnimator.ofObject(new ArgbEvaluator(), start_color, mid_color, end_color);
                colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        background.setBackgroundColor((Integer) animation.getAnimatedValue());
                    }
                });
                colorAnim.setDuration(animDuration);
                final ImageView view = (ImageView) findViewById(R.id.ph);
                // Values go 0, 1, 0, so each icon fades in and out while its scale goes 1.0 to 1.5
                // and back. Translation uses the linear fraction instead, moving the icon steadily
                // up by half the icon container's height.
                final ValueAnimator listIconAnim = ValueAnimator.ofFloat(0, 1, 0);

                listIconAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        final float progress = animation.getAnimatedFraction();
                        final float value = (float) animation.getAnimatedValue();
                        view.setTranslationY(view.getHeight() - progress * (iconContainer.getHeight() / 2));
                        view.setAlpha(value);
                        view.setScaleX(1 + value / 2);
                        view.setScaleY(1 + value / 2);
                    }
                });
                listIconAnim.addListener(new AnimatorListenerAdapter() {
                    // This anonymous-class field starts at 0 and selects which runningApps entry
                    // supplies the icon for the current pass; it advances after each pass.
                    int mIndex;

                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Any failure while loading the icon is swallowed, leaving the previous
                        // icon shown for that pass.
                        try {
                            String packageName = runningApps.get(mIndex).a();
                            Drawable iconDrawable = AppIconLoader.instance.getIcon(packageName);
                            view.setImageDrawable(iconDrawable);
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The animator restarts itself with a 5 ms delay until maxShowIconCount
                        // icons have been shown, so a single animator cycles through the first
                        // entries of runningApps.
                        mIndex++;
                        if (mIndex < maxShowIconCount) {
                            listIconAnim.setStartDelay(5);
                            listIconAnim.start();
                        }
                    }
                });
                // Each pass gets an equal share of animDuration minus the 5 ms gaps, in whole
                // milliseconds. For example, 7 apps at 3000 ms gives (3000 - 35) / 7 = 423 ms per
                // icon, and 3 apps at 1800 ms gives (1800 - 15) / 3 = 595 ms.
                listIconAnim.setDuration((animDuration - maxShowIconCount * 5) / maxShowIconCount);
                ValueAnimator countAnim = ValueAnimator.ofInt(0, runningApps.size());
                countAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        final int killedApps = (int) animation.getAnimatedValue();
                        countText.setText(killedApps + "/" + count + " Apps");
                    }
                });
                // With its own 500 ms delay inside the set, the counter ends together with the
                // animDuration-long animations, e.g. 500 + 2500 = 3000 ms.
                countAnim.setDuration(animDuration - 500);
                countAnim.setStartDelay(500);
                // The target figure is summed locally from i() of each scanned entry, not taken
                // from the totalSize reported by the clean callback.
                long totalSize = 0L;
                for (HSAppMemory appMem : runningApps) {
                    totalSize += appMem.i();
                }
                ValueAnimator memoryCleanAnim = ValueAnimator.ofFloat(0, totalSize);
                memoryCleanAnim.setInterpolator(new c_2());
                memoryCleanAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // The animated float is truncated to a long and wrapped in FormattedSize,
                        // whose value and unit fields fill the two text views on every frame.
                        FormattedSize memSize = new FormattedSize((long) ((Float) animation.getAnimatedValue()).floatValue());
                        valueText.setText(memSize.value);
                        unitText.setText(memSize.unit);
                    }
                });
                memoryCleanAnim.setDuration(animDuration);

                AnimatorSet animatorSet = new AnimatorSet();
                // The four animations play together after a 500 ms set delay, which matches the
                // end of the fade-in. When the set ends, the list container fades out over a fifth
                // of animDuration, e.g. 600 ms for a 3000 ms run.
                animatorSet.playTogether(colorAnim, countAnim, listIconAnim, memoryCleanAnim);
                animatorSet.setStartDelay(500);
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        listContainer.animate().alpha(0).setDuration(animDuration / 5).start();
                    }
                });
                animatorSet.start();
            }

            @Override
            public void onCircleShown() {
                // Marks the boost as finished, so if the screen is not resumed when the hand-off
                // runs, onResume performs it later.
                boostFinished = true;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // At 1500 ms both the icon container and the circle fade over 500 ms,
                        // finishing just as the 2000 ms hand-off below runs.
                        iconContainer.animate().alpha(0).setDuration(500).start();
                        circleView.animate().alpha(0).setDuration(500).start();
                    }
                }, 1500);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The subtitle joins the final value and unit texts with no separator,
                        // then appends a string resource. If showPromote returns false, the list
                        // screen opens with the same title, label and subtitle and end_color as
                        // its background. Either way, this activity finishes.
                        if (resumed) {
                            String result = valueText.getText().toString() + unitText.getText().toString();
                            boolean hasPromote = PromoteHelper.showPromote(MemoryBoostActivity.this, 0,
                                    getString(R.string.o1), com.tormerio.app.framework.a_2.a().getString(R.string.qx),
                                    result + getString(R.string.o0));
                            if (!hasPromote) {
                                Intent intent = new Intent(MemoryBoostActivity.this, PromoteListActivity.class);
                                intent.putExtra("EXTRA_KEY_TOOL_BAR_TITLE", getString(R.string.o1));
                                intent.putExtra("EXTRA_KEY_BACKGROUND_COLOR", end_color);
                                intent.putExtra("EXTRA_KEY_LABEL_TITLE", getString(R.string.qx));
                                intent.putExtra("EXTRA_KEY_LABEL_SUBTITLE", result + getString(R.string.o0));
                                intent.putExtra("EXTRA_KEY_ENTRANCE_TYPE", 0);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                startActivity(intent);
                                overridePendingTransition(R.anim.a5, R.anim.a5);
                            }
                            finish();
                            overridePendingTransition(R.anim.a5, R.anim.a5);
                        }
                    }
                }, 2000);
            }

            @Override
            public void onCircleHidden() {
                // Clears boostFinished, so a later onResume does not hand off; only the runnable
                // below does, and only if the screen is resumed at that moment.
                boostFinished = false;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Only the circle fades on this path; the icon container keeps its alpha.
                        circleView.animate().alpha(0).setDuration(500).start();
                    }
                }, 1500);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Same promote-or-list hand-off as in onCircleShown.
                        if (resumed) {
                            String result = valueText.getText().toString() + unitText.getText().toString();
                            boolean hasPromote = PromoteHelper.showPromote(MemoryBoostActivity.this, 0,
                                    getString(R.string.o1), com.tormerio.app.framework.a_2.a().getString(R.string.qx),
                                    result + getString(R.string.o0));
                            if (!hasPromote) {
                                Intent intent = new Intent(MemoryBoostActivity.this, PromoteListActivity.class);
                                intent.putExtra("EXTRA_KEY_TOOL_BAR_TITLE", getString(R.string.o1));
                                intent.putExtra("EXTRA_KEY_BACKGROUND_COLOR", end_color);
                                intent.putExtra("EXTRA_KEY_LABEL_TITLE", getString(R.string.qx));
                                intent.putExtra("EXTRA_KEY_LABEL_SUBTITLE", result + getString(R.string.o0));
                                intent.putExtra("EXTRA_KEY_ENTRANCE_TYPE", 0);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                startActivity(intent);
                                overridePendingTransition(R.anim.a5, R.anim.a5);
                            }
                            finish();
                            overridePendingTransition(R.anim.a5, R.anim.a5);
                        }
                    }
                }, 2000);
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Intro pulse of the circle while the running apps are scanned.
                circleView.animating = true;
                // Alpha dips from 255 to 51 and back over 1000 ms, in step with the one-second
                // progress animation.
                ValueAnimator alphaAnim = ValueAnimator.ofInt(255, 51, 255);
                alphaAnim.addUpdateListener(new MemoryBoostCircle.PulseAlphaListener(circleView));
                alphaAnim.setDuration(1000);
                ValueAnimator progressAnim = ValueAnimator.ofFloat(0.0F, 1.0F);
                progressAnim.setDuration(1000);
                progressAnim.setInterpolator(e.a(0.33F, 0.0F, 0.67F, 1.0F));
                progressAnim.addUpdateListener(new MemoryBoostCircle.PulseProgressListener(circleView));
                // Expand runs for 363 ms and shrink starts at 363 ms for 636 ms, so the value goes
                // 0 to 0.35 and back to 0 over 999 ms, matching the other two animations.
                ValueAnimator expandAnim = ValueAnimator.ofFloat(0.0F, 0.35F);
                expandAnim.setDuration(363);
                expandAnim.setInterpolator(e.a(0.33F, 0.0F, 0.67F, 1.0F));
                expandAnim.addUpdateListener(new MemoryBoostCircle.PulseExpandListener(circleView));
                ValueAnimator shrinkAnim = ValueAnimator.ofFloat(0.35F, 0.0F);
                shrinkAnim.setStartDelay(363);
                shrinkAnim.setDuration(636);
                shrinkAnim.setInterpolator(e.a(0.33F, 0.0F, 0.67F, 1.0F));
                shrinkAnim.addUpdateListener(new MemoryBoostCircle.PulseShrinkListener(circleView));
                AnimatorSet pulseSet = new AnimatorSet();
                pulseSet.play(progressAnim).with(expandAnim).with(shrinkAnim).with(alphaAnim);
                pulseSet.addListener(new MemoryBoostCircle.PulseEndListener(circleView, pulseSet));
                pulseSet.start();

                // The provider's list, the default list and the user list are combined and handed
                // to the memory component's b before the scan call a.
                List whiteList = MemoryBoostProvider.getWhiteList(MemoryBoostActivity.this);
                whiteList.addAll(CleanItems.getDefaultWhiteList());
                whiteList.addAll(CleanItems.getUserWhiteList());
                // Used memory is stored before the scan as total minus (free plus cached); for
                // example, totals of 4000, 1000 free and 500 cached give 2500.
                MemoryBoostProvider.setUsedMemory(MemoryUtils.getTotalMemory()
                        - (MemoryUtils.getFreeMemory() + MemoryUtils.getCachedMemory()));
                com.tormerio.device.clean.memory.a_2.c_2.a().b(whiteList);
                com.tormerio.device.clean.memory.a_2.c_2.a().a(new com.tormerio.device.clean.memory.a_2.a_3() {
                    @Override
                    public void a() {
                    }

                    @Override
                    public void a(int curNum, int totalNum, HSAppMemory processInfo) {
                    }

                    @Override
                    public void a(int errorCode, String message) {
                        // Errors and empty results both report a failed scan to the circle and
                        // leave runningApps empty, so any later boost works on an empty list.
                        circleView.setScanResult(false);
                        runningApps.clear();
                    }

                    @Override
                    public void a(List<HSAppMemory> appsFound, long totalSize) {
                        if (!appsFound.isEmpty()) {
                            circleView.setScanResult(true);
                            // Clearing before addAll replaces the contents instead of appending,
                            // so a repeated callback does not double the list.
                            runningApps.clear();
                            runningApps.addAll(appsFound);
                        } else {
                            circleView.setScanResult(false);
                            runningApps.clear();
                        }
                    }
                });
            }
        }, 600);
        // On KitKat and later the status bar is made translucent, and the root is padded by the
        // bar's height so content starts below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setTranslucentStatus(MemoryBoostActivity.this);
            StatusBarUtils.clearStatusBarColor(MemoryBoostActivity.this);
            background.setPadding(0, StatusBarUtils.getStatusBarHeight(MemoryBoostActivity.this), 0, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // PromoteHelper.prepare runs before the layout is set; initViews looks its views up by id
        // in this layout. Opening the screen also cancels one notification by a fixed id.
        super.onCreate(savedInstanceState);
        PromoteHelper.prepare();
        setContentView(R.layout.ba);
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(665256);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button acts as back; the event is still passed to super and that
        // result returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the boost finished while the screen was stopped, the delayed hand-off in
        // onCircleShown was skipped, so it runs here on return, with the same promote-or-list
        // choice and finish.
        resumed = true;
        if (boostFinished) {
            String result = valueText.getText().toString() + unitText.getText().toString();
            boolean hasPromote = PromoteHelper.showPromote(this, 0,
                    getString(R.string.o1), com.tormerio.app.framework.a_2.a().getString(R.string.qx),
                    result + getString(R.string.o0));
            if (!hasPromote) {
                Intent intent = new Intent(this, PromoteListActivity.class);
                intent.putExtra("EXTRA_KEY_TOOL_BAR_TITLE", getString(R.string.o1));
                intent.putExtra("EXTRA_KEY_BACKGROUND_COLOR", end_color);
                intent.putExtra("EXTRA_KEY_LABEL_TITLE", getString(R.string.qx));
                intent.putExtra("EXTRA_KEY_LABEL_SUBTITLE", result + getString(R.string.o0));
                intent.putExtra("EXTRA_KEY_ENTRANCE_TYPE", 0);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                overridePendingTransition(R.anim.a5, R.anim.a5);
            }
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleared in onStop rather than onPause, so a paused but still visible screen still counts
        // as resumed for the delayed hand-offs.
        resumed = false;
    }

    /**
     * The background goes from start_color through mid_color to end_color during the boost;
     * end_color is also passed to PromoteListActivity.
     */
    private static final int start_color = 0xFFE23834;
    private static final int mid_color = 0xFFFFBE00;
    private static final int end_color = 0xFF4285F4;
    /**
     * Boost animation lengths in milliseconds, chosen by whether the app count exceeds
     * SWITCH_APPS_COUNT.
     */
    private static final long DURATION_SHORT = 1800;
    private static final long DURATION_LONG = 3000;
    /**
     * Upper bound on icons shown in the flyby, however many apps were scanned.
     */
    private static final int MAX_SHOW_ICON_COUNT = 8;
    private static final int SWITCH_APPS_COUNT = 5;
    /**
     * Set in onResume and cleared in onStop; the delayed hand-off runnables check it before
     * navigating.
     */
    boolean resumed;
    View background;
    TextView valueText;
    TextView unitText;
    TextView countText;
    ViewGroup iconContainer;
    ViewGroup listContainer;
    MemoryBoostCircle circleView;
    /**
     * True after onCircleShown and false after onCircleHidden; onResume reads it to decide whether
     * to hand off immediately.
     */
    boolean boostFinished;
    /**
     * Filled by the scan callback and read by onBoostStart for the clean call, icons, counter and
     * size total. The list is never replaced, only cleared and refilled.
     */
    List<HSAppMemory> runningApps = new ArrayList<>();
    /**
     * Schedules the intro, fades and hand-offs. It is created with the activity, so posted
     * runnables run on the thread that constructed the activity.
     */
    Handler handler = new Handler();
}
