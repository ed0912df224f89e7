/*
 * Shows the records from AppUsageManager in two checkable groups and starts battery optimization
 * for the checked apps. onCreate builds the groups and adapter. onResume either attaches the
 * adapter at once or first plays a slide-up reveal and a color fade, and onPause cancels those.
 * The optimize button picks a path in handleOptimizeAction: action 1 hands the package list to
 * BatterySaverActivity, and action 0 runs a force-stop task in place behind a BatteryCleanWindow.
 * The checked state of the group items is read by the button state, the click handler and the task
 * listener.
 */
package com.ralrilin.privacy;

import com.bridazo.test.module.donepage.DonePageLauncher;
import com.bridazo.test.util.StatusBarUtils;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormerio.device.clean.accessibility.AccessibilityTaskService;
import com.tormerio.device.common.HSAppUsageInfo;
import com.bridazo.test.view.FlashButton;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BatteryDetailActivity extends DialogActivity {
    private Handler handler = new Handler();
    Toolbar toolbar;
    ViewGroup rootView;
    AppBarLayout appBarLayout;
    private TextView titleView, countText, unitText;
    /**
     * This is the overlay for the in-place clean. handleOptimizeAction replaces it unless its
     * showState is 1, and the force-stop listener enqueues progress into it.
     */
    BatteryCleanWindow cleanTask;
    private FlashButton optimizeButton;
    private RelativeLayout summaryLayout, bottomLayout;
    private View divider;
    RecyclerView recyclerView;
    ItemAdapter adapter;
    /**
     * Both groups stay null until buildCategories passes its null check, so code that reads them
     * after a failed build must guard for null.
     */
    BatteryAppGroup systemApps;
    BatteryAppGroup userApps;
    private AnimatorSet revealAnimatorSet;
    private ObjectAnimator backgroundAnimator;
    RelativeLayout actionLayout;

    /**
     * Records that AppFilter.isUserApp accepts go into systemApps (type 2) and the rest into
     * userApps (type 1), and each item gets its group as header. Empty groups are left out, so the
     * result holds zero, one or two groups. When usageInfos is null the activity is finished and
     * null is returned.
     */
    final List<AbstractItem> buildCategories() {
        if (AppUsageManager.getInstance().usageInfos == null) {
            finish();
            return null;
        }
        List<AbstractItem> categories = new ArrayList<>();
        userApps = new BatteryAppGroup(this, 1, true);
        systemApps = new BatteryAppGroup(this, 2, false);
        AppFilter filter = new AppFilter();
        for (HSAppUsageInfo appInfo : AppUsageManager.getInstance().usageInfos) {
            if (filter.isUserApp(appInfo)) {
                BatteryAppItem item = new BatteryAppItem(this, 2, appInfo);
                systemApps.addItem(item);
                item.setHeader(systemApps);
            } else {
                BatteryAppItem item = new BatteryAppItem(this, 1, appInfo);
                userApps.addItem(item);
                item.setHeader(userApps);
            }
        }
        if (userApps.getCount() > 0) {
            categories.add(userApps);
        }
        if (systemApps.getCount() > 0) {
            categories.add(systemApps);
        }
        return categories;
    }

    /**
     * Splits the total minutes into hours and minutes. 135 minutes gives 2 hours and a remainder
     * of 15, so "2h 15m". 45 gives " 45m" with a leading space, and 0 gives an empty string. The
     * text is stored in AlarmStore before the done page starts and this page finishes.
     */
    public final void showResult(int minutes) {
        findViewById(R.id.ju).setVisibility(View.VISIBLE);
        String summary = "";
        int hours = minutes / 60;
        if (hours > 0) {
            summary += hours + "h";
        }
        minutes %= 60;
        if (minutes > 0) {
            summary += " " + minutes + "m";
        }
        AlarmStore.setSummaryText(summary);
        rootView.setBackgroundColor(ThemeUtils2.getThemeColor());
        toolbar.setVisibility(View.GONE);
        optimizeButton.setVisibility(View.GONE);
        String title = getString(R.string.ch);
        DonePageLauncher.start(this, "BatterySaver", getString(R.string.d7), getString(R.string.w3), title);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow logs a soft-back disappear event and closes the page, returning
        // true to mark the item handled. Other items go to the superclass.
        if (item.getItemId() == android.R.id.home) {
            EventTracker.logEventWithParams("Battery_DetailPage_Disappear", new String[]{"DisappearWay", "Softback"});
            finish();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Scans both groups with no early exit and enables the button when any item is checked. It
     * returns early when usageInfos is null, because the groups were never built then.
     */
    public final void updateOptimizeButton() {
        if (AppUsageManager.getInstance().usageInfos == null) {
            return;
        }
        boolean hasChecked = false;
        for (BatteryAppItem batteryAppItem : userApps.getSubItems()) {
            if (batteryAppItem.checked) {
                hasChecked = true;
            }
        }
        for (BatteryAppItem batteryAppItem : systemApps.getSubItems()) {
            if (batteryAppItem.checked) {
                hasChecked = true;
            }
        }
        if (hasChecked) {
            optimizeButton.setBackgroundResource(R.drawable.on);
            optimizeButton.setClickable(true);
        } else {
            optimizeButton.setText(R.string.cp);
            countText.setVisibility(View.GONE);
            unitText.setVisibility(View.GONE);
            optimizeButton.setBackgroundResource(R.drawable.ce);
            optimizeButton.setClickable(false);
        }
        optimizeButton.setText(R.string.cp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.battery_detail_page);
        DonePageLauncher.preload();
        getWindow().setBackgroundDrawable(null);
        toolbar = (Toolbar) findViewById(R.id.and);
        toolbar.setTitleTextColor(ColorResolver.getColor(this, R.color.lw));
        toolbar.setTitle(getString(R.string.d7));
        setToolbar(toolbar);
        rootView = (ViewGroup) findViewById(R.id.f6);
        appBarLayout = (AppBarLayout) findViewById(R.id.f7);
        summaryLayout = (RelativeLayout) findViewById(R.id.cn);
        actionLayout = (RelativeLayout) findViewById(R.id.aca);
        bottomLayout = (RelativeLayout) findViewById(R.id.r8);
        titleView = (TextView) findViewById(R.id.r7);
        divider = findViewById(R.id.fr);
        if (AppUsageManager.getInstance().usageInfos != null && AppUsageManager.getInstance().usageInfos.size() <= 9) {
            int offset = getResources().getDimensionPixelSize(R.dimen.bt);
            actionLayout.setTranslationY((float) (offset / 2));
            bottomLayout.setTranslationY((float) (offset / 2));
            divider.setTranslationY((float) (offset / 2));
        }
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Shrinks and fades the action area as the bar collapses. With a scroll range of 300
            // and an offset of -50 the value is 1 - 50*1.8/200 = 0.55. It reaches 0 at an offset
            // of about 111 and is clamped there, so scale and alpha never go negative.
            public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                float height = 1.0f - ((((float) Math.abs(verticalOffset)) * 1.8f) / ((float) (appBarLayout.getTotalScrollRange() - 100)));
                if (height < 0.0f) {
                    height = 0.0f;
                }
                if (height >= 0.0f) {
                    actionLayout.setScaleX(height);
                    actionLayout.setScaleY(height);
                    actionLayout.setAlpha(height);
                    bottomLayout.setAlpha(height);
                    divider.setAlpha(height);
                }
                // Toolbar elevation exists only from Lollipop on. The toolbar gets a 4 dp shadow
                // only once the bar is fully collapsed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                        toolbar.setElevation(BitmapUtils.dpToPx(4));
                    } else {
                        toolbar.setElevation(0.0f);
                    }
                }
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.aaw);
        optimizeButton = (FlashButton) findViewById(R.id.a5z);
        int offset = getResources().getDimensionPixelSize(R.dimen.bt);
        actionLayout.setTranslationY((float) (offset / 2));
        bottomLayout.setTranslationY((float) (offset / 2));
        divider.setTranslationY((float) (offset / 2));
        titleView.setText(getString(R.string.battery_detail_title));
        optimizeButton.setText(R.string.cp);
        // On the first visit the flag is still false, so the button flashes with a repeat count of
        // five and the flag is then stored as true.
        if (!PreferenceStore.of(this, "optimizer_battery_saver").getBoolean("PREF_KEY_FIRST_COME_IN_BATTERY_DETAIL", false)) {
            optimizeButton.setRepeatCount(5);
            optimizeButton.startFlash();
            PreferenceStore.of(this, "optimizer_battery_saver").putBoolean("PREF_KEY_FIRST_COME_IN_BATTERY_DETAIL", true);
        }
        optimizeButton.setOnClickListener(new View.OnClickListener() {
            // When accessibility and overlay permission are both present, the in-place clean
            // (action 0) runs at once. Otherwise the permission alert is shown at most as many
            // times as the remote limit allows, 2 by default. Past that limit, or when no guide is
            // needed or permission is already granted, the page hands off to BatterySaverActivity
            // (action 1).
            public final void onClick(View view) {
                if (PermissionDialogManager.getInstance().isAccessibilityEnabled() && OverlayPermissionUtils.hasOverlayPermission()) {
                    handleOptimizeAction(BatteryDetailActivity.this, 0);
                } else {
                    PreferenceStore preferenceStore = PreferenceStore.of(BatteryDetailActivity.this, "optimizer_battery_saver");
                    int count = preferenceStore.getInt("PREF_KEY_PERMISSION_ALERT_SHOWN_COUNT", 0);
                    new StringBuilder("acc_battery_limit_time:").append((int) RemoteConfig2.getDouble("topic-1522824274331-132", "acc_battery_limit_time", 2.0d));
                    if (count < ((int) RemoteConfig2.getDouble("topic-1522824274331-132", "acc_battery_limit_time", 2.0d))) {
                        PermissionDialogManager instance = PermissionDialogManager.getInstance();
                        String clickSource = "BATTERY_SAVER_CLICK";
                        if (!instance.shouldShowGuide(clickSource)) {
                            handleOptimizeAction(BatteryDetailActivity.this, 1);
                        } else if (PermissionDialogManager.getInstance().hasGrantedPermission()) {
                            handleOptimizeAction(BatteryDetailActivity.this, 1);
                        } else {
                            // The counter is raised before the alert shows, so a dismissed alert
                            // still counts toward the limit.
                            preferenceStore.putInt("PREF_KEY_PERMISSION_ALERT_SHOWN_COUNT", count + 1);
                            // The first Runnable brings this activity back to the top and, after
                            // 500 ms through handler, picks the in-place clean only if overlay
                            // permission now exists. The second Runnable falls back to action 1.
                            PermissionDialogManager.getInstance().showAlert(BatteryDetailActivity.this, new Runnable() {
                                public final void run() {
                                    BatteryDetailActivity.this.startActivity(new Intent(BatteryDetailActivity.this, BatteryDetailActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                    handler.postDelayed(new Runnable() {
                                        public final void run() {
                                            if (OverlayPermissionUtils.hasOverlayPermission()) {
                                                handleOptimizeAction(BatteryDetailActivity.this, 0);
                                            } else {
                                                handleOptimizeAction(BatteryDetailActivity.this, 1);
                                            }
                                        }
                                    }, 500);
                                }
                            }, new Runnable() {
                                public final void run() {
                                    handleOptimizeAction(BatteryDetailActivity.this, 1);
                                }
                            }, getString(R.string.kq), getString(R.string.d1, new Object[]{getString(R.string.c4)}), getString(R.string.kq), "BatterySaver");
                        }
                    } else {
                        handleOptimizeAction(BatteryDetailActivity.this, 1);
                    }
                }
                // Counts clicks in preferences and logs each with its running number. Stored
                // counts 0 to 99 log as 1 to 100, and after that nothing is logged or stored.
                int count = PreferenceStore.of(BatteryDetailActivity.this, "optimizer_battery_saver").getInt("OPTIMIZE_BUTTON_CLICK", 0);
                if (count < 100) {
                    int newCount = count + 1;
                    EventTracker.logEventWithParams("Battery_DetailPage_BtnOptimize_Clicked", new String[]{"Times", String.valueOf(newCount)});
                    PreferenceStore.of(BatteryDetailActivity.this, "optimizer_battery_saver").putInt("OPTIMIZE_BUTTON_CLICK", newCount);
                }
            }
        });
        countText = (TextView) findViewById(R.id.fs);
        unitText = (TextView) findViewById(R.id.ft);
        // buildCategories may already have finished the activity and returned null; the adapter is
        // still built and the rest of onCreate still runs.
        adapter = new ItemAdapter(buildCategories());
        AdapterConfig config = adapter.getConfig();
        config.animationDuration = 375L;
        config.setAnimateChanges(true).setInterpolator(new EaseInOutInterpolator());
        recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(this));
        // Any touch on the list calls adapter.setAnimationsEnabled(false). Returning false lets the list
        // still receive the touch and scroll.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            public final boolean onTouch(View view, MotionEvent motionEvent) {
                adapter.setAnimationsEnabled(false);
                return false;
            }
        });
        updateOptimizeButton();
        // userApps and systemApps stay null when buildCategories exited early, hence the guards.
        // The total sets both the count text and the plural unit text.
        int size = userApps == null ? 0 : userApps.getCount();
        if (systemApps != null) {
            size += systemApps.getCount();
        }
        countText.setText(String.valueOf(size));
        unitText.setText(getResources().getQuantityText(R.plurals.c, size));
        // The level color for the record count tints the page, app bar, toolbar and status bar.
        // backgroundColorRunnable later fades to the level color for the grouped item count.
        int color = ScanLevelColors.getLevelColor(AppUsageManager.getInstance().usageInfos == null ? 0 : AppUsageManager.getInstance().usageInfos.size());
        rootView.setBackgroundColor(color);
        appBarLayout.setBackgroundColor(color);
        toolbar.setBackgroundColor(color);
        StatusBarUtils.setStatusBarColor(this, color);
    }

    @Override
    protected void onPause() {
        super.onPause();
        appBarLayout.removeCallbacks(revealRunnable);
        appBarLayout.removeCallbacks(backgroundColorRunnable);
        if (revealAnimatorSet != null && revealAnimatorSet.isRunning()) {
            revealAnimatorSet.cancel();
        }
        if (backgroundAnimator != null && backgroundAnimator.isRunning()) {
            backgroundAnimator.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        getIntent().putExtra("need_animation", false);
        AlarmStore.setLastPauseTime(System.currentTimeMillis());
    }

    /**
     * Fades the summary in over 100 ms while blending the page colors, channel by channel, from
     * color bo to the level color for both groups' counts. With a start red of 40, an end red of
     * 240 and an animated value of 0.5, red becomes 40 + 100 = 140. At the end the root background
     * is set to -1, which as an ARGB int is opaque white. Both groups must be non-null here.
     */
    private Runnable backgroundColorRunnable = new Runnable() {
        public final void run() {
            backgroundAnimator = ObjectAnimator.ofFloat(summaryLayout, "alpha", new float[]{0.0f, 1.0f});
            backgroundAnimator.setDuration(100).setInterpolator(new LinearInterpolator());
            final int startColor = getResources().getColor(R.color.bo);
            final int endColor = ScanLevelColors.getLevelColor(userApps.getCount() + systemApps.getCount());
            backgroundAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                int startRed = Color.red(startColor);
                int startGreen = Color.green(startColor);
                int startBlue = Color.blue(startColor);
                int endRed = Color.red(endColor);
                int endGreen = Color.green(endColor);
                int endBlue = Color.blue(endColor);

                public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int r = startRed + ((int) (((float) (endRed - startRed)) * ((Float) valueAnimator.getAnimatedValue()).floatValue()));
                    int g = startGreen + ((int) (((float) (endGreen - startGreen)) * ((Float) valueAnimator.getAnimatedValue()).floatValue()));
                    int b = startBlue + ((int) (((float) (endBlue - startBlue)) * ((Float) valueAnimator.getAnimatedValue()).floatValue()));
                    rootView.setBackgroundColor(Color.rgb(r, g, b));
                    appBarLayout.setBackgroundColor(Color.rgb(r, g, b));
                    toolbar.setBackgroundColor(Color.rgb(r, g, b));
                    StatusBarUtils.setStatusBarColor(BatteryDetailActivity.this, Color.rgb(r, g, b));
                }
            });
            backgroundAnimator.addListener(new AnimatorListenerAdapter() {
                public final void onAnimationEnd(Animator animator) {
                    rootView.setBackgroundColor(-1);
                }
            });
            backgroundAnimator.start();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The animated path needs need_animation to be set and usageInfos to be present; in every
        // other case the views are shown at rest and the adapter is attached at once. On the
        // animated path the reveal is posted first and the color fade 250 ms later, and the
        // adapter is attached only when the reveal ends.
        if (!(getIntent().getBooleanExtra("need_animation", false) && AppUsageManager.getInstance().usageInfos != null)) {
            summaryLayout.setTranslationY(0.0f);
            summaryLayout.setAlpha(1.0f);
            summaryLayout.setVisibility(View.VISIBLE);
            recyclerView.setTranslationY(0.0f);
            recyclerView.setVisibility(View.VISIBLE);
            optimizeButton.setVisibility(View.VISIBLE);
            recyclerView.setAdapter(adapter);
        } else {
            summaryLayout.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
            optimizeButton.setVisibility(View.INVISIBLE);
            appBarLayout.post(revealRunnable);
            appBarLayout.postDelayed(backgroundColorRunnable, 250);
        }
        EventTracker.logEvent("Battery_DetailPage_Viewed");
    }

    /**
     * Slides the summary and the list together over 300 ms, from an offset equal to the list's
     * height up to 0. The list listener attaches the adapter and shows the button only when the
     * animation ends without a cancel. A reveal cancelled in onPause therefore leaves the list
     * without an adapter until the next onResume, which takes the at-rest path.
     */
    private Runnable revealRunnable = new Runnable() {
        public final void run() {
            summaryLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            final ObjectAnimator summaryAnimator = ObjectAnimator.ofFloat(summaryLayout, "translationY", new float[]{(float) recyclerView.getHeight(), 0.0f});
            ObjectAnimator listAnimator = ObjectAnimator.ofFloat(recyclerView, "translationY", new float[]{(float) recyclerView.getHeight(), 0.0f});
            listAnimator.addListener(new AnimatorListenerAdapter() {
                // Reset in onAnimationStart so that each run reports only its own cancel.
                private boolean canceled = false;

                public final void onAnimationCancel(Animator animator) {
                    canceled = true;
                }

                public final void onAnimationEnd(Animator animator) {
                    if (!canceled) {
                        recyclerView.setAdapter(adapter);
                        optimizeButton.setVisibility(View.VISIBLE);
                    }
                }

                public final void onAnimationStart(Animator animator) {
                    canceled = false;
                }
            });
            revealAnimatorSet = new AnimatorSet();
            ObjectAnimator[] animators = new ObjectAnimator[2];
            animators[0] = summaryAnimator;
            animators[1] = listAnimator;
            revealAnimatorSet.playTogether(animators);
            revealAnimatorSet.setDuration(300);
            revealAnimatorSet.start();
        }
    };

    /**
     * Action 1 passes the checked packages to BatterySaverActivity and closes this page. Any other
     * value runs the clean in place, unless a BatteryCleanWindow already exists with showState 1,
     * in which case nothing happens.
     */
    private static void handleOptimizeAction(final BatteryDetailActivity activity, int action) {
        // Collects the checked packages from the user group first and then from the system group.
        // checkedCount counts them.
        final ArrayList<String> selectedPackages = new ArrayList<>();
        int checkedCount = 0;
        for (BatteryAppItem batteryAppItem : activity.userApps.getSubItems()) {
            if (batteryAppItem.checked) {
                checkedCount++;
                selectedPackages.add(batteryAppItem.appInfo.getPackageName());
            }
        }
        for (BatteryAppItem batteryAppItem : activity.systemApps.getSubItems()) {
            if (batteryAppItem.checked) {
                checkedCount++;
                selectedPackages.add(batteryAppItem.appInfo.getPackageName());
            }
        }
        if (action == 1) {
            Intent intent = new Intent(activity, BatterySaverActivity.class);
            intent.putStringArrayListExtra("EXTRA_PACKAGE_NAME_LIST", selectedPackages);
            activity.startActivity(intent);
            activity.finish();
            activity.overridePendingTransition(R.anim.a5, R.anim.a5);
        } else if (activity.cleanTask == null || activity.cleanTask.showState != 1) {
            activity.cleanTask = new BatteryCleanWindow(activity, checkedCount);
            ObjectAnimator animator = ObjectAnimator.ofFloat(activity.recyclerView, "translationY", new float[]{0.0f, -100.0f});
            animator.setDuration(300);
            animator.addListener(new AnimatorListenerAdapter() {
                public final void onAnimationEnd(Animator animator) {
                    activity.recyclerView.setTranslationY(0.0f);
                    activity.actionLayout.setTranslationY(0.0f);
                    activity.appBarLayout.setAlpha(1.0f);
                    // Checked state is read again when the slide ends, so it may differ from the
                    // earlier count. Packages and the values from appInfo.d() form two parallel
                    // lists in the same order, and the listener relies on index i in pids
                    // belonging to index i in packages.
                    final List<String> packages = new ArrayList<>();
                    final List<Integer> pids = new ArrayList<>();
                    for (BatteryAppItem item : activity.userApps.getSubItems()) {
                        if (item.checked) {
                            packages.add(item.appInfo.getPackageName());
                            pids.add((int) item.appInfo.d());
                        }
                    }
                    for (BatteryAppItem item : activity.systemApps.getSubItems()) {
                        if (item.checked) {
                            packages.add(item.appInfo.getPackageName());
                            pids.add((int) item.appInfo.d());
                        }
                    }
                    // With nothing checked, the done page opens with an empty title and no task
                    // starts.
                    if (packages.isEmpty()) {
                        DonePageLauncher.start(activity, "BatterySaver", activity.getString(R.string.d7), activity.getString(R.string.w3), "");
                    } else {
                        // The settings package stays locked while the task runs, and both
                        // onFinished and onError unlock it.
                        AppLockManager.lockPackage("com.android.settings");
                        final PreferenceModule preferenceManager = PreferenceModule.PreferenceManager.getInstance();
                        final PreferenceModule.Listener listener = new PreferenceModule.Listener() {
                            public final void onProgress(int doneCount, int totalCount, String packageName) {
                                // Only the first record with a matching package is removed, so any
                                // duplicates of that package stay in usageInfos.
                                Iterator<HSAppUsageInfo> it = AppUsageManager.getInstance().usageInfos.iterator();
                                while (true) {
                                    if (!it.hasNext()) {
                                        break;
                                    }
                                    HSAppUsageInfo usageInfo = it.next();
                                    if (usageInfo.getPackageName().equals(packageName)) {
                                        AppUsageManager.getInstance().usageInfos.remove(usageInfo);
                                        break;
                                    }
                                }
                                // doneCount counts packages already handled. The next package, at index
                                // doneCount, is queued together with the pid of the one just finished,
                                // at index doneCount - 1. For example, with 3 packages, progress 1 queues
                                // package[1] with pid[0].
                                if (doneCount < totalCount) {
                                    activity.cleanTask.enqueue(packages.get(doneCount), pids.get(doneCount - 1).intValue());
                                }
                            }

                            public final void onFinished() {
                                // The last enqueue carries no package, only the pid of the last
                                // package, which completes the pairing described in onProgress.
                                activity.cleanTask.enqueue(null, pids.get(packages.size() - 1).intValue());
                                AlarmStore.setRecentlyCleaned(true);
                                AlarmStore.setBackgroundCleaned(true);
                                AlarmStore.setLastCleanTime(System.currentTimeMillis());
                                AppLockManager.unlockPackage("com.android.settings");
                            }

                            public final void onError(int errorCode, String message) {
                                new StringBuilder("Battery force stop clean failed i = ").append(errorCode).append(", s = ").append(message);
                                BatteryCleanWindow cleanWindow = activity.cleanTask;
                                // The window's result runnable is posted after 500 ms only when
                                // showState is not 0.
                                if (cleanWindow.showState != 0) {
                                    cleanWindow.mainHandler.postDelayed(new ResultRunnable(cleanWindow), 500);
                                }
                                AppLockManager.unlockPackage("com.android.settings");
                            }
                        };
                        new StringBuilder("start action:16 list size =  ").append(packages.size());
                        // A new task starts only when none exists or the current one is not
                        // running. Otherwise the listener goes to the running task through a
                        // Dispatch posted on the handler from FeatureFlags.
                        if (preferenceManager.task == null || !preferenceManager.task.running.get()) {
                            preferenceManager.task = new ForceStopTask();
                            ForceStopTask task = preferenceManager.task;
                            // On a fresh task this moves the running flag from false to true. If
                            // the move fails, the listener is posted in an Enqueue instead of
                            // being set up here.
                            if (!task.running.compareAndSet(false, true)) {
                                FeatureFlags.resolveHandler(null).post(new Enqueue(task, listener));
                            } else {
                                // The task gets action type 16, a maxRetries of 5, the package
                                // queue with its total and a progress of 0. Then
                                // AccessibilityTaskService is bound with a TaskServiceConnection
                                // that holds the task.
                                task.callback = listener;
                                task.maxRetries = 5;
                                task.handler = FeatureFlags.resolveHandler(null);
                                task.actionType = 16;
                                if (packages.isEmpty()) {
                                    task.finish(3, "clean list is empty");
                                } else {
                                    task.pending.clear();
                                    task.pending.addAll(packages);
                                    task.total = packages.size();
                                    task.progress = 0;
                                    ServiceConnector connector = new ServiceConnector();
                                    connector.bind(new Intent(AppContext.getContext(), AccessibilityTaskService.class), new TaskServiceConnection(task, connector));
                                }
                            }
                        } else {
                            FeatureFlags.resolveHandler(null).post(new PreferenceModule.Dispatch(preferenceManager, listener));
                        }
                        // packages is non-empty on this branch, so get(0) is in range. The window
                        // loads the first package's icon, and its navigation click cancels through
                        // CancelClickListener.
                        BatteryCleanWindow batteryCleanWindow = activity.cleanTask;
                        String firstPackage = packages.get(0);
                        batteryCleanWindow.toolbar.setNavigationOnClickListener(new CancelClickListener(batteryCleanWindow));
                        batteryCleanWindow.isAnimating = false;
                        batteryCleanWindow.loadIcon(firstPackage, true);
                    }
                }
            });
            animator.start();
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(200);
            animatorSet.playTogether(new Animator[]{ObjectAnimator.ofFloat(activity.appBarLayout, "alpha", new float[]{1.0f, 0.0f}), ObjectAnimator.ofFloat(activity.actionLayout, "translationY", new float[]{0.0f, -100.0f})});
            animatorSet.start();
            activity.cleanTask.show();
        }
    }
}
