/*
 * Shows the CPU cooler detail screen: it reads the current CPU temperature and lists apps from
 * CpuCoolerManager's memory snapshot as checkable rows. When the cool button is pressed, it passes
 * the checked package names to CpuCoolDownActivity and finishes. onCreate derives permissionState
 * from the permission check and two persisted counters, builds the adapter items (an optional
 * header, then the app list) and wires the button. In state 1, a click goes through a permission
 * alert, one of whose callbacks calls restartAndCool. onResume fills the temperature views,
 * animated when launched from a scan and immediate otherwise, then starts a 5-second refresh loop
 * on the shared handler, which onPause clears.
 */
package com.bridazo.test.module.cpucooler;

import com.ralrilin.privacy.CpuCoolerManager;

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

import com.tormerio.device.clean.memory.HSAppMemory;
import com.ralrilin.privacy.BaseActivity2;
import com.bridazo.test.appinfo.AppInfoCatalog;
import com.bridazo.test.util.DimenUtils;
import com.bridazo.test.utils.ScreenUtils;
import com.bridazo.test.util.StatusBarUtils;
import com.bridazo.test.module.cpucooler.item.CpuAppInfo;
import com.bridazo.test.module.cpucooler.item.CpuAppListItem;
import com.bridazo.test.module.cpucooler.item.CpuCoolerHeaderItem;
import com.bridazo.test.module.setting.SettingProvider;
import com.bridazo.test.permission.PermissionManager;
import com.bridazo.test.view.FlashButton;
import com.ralrilin.privacy.R;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class CpuDetailActivity extends BaseActivity2 {
    private AppBarLayout appBarLayout;
    private RelativeLayout headerLayout;
    private RelativeLayout circleLayout;
    private View overlayView;
    private Toolbar toolbar;
    TextView temperatureText;
    TextView statusText;
    TextView usageText;
    RecyclerView appRecyclerView;
    RelativeLayout contentLayout;
    FlashButton coolButton;

    /**
     * Adapter items in display order; the header, when present, is added first so that it occupies
     * position 0.
     */
    private List<eu.davidea.flexibleadapter.b.c_2> adapterItems = new ArrayList<>();
    private CpuCoolerHeaderItem headerItem;
    private CpuAppListItem appListItem;
    eu.davidea.flexibleadapter.b_2 adapter;

    /**
     * 0 when permission is already held, 1 when a click must first show the permission alert, 2
     * when a header item is shown; restartAndCool moves it from 2 to 0.
     */
    private int permissionState;

    /**
     * Runs only the repeating refresh posted in onResume; the Handlers created in the click and
     * restart paths are separate instances.
     */
    private Handler handler = new Handler();
    /**
     * Color last reached by a temperature animation; it is the start color of the next refresh
     * animation and is replaced when that animation ends.
     */
    private int currentColor;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b3);

        appBarLayout = (AppBarLayout) findViewById(R.id.df);
        headerLayout = (RelativeLayout) findViewById(R.id.aor);
        contentLayout = (RelativeLayout) findViewById(R.id.dh);
        circleLayout = (RelativeLayout) findViewById(R.id.azw);
        temperatureText = (TextView) findViewById(R.id.b4m);
        statusText = (TextView) findViewById(R.id.b4n);
        usageText = (TextView) findViewById(R.id.b4k);
        appRecyclerView = (RecyclerView) findViewById(R.id.anm);
        coolButton = (FlashButton) findViewById(R.id.k2);
        overlayView = findViewById(R.id.qz);

        toolbar = (Toolbar) findViewById(com.facebook.ads.R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.p1));
        toolbar.setTitle(getString(R.string.l9));
        Drawable navigationIcon = VectorDrawableCompat.create(getResources(), R.drawable.hz, null);
        navigationIcon.setColorFilter(getResources().getColor(R.color.p1), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(navigationIcon);
        a(toolbar);
        c().a().a(true);

        appBarLayout.setBackgroundColor(getResources().getColor(R.color.jz));
        toolbar.setBackgroundColor(getResources().getColor(R.color.jz));
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.jz));

        // Without permission, the state depends on persisted counts: with 1 click, 0 alerts shown
        // and a limit of 2.0, the test 1 < 3 && 0 < 2 passes, giving 1 (or 2 if the guide card is
        // enabled); once clicks reach 3 or alerts reach the limit, it is 2.
        if (PermissionManager.getInstance().hasPermission()) {
            permissionState = 0;
        } else {
            int buttonClickCount = CpuCoolerPrefs.getInstance().getInt("PREF_KEY_BUTTON_CLICK_COUNT", 0);
            int alertShownCount = CpuCoolerPrefs.getInstance().getInt("PREF_KEY_PERMISSION_ALERT_SHOWN_COUNT", 0);
            // The message is built but never logged
            new StringBuilder("acc_cpu_limit_time: ")
                    .append((int) net.vallara.autopilot.b_2.a("topic-1522824274331-132", "acc_cpu_limit_time", 2.0));
            // The limit is cast to int, so the default 2.0 allows 2 alerts and a value like 2.9
            // still allows only 2.
            if (buttonClickCount < 3 && alertShownCount < (int) net.vallara.autopilot.b_2.a("topic-1522824274331-132", "acc_cpu_limit_time", 2.0)) {
                if (!PermissionManager.getInstance().isGuideCardEnabled()) {
                    permissionState = 1;
                } else {
                    permissionState = 2;
                }
            } else {
                permissionState = 2;
            }
        }

        // The header must be added before the app list so it sits at position 0.
        if (permissionState == 2) {
            headerItem = new CpuCoolerHeaderItem(this);
            adapterItems.add(headerItem);
        }

        // Keeps the cool button in step with the checkboxes: with nothing checked it shows d6 and
        // ignores taps, otherwise it shows d5 and is clickable.
        appListItem = new CpuAppListItem(new CpuAppListItem.OnAppListItemChangeListener() {
            @Override
            public void onSelectionChanged(boolean noneChecked) {
                if (noneChecked) {
                    coolButton.setBackgroundResource(R.drawable.d6);
                    coolButton.setClickable(false);
                } else {
                    coolButton.setBackgroundResource(R.drawable.d5);
                    coolButton.setClickable(true);
                }
            }
        });
        // With an empty memory snapshot, no rows are added, but the app list item is still placed
        // in the adapter below.
        if (!CpuCoolerManager.getInstance().appMemories.isEmpty()) {
            List<String> liveApps = new ArrayList<>();
            List<String> displayDisabledApps = new ArrayList<>();

            CpuAppWhitelist appWhitelist = new CpuAppWhitelist();
            for (HSAppMemory appMemory : CpuCoolerManager.getInstance().appMemories) {
                // An app lands in displayDisabledApps if it is whitelisted, recent, protected, an
                // input method, a launcher, an alarm app, or a music player while skipMusicPlayers
                // is set; every other app is live.
                boolean isDisplayEnabled = appWhitelist.whitelistedPackages.contains(appMemory.getPackageName())
                        || appMemory.isRecentApp()
                        || appWhitelist.protectedPackages.contains(appMemory.getPackageName())
                        || appMemory.isInputApp()
                        || appMemory.isLauncherApp()
                        || appMemory.isAlarmApp()
                        || (appMemory.isMusicPlayer() && appWhitelist.skipMusicPlayers);
                if (isDisplayEnabled) {
                    displayDisabledApps.add(appMemory.getPackageName());
                } else {
                    liveApps.add(appMemory.getPackageName());
                }
            }

            // Live apps are added first and pre-checked, so they appear above the unchecked ones;
            // any package with no ApplicationInfo is dropped silently.
            for (String appPackage : liveApps) {
                ApplicationInfo appInfo = AppInfoCatalog.AppInfoManager.getInstance().getApplicationInfo(appPackage);
                if (appInfo != null) {
                    String appName = AppInfoCatalog.AppInfoManager.getInstance().getAppLabel(appInfo);
                    CpuAppInfo cpuAppInfo = new CpuAppInfo(appPackage, appName);
                    cpuAppInfo.checked = true;
                    appListItem.addAppInfo(cpuAppInfo);
                    cpuAppInfo.setParent(appListItem);
                }
            }

            // Excluded apps follow in the same way but start unchecked, so by default they are not
            // passed to the cool-down screen.
            for (String appPackage : displayDisabledApps) {
                ApplicationInfo appInfo = AppInfoCatalog.AppInfoManager.getInstance().getApplicationInfo(appPackage);
                if (appInfo != null) {
                    String appName = AppInfoCatalog.AppInfoManager.getInstance().getAppLabel(appInfo);
                    CpuAppInfo cpuAppInfo = new CpuAppInfo(appPackage, appName);
                    cpuAppInfo.checked = false;
                    appListItem.addAppInfo(cpuAppInfo);
                    cpuAppInfo.setParent(appListItem);
                }
            }
        }
        // The app list is the last item, at position 0 without a header or 1 with one.
        adapterItems.add(appListItem);
        adapter = new eu.davidea.flexibleadapter.b_2<>(adapterItems);
        adapter.a(false);
        eu.davidea.flexibleadapter.a_2 selectionPolicy = adapter.b();
        selectionPolicy.b = 375L;
        selectionPolicy.a(true).a(new android.support.v4.view.b.b_2());

        RecyclerView.LayoutManager mLayoutManager = new SmoothScrollLinearLayoutManager(this);
        appRecyclerView.setLayoutManager(mLayoutManager);
        appRecyclerView.setAdapter(adapter);
        // Returning false lets the RecyclerView still receive the touch, so scrolling keeps
        // working after adapter.a(false) runs.
        appRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                adapter.a(false);
                return false;
            }
        });

        appBarLayout.a(new AppBarLayout.b_2() {
            @Override
            public void a(AppBarLayout appBarLayout, int verticalOffset) {
                // Shrinks and fades the circle as the bar collapses: with a range of 600, a status
                // bar of 60 and an offset of -150, scale = 1 - 1.8*150/540 = 0.5; from an offset
                // of 300 onward, it is clamped to 0.
                float scale = 1 - 1.8f * Math.abs(verticalOffset) / (appBarLayout.getTotalScrollRange() - DimenUtils.getStatusBarHeight());
                if (scale < 0) {
                    scale = 0;
                }
                circleLayout.setScaleX(scale);
                circleLayout.setScaleY(scale);
                circleLayout.setAlpha(scale);
                usageText.setAlpha(scale);
                overlayView.setAlpha(scale);
                // Elevation exists only from API 21; the toolbar gets a 4dp shadow only when the
                // bar is fully collapsed.
                if (Build.VERSION.SDK_INT >= 21) {
                    if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                        toolbar.setElevation(DimenUtils.dpToPx(4));
                    } else {
                        toolbar.setElevation(0);
                    }
                }
            }
        });

        coolButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click count is incremented and saved before branching, so the next onCreate
                // sees it when deciding permissionState.
                int buttonClickCount = CpuCoolerPrefs.getInstance().getInt("PREF_KEY_BUTTON_CLICK_COUNT", 0);
                buttonClickCount++;
                net.vallara.common.analytics.a_2.a("CPU_DetailPage_BtnCool_Clicked", "Times", Integer.valueOf(buttonClickCount).toString());

                CpuCoolerPrefs.getInstance().putInt("PREF_KEY_BUTTON_CLICK_COUNT", buttonClickCount);

                // In state 1, the alert count is saved before the alert shows. The first callback
                // runs restartAndCool; the second waits 100 ms and then performs the same launch
                // as the direct path.
                if (permissionState == 1) {
                    int alertShownCount = CpuCoolerPrefs.getInstance().getInt("PREF_KEY_PERMISSION_ALERT_SHOWN_COUNT", 0);
                    alertShownCount++;
                    CpuCoolerPrefs.getInstance().putInt("PREF_KEY_PERMISSION_ALERT_SHOWN_COUNT", alertShownCount);

                    PermissionManager.getInstance().showPermissionAlert(CpuDetailActivity.this, new Runnable() {
                        @Override
                        public void run() {
                            restartAndCool();
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    List<String> selectedApps = new ArrayList<String>();
                                    for (CpuAppInfo appInfo : appListItem.getAppInfos()) {
                                        if (appInfo.checked) {
                                            selectedApps.add(appInfo.packageName);
                                        }
                                    }
                                    Intent intent = new Intent(CpuDetailActivity.this, CpuCoolDownActivity.class);
                                    intent.putStringArrayListExtra("EXTRA_KEY_SELECTED_APP_LIST", (ArrayList<String>) selectedApps);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.a7, R.anim.a7);
                                    finish();

                                    CpuContentProvider.setCoolDownStarted(true);
                                }
                            }, 100);
                        }
                    }, getResources().getString(R.string.kv), getResources().getString(R.string.ku, getResources().getString(R.string.ct)), getResources().getString(R.string.ks), "CpuCooler");

                } else {
                    // Collects checked package names in list order, launches the cool-down screen
                    // with them, finishes this screen, and marks cool-down as started; an empty
                    // list is passed on as is.
                    List<String> selectedApps = new ArrayList<String>();
                    for (CpuAppInfo appInfo : appListItem.getAppInfos()) {
                        if (appInfo.checked) {
                            selectedApps.add(appInfo.packageName);
                        }
                    }
                    Intent intent = new Intent(CpuDetailActivity.this, CpuCoolDownActivity.class);
                    intent.putStringArrayListExtra("EXTRA_KEY_SELECTED_APP_LIST", (ArrayList<String>) selectedApps);
                    startActivity(intent);
                    overridePendingTransition(R.anim.a7, R.anim.a7);
                    finish();

                    CpuContentProvider.setCoolDownStarted(true);
                }
            }
        });
    }

    /**
     * Brings this activity back to the front with CLEAR_TOP|SINGLE_TOP, then after 800 ms launches
     * the cool-down. In state 2 it first calls adapter.a(0), sets the state to 0 and waits another
     * 400 ms, 1200 ms in total.
     */
    public final void restartAndCool() {
        Intent intent = new Intent(this, CpuDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (permissionState == 2) {
                    adapter.a(0);
                    permissionState = 0;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            List<String> selectedApps = new ArrayList<String>();
                            for (CpuAppInfo appInfo : appListItem.getAppInfos()) {
                                if (appInfo.checked) {
                                    selectedApps.add(appInfo.packageName);
                                }
                            }
                            Intent intent = new Intent(CpuDetailActivity.this, CpuCoolDownActivity.class);
                            intent.putStringArrayListExtra("EXTRA_KEY_SELECTED_APP_LIST", (ArrayList<String>) selectedApps);
                            startActivity(intent);
                            overridePendingTransition(R.anim.a7, R.anim.a7);
                            finish();

                            CpuContentProvider.setCoolDownStarted(true);
                        }
                    }, 400);

                } else {
                    List<String> selectedApps = new ArrayList<String>();
                    for (CpuAppInfo appInfo : appListItem.getAppInfos()) {
                        if (appInfo.checked) {
                            selectedApps.add(appInfo.packageName);
                        }
                    }
                    Intent intent = new Intent(CpuDetailActivity.this, CpuCoolDownActivity.class);
                    intent.putStringArrayListExtra("EXTRA_KEY_SELECTED_APP_LIST", (ArrayList<String>) selectedApps);
                    startActivity(intent);
                    overridePendingTransition(R.anim.a7, R.anim.a7);
                    finish();

                    CpuContentProvider.setCoolDownStarted(true);
                }
            }
        }, 800);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing every callback on the shared handler stops the 5-second refresh while paused;
        // onResume posts a new one.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A truthy EXTRA_KEY_FROM_SCAN selects the animated entry; otherwise the views are filled
        // immediately in the else branch.
        if (getIntent().getBooleanExtra("EXTRA_KEY_FROM_SCAN", false)) {
            // The content starts lowered by the screen height minus dimen dj and slides up to 0
            // over 300 ms; with 1920 and 600, it starts 1320 px down and is at 660 px halfway.
            final int offset = ScreenUtils.getScreenHeight() - getResources().getDimensionPixelSize(R.dimen.dj);

            boolean isCelsius = SettingProvider.isCelsius(this);
            float tempCelsiusDegrees = com.tormerio.device.common.c_2.a().b();
            // The reading is in Celsius; it is converted only when the setting is not Celsius,
            // then rounded, so 41.6 shows as 42.
            final Integer temperature = Math.round(!isCelsius ? CpuCoolerManager.toFahrenheit(tempCelsiusDegrees) : tempCelsiusDegrees);
            final boolean finalIsCelsius = isCelsius;

            currentColor = CpuCoolerPrefs.getTemperatureColor();
            // The broadcast is limited to the package given by setPackage and carries the rounded
            // temperature.
            Intent toggleReceiverIntent = new Intent("notification_toggle.ACTION_CPU_COOLER_NOTIFY");
            toggleReceiverIntent.putExtra("EXTRA_CPU_TEMPERATURE", temperature);
            toggleReceiverIntent.setPackage(com.tormerio.app.framework.a_2.a().getPackageName());
            sendBroadcast(toggleReceiverIntent);

            // The ArgbEvaluator runs from the jz color to the saved temperature color; the 300 ms
            // run drives the slide-in through the update listener.
            ValueAnimator valueAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), getResources().getColor(R.color.jz), currentColor);
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    findViewById(R.id.nz).setVisibility(View.VISIBLE);

                    // The flash plays, with 5 repeats, only the first time it is reached; the
                    // persisted flag prevents it on later visits.
                    if (!CpuCoolerPrefs.getInstance().getBoolean("PREF_KEY_BUTTON_FLASH_SHOWN", false)) {
                        coolButton.setRepeatCount(5);
                        coolButton.startFlash();
                        CpuCoolerPrefs.getInstance().putBoolean("PREF_KEY_BUTTON_FLASH_SHOWN", true);
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    // Integer division buckets the temperature by tens: 47 gives 40, logged as
                    // "40-50".
                    int i = temperature / 10 * 10;
                    net.vallara.common.analytics.a_2.a("CPU_DetailPage_Viewed", "Temperature", Integer.valueOf(i).toString() + "-" + Integer.valueOf(i + 10).toString());

                    contentLayout.setVisibility(View.VISIBLE);
                    appRecyclerView.setVisibility(View.VISIBLE);
                    temperatureText.setText(temperature.toString());
                    statusText.setText(getString(finalIsCelsius ? R.string.adw : R.string.adx));
                    usageText.setText(CpuCoolerPrefs.getDescription(CpuDetailActivity.this));
                }
            });
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float animProgress = animation.getAnimatedFraction();
                    appRecyclerView.setTranslationY(offset * (1 - animProgress));
                    contentLayout.setTranslationY(offset * (1 - animProgress));
                }
            });
            valueAnimator.setDuration(300).start();
        } else {
            boolean isCelsius = SettingProvider.isCelsius(this);
            float tempCelsiusDegrees = com.tormerio.device.common.c_2.a().b();
            final Integer temperature = Math.round(!isCelsius ? CpuCoolerManager.toFahrenheit(tempCelsiusDegrees) : tempCelsiusDegrees);

            Intent toggleReceiverIntent = new Intent("notification_toggle.ACTION_CPU_COOLER_NOTIFY");
            toggleReceiverIntent.putExtra("EXTRA_CPU_TEMPERATURE", temperature);
            toggleReceiverIntent.setPackage(com.tormerio.app.framework.a_2.a().getPackageName());
            sendBroadcast(toggleReceiverIntent);

            contentLayout.setVisibility(View.VISIBLE);
            appRecyclerView.setVisibility(View.VISIBLE);
            temperatureText.setText(temperature.toString());
            statusText.setText(getString(isCelsius ? R.string.adw : R.string.adx));
            usageText.setText(CpuCoolerPrefs.getDescription(CpuDetailActivity.this));
            currentColor = CpuCoolerPrefs.getTemperatureColor();
            findViewById(R.id.nz).setVisibility(View.VISIBLE);
        }

        // Every 5000 ms this re-reads the temperature, broadcasts it, animates from currentColor
        // to the new target, updates the text and currentColor when done, and reposts itself; the
        // first tick comes 5 s after resume.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean isCelsius = SettingProvider.isCelsius(CpuDetailActivity.this);
                float tempCelsiusDegrees = com.tormerio.device.common.c_2.a().b();
                final Integer temperature = Math.round(!isCelsius ? CpuCoolerManager.toFahrenheit(tempCelsiusDegrees) : tempCelsiusDegrees);

                final int targetColor = CpuCoolerPrefs.getTemperatureColor();
                Intent toggleReceiverIntent = new Intent("notification_toggle.ACTION_CPU_COOLER_NOTIFY");
                toggleReceiverIntent.putExtra("EXTRA_CPU_TEMPERATURE", temperature);
                toggleReceiverIntent.setPackage(com.tormerio.app.framework.a_2.a().getPackageName());
                sendBroadcast(toggleReceiverIntent);

                ValueAnimator valueAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), currentColor, targetColor);
                valueAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        temperatureText.setText(temperature.toString());
                        usageText.setText(CpuCoolerPrefs.getDescription(CpuDetailActivity.this));
                        currentColor = targetColor;
                    }
                });
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {

                    }
                });
                valueAnimator.setDuration(300).start();

                handler.postDelayed(this, 5000);
            }
        }, 5000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saves the time the user left the screen.
        CpuContentProvider.setLastViewTime(System.currentTimeMillis());
    }
}
