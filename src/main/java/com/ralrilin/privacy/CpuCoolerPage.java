/*
 * Shows the CPU cooler detail screen: the current temperature, a checkable list of running apps,
 * and a button that opens the cooldown screen with the apps still checked. onCreate picks a mode
 * from the accessibility state, stored click and alert counters and a remote limit, then builds
 * the list, checking each app by default unless the process filter excludes it. onResume shows the
 * temperature, broadcasts it to the app's own receivers, and starts a five-second refresh loop on
 * the shared handler, which onPause cancels. In mode 1 the cool button first goes through a
 * permission alert whose callbacks either restart this page and continue, or continue after a
 * short delay.
 */
package com.ralrilin.privacy;

import com.bridazo.test.module.donepage.DonePageLauncher;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridazo.test.module.cpucooler.CpuCooldownActivity;
import com.bridazo.test.module.setting.SettingProvider;
import com.bridazo.test.util.StatusBarUtils;
import com.tormerio.device.clean.memory.HSAppMemory;
import com.bridazo.test.view.FlashButton;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class CpuCoolerPage extends BaseActivity2
{
    private AppBarLayout appBarLayout;
    private RelativeLayout headerLayout;
    RelativeLayout contentLayout;
    private RelativeLayout fadingLayout;
    TextView temperatureText;
    TextView statusText;
    TextView usageText;
    private View dimView;
    private Toolbar toolbar;
    RecyclerView appRecyclerView;
    FlashButton coolButton;
    /**
     * Items handed to the adapter: the header card at position 0 in mode 2, then the app group.
     */
    private List<AbstractItem> items = new ArrayList<>();
    /**
     * Carries only the repeating temperature refresh, so removing all its callbacks in onPause
     * stops that loop without touching the other delayed posts.
     */
    private Handler handler = new Handler();
    private CpuCoolerCardItem headerItem;
    private GroupCheckItem appSelectionAdapter;
    ItemAdapter flexAdapter;
    /**
     * Colour of the last applied temperature state; each refresh animates from it to the newly
     * read colour and then stores the new one.
     */
    private int cpuColor;
    // 1: the cool button first shows the permission alert; 2: a header card is shown above the app list
    private int coolerMode;

    /**
     * Brings this page back to the front and, 800 ms later, opens the cooldown screen with the
     * checked apps. In mode 2 it first collapses the header card at position 0 and waits a further
     * 400 ms, so the hand-off comes 1200 ms after the call; in any other mode it comes after 800
     * ms.
     */
    public final void restartAndReturn() {
        Intent intent = new Intent(this, CpuCoolerPage.class);
        // The running instance is reused instead of stacking a new copy.| FLAG_ACTIVITY_SINGLE_TOP, so the running instance
        // is reused instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        // These delayed posts use fresh handlers rather than the shared field, so onPause does not
        // cancel them.
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                if (coolerMode == 2) {
                    flexAdapter.collapseItem(0);
                    // Resetting the mode to 0 means a repeated call skips the collapse and goes
                    // straight to the launch branch.
                    coolerMode = 0;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            List<String> arrayList = new ArrayList();
                            // Each checked child contributes its iconUrl; with nothing checked the
                            // extra is an empty list rather than missing.
                            for (ChildCheckItem childCheckItem : appSelectionAdapter.getChildren()) {
                                if (childCheckItem.checked) {
                                    arrayList.add(childCheckItem.iconUrl);
                                }
                            }
                            Intent intent = new Intent(CpuCoolerPage.this, CpuCooldownActivity.class);
                            intent.putStringArrayListExtra("EXTRA_KEY_SELECTED_APP_LIST", (ArrayList<String>) arrayList);
                            CpuCoolerPage.this.startActivity(intent);
                            CpuCoolerPage.this.overridePendingTransition(R.anim.a5, R.anim.a5);
                            CpuCoolerPage.this.finish();
                            CpuCoolerManager.setReturnedFromCooler(true);
                        }
                    }, 400);
                } else {
                    List<String> arrayList = new ArrayList();
                    for (ChildCheckItem childCheckItem : appSelectionAdapter.getChildren()) {
                        if (childCheckItem.checked) {
                            arrayList.add(childCheckItem.iconUrl);
                        }
                    }
                    Intent intent = new Intent(CpuCoolerPage.this, CpuCooldownActivity.class);
                    intent.putStringArrayListExtra("EXTRA_KEY_SELECTED_APP_LIST", (ArrayList<String>) arrayList);
                    startActivity(intent);
                    overridePendingTransition(R.anim.a5, R.anim.a5);
                    finish();
                    CpuCoolerManager.setReturnedFromCooler(true);
                }
            }
        }, 800);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.av);
        this.appBarLayout = (AppBarLayout) findViewById(R.id.cl);
        this.headerLayout = (RelativeLayout) findViewById(R.id.abq);
        this.contentLayout = (RelativeLayout) findViewById(R.id.cn);
        this.fadingLayout = (RelativeLayout) findViewById(R.id.akc);
        this.temperatureText = (TextView) findViewById(R.id.aok);
        this.statusText = (TextView) findViewById(R.id.aol);
        this.usageText = (TextView) findViewById(R.id.aoi);
        this.appRecyclerView = (RecyclerView) findViewById(R.id.aat);
        this.coolButton = (FlashButton) findViewById(R.id.hs);
        this.dimView = findViewById(R.id.lr);
        this.toolbar = (Toolbar) findViewById(R.id.and);
        this.toolbar.setTitleTextColor(getResources().getColor(R.color.lw));
        this.toolbar.setTitle(getString(R.string.j7));
        Drawable navigationIcon = VectorDrawableCompat.create(getResources(), R.drawable.fj, null);
        navigationIcon.setColorFilter(getResources().getColor(R.color.lw), PorterDuff.Mode.SRC_ATOP);
        this.toolbar.setNavigationIcon(navigationIcon);
        setSupportActionBar(this.toolbar);
        getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.appBarLayout.setBackgroundColor(getResources().getColor(R.color.hk));
        this.toolbar.setBackgroundColor(getResources().getColor(R.color.hk));
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.hk));
        PermissionDialogManager.getInstance();
        int i;
        // With accessibility enabled the mode is 0: no header card and no alert before cooling.
        if (PermissionDialogManager.isAccessibilityEnabled()) {
            i = 0;
        } else {
            int computedMode;
            // Both counters read as 0 until they have been stored for the first time.
            int clickCount = CpuPrefs.getInstance().getInt("PREF_KEY_BUTTON_CLICK_COUNT", 0);
            int alertShownCount = CpuPrefs.getInstance().getInt("PREF_KEY_PERMISSION_ALERT_SHOWN_COUNT", 0);
            StringBuilder stringBuilder = new StringBuilder("acc_cpu_limit_time: ");
            stringBuilder.append((int) RemoteConfig2.getDouble("topic-1522824274331-132", "acc_cpu_limit_time", 2.0d));
            // Mode 1 needs fewer than 3 button clicks, fewer alerts shown than the remote limit
            // (default 2.0, cast to int), and permission not yet granted. For example, 1 click and
            // 2 alerts against a limit of 2 gives mode 2, as does 3 clicks with no alert at all.
            if (clickCount < 3 && alertShownCount < (int) RemoteConfig2.getDouble("topic-1522824274331-132", "acc_cpu_limit_time", 2.0d)) {
                PermissionDialogManager.getInstance();
                if (!PermissionDialogManager.hasGrantedPermission()) {
                    computedMode = 1;
                } else {
                    computedMode = 2;
                }
            } else {
                computedMode = 2;
            }
            i = computedMode;
        }
        this.coolerMode = i;
        // Adding the header card first keeps it at adapter position 0, which is the position
        // restartAndReturn collapses.
        if (this.coolerMode == 2) {
            this.headerItem = new CpuCoolerCardItem(this);
            this.items.add(this.headerItem);
        }
        // The group reports whether no child is checked, and the cool button's background and
        // clickability follow that state.
        this.appSelectionAdapter = new GroupCheckItem(new GroupCheckItem.SelectionListener() {
            @Override
            public final void onSelectionChanged(boolean noneSelected) {
                // With no app selected there is nothing to cool, so the button gets the other
                // background and stops taking clicks.
                if (noneSelected) {
                    coolButton.setBackgroundResource(R.drawable.ce);
                    coolButton.setClickable(false);
                    return;
                }
                coolButton.setBackgroundResource(R.drawable.on);
                coolButton.setClickable(true);
            }
        });
        // With no memory records the group stays empty but is still added to the list below.
        if (!CpuCoolerManager.getInstance().appMemories.isEmpty()) {
            List unselectedApps = new ArrayList();
            List selectedApps = new ArrayList();
            ProcessFilter processFilter = new ProcessFilter();
            for (HSAppMemory hsAppMemory : CpuCoolerManager.getInstance().appMemories) {
                Object excluded;
                // An app starts unchecked when it is in either ignore list, is a recent, input,
                // launcher or alarm app, or is a music player while musicAllowed is true; every
                // other app starts checked.
                if (processFilter.allowedPackages.contains(hsAppMemory.getPackageName())) {
                    excluded = 1;
                } else if (hsAppMemory.isRecentApp()) {
                    excluded = 1;
                } else if (processFilter.protectedPackages.contains(hsAppMemory.getPackageName())) {
                    excluded = 1;
                } else if (hsAppMemory.isInputApp()) {
                    excluded = 1;
                } else if (hsAppMemory.isLauncherApp()) {
                    excluded = 1;
                } else if (hsAppMemory.isAlarmApp()) {
                    excluded = 1;
                } else if (!hsAppMemory.isMusicPlayer() || !processFilter.musicAllowed) {
                    excluded = null;
                } else {
                    excluded = 1;
                }
                if (excluded == null) {
                    selectedApps.add(hsAppMemory.getPackageName());
                } else {
                    unselectedApps.add(hsAppMemory.getPackageName());
                }
            }

            // Checked apps are added to the group before unchecked ones, so they come first in the
            // list.
            for (String packageName : (List<String>)selectedApps) {
                ApplicationInfo applicationInfo = ((AppLabelProvider.AppLabelProviderHolder) null).getInstance().getApplicationInfo(packageName);
                // Packages without ApplicationInfo are dropped, so the list can hold fewer apps
                // than there are memory records.
                if (applicationInfo != null) {
                    String appLabel = ((AppLabelProvider.AppLabelProviderHolder) null).getInstance().getAppLabel(applicationInfo);
                    ChildCheckItem childCheckItem = new ChildCheckItem(packageName, appLabel);
                    childCheckItem.checked = true;
                    this.appSelectionAdapter.addChild(childCheckItem);
                    childCheckItem.setHeader(this.appSelectionAdapter);
                }
            }
            for (String packageName : (List<String>)unselectedApps) {
                ApplicationInfo applicationInfo = ((AppLabelProvider.AppLabelProviderHolder) null).getInstance().getApplicationInfo(packageName);
                if (applicationInfo != null) {
                    String appLabel = ((AppLabelProvider.AppLabelProviderHolder) null).getInstance().getAppLabel(applicationInfo);
                    ChildCheckItem childCheckItem = new ChildCheckItem(packageName, appLabel);
                    childCheckItem.checked = false;
                    this.appSelectionAdapter.addChild(childCheckItem);
                    childCheckItem.setHeader(this.appSelectionAdapter);
                }
            }
        }
        this.items.add(this.appSelectionAdapter);
        this.flexAdapter = new ItemAdapter(this.items);
        // Auto-collapse is turned off here and again on every touch of the list.
        this.flexAdapter.setAutoCollapse(false);
        AdapterConfig config = this.flexAdapter.getConfig();
        config.animationDuration = 375;
        config.setAnimateChanges(true).setInterpolator(new EaseInOutInterpolator());
        this.appRecyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(this));
        this.appRecyclerView.setAdapter(this.flexAdapter);
        this.appSelectionAdapter.updateCheckState();

        this.appRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch to the RecyclerView, so scrolling and taps
                // still work.
                flexAdapter.setAutoCollapse(false);
                return false;
            }
        });

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The header fades and shrinks 1.8 times faster than the bar scrolls, clamped at
                // zero. With a total scroll range of 600 px and a 100 px toolbar the divisor is
                // 500, so an offset of -250 gives 1 - 450/500 = 0.1, and -300 gives a negative
                // value that becomes 0.
                float visibleFraction = (1.0f - ((((float) Math.abs(verticalOffset)) * 1.8f) / ((float) (appBarLayout.getTotalScrollRange() - BitmapUtils.getToolbarHeight())))) < 0.0f ? 0.0f : 1.0f - ((((float) Math.abs(verticalOffset)) * 1.8f) / ((float) (appBarLayout.getTotalScrollRange() - BitmapUtils.getToolbarHeight())));
                fadingLayout.setScaleX(visibleFraction);
                fadingLayout.setScaleY(visibleFraction);
                fadingLayout.setAlpha(visibleFraction);
                usageText.setAlpha(visibleFraction);
                dimView.setAlpha(visibleFraction);
                // View elevation needs Lollipop or later; the toolbar gains a 4 dp shadow only
                // once the bar is fully collapsed and loses it otherwise.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                        toolbar.setElevation((float) BitmapUtils.dpToPx(4));
                    } else {
                        toolbar.setElevation(0.0f);
                    }
                }
            }
        });
        this.coolButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The click counter is stored before the mode check, so every click counts toward
                // the limit of 3 that onCreate uses when choosing mode 1.
                int i = CpuPrefs.getInstance().getInt("PREF_KEY_BUTTON_CLICK_COUNT", 0) + 1;
                Analytics2.logEventWithParams("CPU_DetailPage_BtnCool_Clicked", new String[]{"Times", Integer.valueOf(i).toString()});
                CpuPrefs.getInstance().putInt("PREF_KEY_BUTTON_CLICK_COUNT", i);
                // In mode 1 the alert count is raised and the alert takes over; its first callback
                // restarts this page through restartAndReturn, its second opens the cooldown
                // screen after 100 ms, and the return skips the direct launch below.
                if (coolerMode == 1) {
                    int alertShownCount = CpuPrefs.getInstance().getInt("PREF_KEY_PERMISSION_ALERT_SHOWN_COUNT", 0);
                    CpuPrefs.getInstance().putInt("PREF_KEY_PERMISSION_ALERT_SHOWN_COUNT", alertShownCount + 1);
                    ((PermissionDialogManager.getInstance())).showAlert(CpuCoolerPage.this, new Runnable() {
                        @Override
                        public final void run() {
                            restartAndReturn();
                        }
                    }, new Runnable() {
                        @Override
                        public final void run() {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public final void run() {
                                    List<String> arrayList = new ArrayList();
                                    for (ChildCheckItem childCheckItem : appSelectionAdapter.getChildren()) {
                                        if (childCheckItem.checked) {
                                            arrayList.add(childCheckItem.iconUrl);
                                        }
                                    }
                                    Intent intent = new Intent(CpuCoolerPage.this, CpuCooldownActivity.class);
                                    intent.putStringArrayListExtra("EXTRA_KEY_SELECTED_APP_LIST", (ArrayList<String>) arrayList);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.a5, R.anim.a5);
                                    finish();
                                    CpuCoolerManager.setReturnedFromCooler(true);
                                }
                            }, 100);
                        }
                    }, CpuCoolerPage.this.getResources().getString(R.string.is), CpuCoolerPage.this.getResources().getString(R.string.ir, new Object[]{CpuCoolerPage.this.getResources().getString(R.string.c4)}), CpuCoolerPage.this.getResources().getString(R.string.ip), "CpuCooler");
                    return;
                }
                // Any mode other than 1 opens the cooldown screen at once with the checked apps.
                List<String> arrayList = new ArrayList();
                for (ChildCheckItem childCheckItem : appSelectionAdapter.getChildren()) {
                    if (childCheckItem.checked) {
                        arrayList.add(childCheckItem.iconUrl);
                    }
                }
                Intent intent = new Intent(CpuCoolerPage.this, CpuCooldownActivity.class);
                intent.putStringArrayListExtra("EXTRA_KEY_SELECTED_APP_LIST", (ArrayList<String>) arrayList);
                startActivity(intent);
                overridePendingTransition(R.anim.a5, R.anim.a5);
                finish();
                CpuCoolerManager.setReturnedFromCooler(true);
            }
        });
        DonePageLauncher.preload();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The Up button closes the page instead of navigating to a parent screen.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the shared handler stops the five-second refresh; without it, each onResume
        // would add another loop.
        this.handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When arriving from a scan, the content slides in and the colour animates from the
        // default to the CPU colour over 300 ms; otherwise the same values are set at once.
        if (getIntent().getBooleanExtra("EXTRA_KEY_FROM_SCAN", false)) {
            // The list and content start this far below their resting place, which is the screen
            // height less a fixed dimension.
            final int screenHeight = StorageUtils.getScreenHeight() - getResources().getDimensionPixelSize(R.dimen.db);
            final boolean isCelsiusTemperatureUnit = SettingProvider.isCelsiusTemperatureUnit(this);
            float temperature = CpuCoolerManager.getCpuTemperature();
            // The temperature is rounded in the unit being shown, so 36.6 in Celsius mode reads
            // 37; in Fahrenheit mode the conversion happens before rounding.
            final Integer displayTemperature = Integer.valueOf(Math.round(!isCelsiusTemperatureUnit ? CpuCoolerManager.toFahrenheit(temperature) : temperature));
            this.cpuColor = CpuPrefs.getCpuColor();
            Intent intent = new Intent("notification_toggle.ACTION_CPU_COOLER_NOTIFY");
            intent.putExtra("EXTRA_CPU_TEMPERATURE", displayTemperature);
            // Restricting the broadcast to this package limits it to the app's own receivers.
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
            ValueAnimator colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), new Object[]{Integer.valueOf(getResources().getColor(R.color.hk)), Integer.valueOf(this.cpuColor)});
            AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
                @Override
                public final void onAnimationEnd(Animator animation) {
                    findViewById(R.id.js).setVisibility(View.VISIBLE);
                    // The button flashes with 5 repeats only the first time this animation ends;
                    // the stored flag blocks it afterwards.
                    if (!CpuPrefs.getInstance().getBoolean("PREF_KEY_BUTTON_FLASH_SHOWN", false)) {
                        coolButton.setRepeatCount(5);
                        coolButton.startFlashing();
                        CpuPrefs.getInstance().putBoolean("PREF_KEY_BUTTON_FLASH_SHOWN", true);
                    }
                }

                @Override
                public final void onAnimationStart(Animator animation) {
                    // lower bound of the 10-degree range the temperature falls in
                    int bucket = displayTemperature.intValue() / 10;
                    int i = bucket * 10;
                    // For example, 47 gives "40-50"; integer division truncates toward zero, so -5
                    // gives "0-10".
                    Analytics2.logEventWithParams("CPU_DetailPage_Viewed", new String[]{"Temperature", Integer.valueOf(i).toString() + "-" + Integer.valueOf(i + 10).toString()});
                    contentLayout.setVisibility(View.VISIBLE);
                    appRecyclerView.setVisibility(View.VISIBLE);
                    temperatureText.setText(displayTemperature.toString());
                    statusText.setText(CpuCoolerPage.this.getString(isCelsiusTemperatureUnit ? R.string.a_x : R.string.a_y));
                    usageText.setText(CpuPrefs.getUsageText(CpuCoolerPage.this));
                }
            };
            colorAnimator.addListener(listener);
            colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public final void onAnimationUpdate(ValueAnimator animation) {
                    float animatedFraction = animation.getAnimatedFraction();
                    // Translation falls from screenHeight to 0 as the fraction goes from 0 to 1;
                    // with 1800 px, a fraction of 0.25 gives 1350.
                    appRecyclerView.setTranslationY(((float) screenHeight) * (1.0f - animatedFraction));
                    contentLayout.setTranslationY(((float) screenHeight) * (1.0f - animatedFraction));
                }
            });
            colorAnimator.setDuration(300).start();
        } else {
            // Without the scan extra, the broadcast and view updates happen immediately and the
            // CPU colour is stored without animating.
            boolean isCelsiusTemperatureUnit = SettingProvider.isCelsiusTemperatureUnit(this);
            float temperature = CpuCoolerManager.getCpuTemperature();
            Integer displayTemperature = Integer.valueOf(Math.round(!isCelsiusTemperatureUnit ? CpuCoolerManager.toFahrenheit(temperature) : temperature));
            Intent intent = new Intent("notification_toggle.ACTION_CPU_COOLER_NOTIFY");
            intent.putExtra("EXTRA_CPU_TEMPERATURE", displayTemperature);
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
            this.contentLayout.setVisibility(View.VISIBLE);
            this.appRecyclerView.setVisibility(View.VISIBLE);
            this.temperatureText.setText(displayTemperature.toString());
            this.statusText.setText(getString(isCelsiusTemperatureUnit ? R.string.a_x : R.string.a_y));
            this.usageText.setText(CpuPrefs.getUsageText(this));
            this.cpuColor = CpuPrefs.getCpuColor();
            findViewById(R.id.js).setVisibility(View.VISIBLE);
        }
        // The first refresh runs 5000 ms after resume, and each run reposts itself for another
        // 5000 ms until onPause clears the handler.
        this.handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                boolean isCelsiusTemperatureUnit = SettingProvider.isCelsiusTemperatureUnit(CpuCoolerPage.this);
                float temperature = CpuCoolerManager.getCpuTemperature();
                final Integer currentTemperature = Integer.valueOf(Math.round(!isCelsiusTemperatureUnit ? CpuCoolerManager.toFahrenheit(temperature) : temperature));
                final int newCpuColor = CpuPrefs.getCpuColor();
                Intent intent = new Intent("notification_toggle.ACTION_CPU_COOLER_NOTIFY");
                intent.putExtra("EXTRA_CPU_TEMPERATURE", currentTemperature);
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
                // Animates over 300 ms from the last stored colour to the one just read.
                ValueAnimator colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), new Object[]{Integer.valueOf(CpuCoolerPage.this.cpuColor), Integer.valueOf(newCpuColor)});
                AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
                    @Override
                    public final void onAnimationEnd(Animator animation) {
                        temperatureText.setText(currentTemperature.toString());
                        usageText.setText(CpuPrefs.getUsageText(CpuCoolerPage.this));
                        // Storing the new colour here makes the next refresh animate from it.
                        CpuCoolerPage.this.cpuColor = newCpuColor;
                    }
                };
                colorAnimator.addListener(listener);
                colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public final void onAnimationUpdate(ValueAnimator animation) {
                    }
                });
                colorAnimator.setDuration(300).start();
                handler.postDelayed(this, 5000);
            }
        }, 5000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Records when the page was stopped, in milliseconds since the epoch.
        CpuCoolerManager.setLastStopTime(System.currentTimeMillis());
    }
}
