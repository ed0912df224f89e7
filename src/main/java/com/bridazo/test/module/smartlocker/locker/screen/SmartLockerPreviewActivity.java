/*
 * Shows a full-screen preview of the smart lock screen over the wallpaper bitmap held by
 * WallpaperHolder. It fills the preview with live values: clock and date, memory use, battery
 * level and charge colour, CPU temperature, Wi-Fi and cell signal icons, and a randomly chosen
 * tip. onCreate binds the views, registers four broadcast receivers and a BatteryMonitor listener,
 * and onDestroy undoes each of them; the receivers and the listener only redraw views through the
 * update methods. Applying saves the bitmap as the current wallpaper on a worker thread, records
 * the day and the wallpaper id, then finishes on the main thread. Every exit calls finish followed
 * by overridePendingTransition(0, 0), and onStop finishes too, so the preview never outlives being
 * hidden.
 */
package com.bridazo.test.module.smartlocker.locker.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.AppCompatImageView;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.battery.BatteryMonitor;
import com.ralrilin.privacy.PreferenceStore;
import com.tormerio.device.common.CpuMonitor;
import com.ralrilin.privacy.BaseActivity2;
import com.bridazo.test.OptimizerApplication;
import com.bridazo.test.module.cpucooler.CpuCoolerHelper;
import com.bridazo.test.module.setting.SettingProvider;
import com.bridazo.test.module.smartlocker.locker.screen.view.ScreenCpuView;
import com.bridazo.test.module.smartlocker.locker.screen.view.ScreenWaveCircleView;
import com.bridazo.test.module.smartlocker.locker.screen.view.SlidingFinishRelativeLayout;
import com.bridazo.test.module.smartlocker.wallpaper.WallpaperHolder;
import com.bridazo.test.module.smartlocker.wallpaper.WallpaperInfo;
import com.bridazo.test.module.smartlocker.wallpaper.WallpaperPrefs;
import com.bridazo.test.module.smartlocker.wallpaper.WallpaperUtils;
import com.bridazo.test.util.AnalyticsLogger;
import com.bridazo.test.utils.LanguageUtils;
import com.bridazo.test.utils.MemoryStatsUtils;
import com.ralrilin.privacy.ToastUtils;
import com.ralrilin.privacy.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * 智能锁屏的预览Activity(用以设置锁屏壁纸)。
 */

public class SmartLockerPreviewActivity extends BaseActivity2 {
    private TextView timeText;
    private TextView dateText;
    private TextView tipText;
    private ScreenWaveCircleView memoryWaveView;
    private ScreenWaveCircleView batteryWaveView;
    private ScreenCpuView cpuView;
    private AppCompatImageView batteryIcon;
    private TextView batteryText;
    private AppCompatImageView signalIcon;
    private AppCompatImageView wifiIcon;
    /**
     * Last charging state seen, seeded from BatteryMonitor at the end of onCreate;
     * updateChargingState compares against it so a report repeating the current state does
     * nothing.
     */
    private boolean isCharging;

    /**
     * Wallpaper being previewed, read from the launching intent; the apply path reads its id, so
     * callers must pass this extra.
     */
    WallpaperInfo wallpaperInfo;

    ImageView backgroundView;

    /**
     * Created during field initialisation on the main thread, so runnables posted to it run on the
     * UI thread; the bitmap loader relies on this to touch backgroundView.
     */
    Handler handler = new Handler();

    @Override
    protected final int getThemeResource() {
        return R.style.m9;
    }

    /**
     * Leaves without a close animation, the same way every other exit from the preview does.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.di);

        wallpaperInfo = getIntent().getParcelableExtra("EXTRA_WALLPAPER_INFO");

        timeText = (TextView) findViewById(R.id.ax9);
        dateText = (TextView) findViewById(R.id.ax3);
        tipText = (TextView) findViewById(R.id.nj);
        memoryWaveView = (ScreenWaveCircleView) findViewById(R.id.ax6);
        batteryWaveView = (ScreenWaveCircleView) findViewById(R.id.awy);
        cpuView = (ScreenCpuView) findViewById(R.id.ax1);
        batteryIcon = (AppCompatImageView) findViewById(R.id.axg);
        batteryText = (TextView) findViewById(R.id.axh);
        signalIcon = (AppCompatImageView) findViewById(R.id.axi);
        wifiIcon = (AppCompatImageView) findViewById(R.id.axj);
        backgroundView = (ImageView) findViewById(R.id.n_);

        // Fetches the shared bitmap on a background thread and hands it back through handler,
        // because views may only be changed on the UI thread; with no bitmap held, the background
        // stays as the layout defines it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = WallpaperHolder.getInstance().wallpaperBitmap;
                if (bitmap != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            backgroundView.setImageBitmap(bitmap);
                        }
                    });
                }
            }
        }).start();

        ViewStub stub = (ViewStub) findViewById(R.id.b6j);
        // Inflating replaces the stub with its layout, so the views it holds can be found by id
        // only from this point on.
        stub.inflate();

        // Cancel discards the preview without saving anything.
        findViewById(R.id.axk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, 0);
            }
        });

        // Apply first makes a hidden view visible, then does all the saving on a worker thread so
        // the main thread is not blocked.
        findViewById(R.id.axl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.axf).setVisibility(View.VISIBLE);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // 因为修改了壁纸, 更新正在使用的壁纸
                        WallpaperUtils.saveWallpaperBitmap(WallpaperHolder.getInstance().wallpaperBitmap,
                                "CURRENT_WALLPAPER_ID");

                        // Whole days since the epoch in UTC, for example 1,728,000,000,000 ms /
                        // 86,400,000 = 20,000; a later change on the same day stores the same
                        // number.
                        long currentDay = System.currentTimeMillis() / DateUtils.DAY_IN_MILLIS;
                        PreferenceStore.getInstance(HSApplication.getContext(), "optimizer_smart_locker_upgrade")
                                .putLong("PREF_KEY_LAST_WALLPAPER_CHANGED_DAY", currentDay);
                        // The custom id is written only when it differs from the stored one and is
                        // non-null, so a null id never overwrites a stored value.
                        if (!TextUtils.equals(WallpaperPrefs.preferences.getString("PREF_KEY_CUSTOM_WALLPAPER_ID", ""),
                                wallpaperInfo.id)) {
                            if (wallpaperInfo.id != null) {
                                WallpaperPrefs.preferences.putString("PREF_KEY_CUSTOM_WALLPAPER_ID", wallpaperInfo.id);
                            }
                        }

                        // Finishing and the toast touch the UI, so they are posted to the main
                        // looper; the success event is logged only after the save steps above have
                        // returned.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                                overridePendingTransition(0, 0);
                                ToastUtils.showToast(getString(R.string.a8r));

                                AnalyticsLogger.logEvent("SmartLock_WallpaperSet_Succeed");
                            }
                        });
                    }
                }).start();
            }
        });

        SlidingFinishRelativeLayout layout = (SlidingFinishRelativeLayout) findViewById(R.id.avy);
        // Returning false leaves each touch unconsumed, so the layout's own touch handling still
        // runs.
        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // The view is hidden below API 18.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            findViewById(R.id.b5y).setVisibility(View.GONE);
        }
        View contentView = findViewById(R.id.b6i);
        contentView.setVisibility(View.VISIBLE);
        contentView.setBackgroundResource(R.drawable.a5s);

        // ACTION_TIME_TICK arrives once a minute and is delivered only to receivers registered in
        // code, so the clock is drawn once now and then refreshed on each tick.
        registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        updateTime();

        IntentFilter chargingIntentFilter = new IntentFilter();
        chargingIntentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        chargingIntentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        registerReceiver(powerReceiver, chargingIntentFilter);

        IntentFilter wifiIntentFilter = new IntentFilter();
        wifiIntentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        wifiIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        wifiIntentFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
        wifiIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        registerReceiver(wifiReceiver, wifiIntentFilter);

        registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        // Paired with removeListener and stopMonitoring in onDestroy.
        BatteryMonitor.getInstance().addListener(batteryListener);
        BatteryMonitor.getInstance().startMonitoring();

        // Read after the listener is attached; later charging reports are compared against this
        // value.
        isCharging = BatteryMonitor.getInstance().isCharging();
    }

    @Override
    public void onDestroy() {
        // Releases all four receivers registered in onCreate; unregistering a receiver that was
        // never registered throws IllegalArgumentException, so both lists must be changed
        // together.
        super.onDestroy();

        BatteryMonitor.getInstance().removeListener(batteryListener);
        BatteryMonitor.getInstance().stopMonitoring();

        unregisterReceiver(timeTickReceiver);
        unregisterReceiver(powerReceiver);
        unregisterReceiver(homeKeyReceiver);
        unregisterReceiver(wifiReceiver);
    }

    @Override
    protected void onStart() {
        // Values set here are snapshots taken each time the activity becomes visible; afterwards
        // only time, battery, charging and Wi-Fi are updated by receivers, while CPU, memory and
        // cell signal stay as drawn.
        super.onStart();

        // The reading is truncated to a whole degree before any Fahrenheit conversion.
        int cpuTemperature = (int) CpuMonitor.getInstance().getCpuTemperature();
        // Memory in use as a whole percent: with 1,500 of 4,000 available, 1500 * 100 / 4000 =
        // 37.5 truncates to 37, giving 100 - 37 = 63.
        int processUsage = 100 - (int) (MemoryStatsUtils.getAvailableMemory() * 100f / MemoryStatsUtils.getTotalMemory());
        // Converted only when the unit is not Celsius; the suffix below uses the same check so the
        // number and unit match.
        if (!SettingProvider.isCelsiusTemperatureUnit(this)) {
            cpuTemperature = Math.round(CpuCoolerHelper.toFahrenheit(cpuTemperature));
        }
        String cpuTemperatureString = cpuTemperature +
                (SettingProvider.isCelsiusTemperatureUnit(this) ? getString(R.string.adw) : getString(R.string.adx));

        cpuView.setTemperatureText(cpuTemperatureString);
        memoryWaveView.setProgress(processUsage + "%", processUsage / 100f, getResources().getColor(R.color.nc));

        // A monitor level of 0 or less is treated as missing, so the level passed in the intent is
        // used, or 100 if it was not passed.
        int batteryLevelPercent = BatteryMonitor.getInstance().batteryLevel > 0 ? BatteryMonitor.getInstance().batteryLevel :
                getIntent().getIntExtra("EXTRA_INT_BATTERY_LEVEL_PERCENT", 100);
        // One colour when charging with smart charging on, the other otherwise;
        // onBatteryLevelChanged and updateChargingState apply the same rule.
        int batteryViewColor = (BatteryMonitor.getInstance().isCharging() && SettingProvider.isSmartChargingOn(this)) ? R.color.nd : R.color.nc;
        batteryWaveView.setProgress(batteryLevelPercent + "%", batteryLevelPercent / 100f, getResources().getColor(batteryViewColor));

        updateWifiState();
        updateSignalState();
        updateBatteryLevel(BatteryMonitor.getInstance().batteryLevel);

        int tipStringRes;
        Random random = new Random();
        // nextInt(2) yields 0 or 1 with equal chance; for 0, English with a non-Celsius unit gets
        // its own string, all other cases share one, and 1 always gets a third.
        int i = random.nextInt(2);
        if (i == 0) {
            if (TextUtils.equals(LanguageUtils.getLanguage(), "en")
                    && !SettingProvider.isCelsiusTemperatureUnit(this)) {
                tipStringRes = R.string.gh;
            } else {
                tipStringRes = R.string.gg;
            }
        } else {
            tipStringRes = R.string.gi;
        }
        tipText.setText(getString(tipStringRes));

        AnalyticsLogger.logEvent("SmartLockPreview_Viewed");
    }

    @Override
    protected void onStop() {
        // Finishing whenever the activity stops being visible, for example when the screen turns
        // off or another app comes forward, ends the preview, and onDestroy then releases its
        // receivers.
        super.onStop();
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Each of the four Wi-Fi actions registered in onCreate simply redraws the Wi-Fi icon from the
     * current manager state.
     */
    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (WifiManager.RSSI_CHANGED_ACTION.equals(intent.getAction())
                    || WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())
                    || WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION.equals(intent.getAction())
                    || WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                updateWifiState();
            }
        }
    };

    /**
     * The close-system-dialogs broadcast carries a reason extra; only the "homekey" reason
     * finishes the preview, so other dialog dismissals leave it open.
     */
    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                String reason = intent.getStringExtra("reason");
                if (reason != null && reason.equals("homekey")) {
                    finish();
                    overridePendingTransition(0, 0);
                }
            }
        }
    };

    private BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                updateTime();
            }
        }
    };

    /**
     * Reports the raw power state on plug and unplug.
     */
    private BroadcastReceiver powerReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Returns early on a missing action because switching on a null String throws
            // NullPointerException.
            if (TextUtils.isEmpty(intent.getAction())) {
                return;
            }
            switch (intent.getAction()) {
                case Intent.ACTION_POWER_CONNECTED:
                    updateChargingState(true);
                    break;
                case Intent.ACTION_POWER_DISCONNECTED:
                    updateChargingState(false);
                    break;
            }
        }
    };

    /**
     * Temperature changes are ignored. A charging change is passed on as true only when the device
     * charges and smart charging is on, whereas powerReceiver passes the raw power state; both
     * write the same isCharging field.
     */
    private BatteryMonitor.BatteryListener batteryListener = new BatteryMonitor.BatteryListener() {
        @Override
        public void onBatteryTemperatureChanged(float preTemperature, float curTemperature) {
        }

        @Override
        public void onChargingStateChanged(int chargingState) {
            if (BatteryMonitor.getInstance().isCharging() && SettingProvider.isSmartChargingOn(SmartLockerPreviewActivity.this)) {
                updateChargingState(true);
            } else {
                updateChargingState(false);
            }
        }

        // The wave gauge takes the raw curBatteryLevel, while updateBatteryLevel falls back to the
        // intent extra when the level is 0 or less.
        @Override
        public void onBatteryLevelChanged(int preBatteryLevel, int curBatteryLevel) {
            int batteryViewColor = (BatteryMonitor.getInstance().isCharging() && SettingProvider.isSmartChargingOn(SmartLockerPreviewActivity.this)) ? R.color.nd : R.color.nc;
            batteryWaveView.setProgress(curBatteryLevel + "%", curBatteryLevel / 100f, getResources().getColor(batteryViewColor));
            updateBatteryLevel(curBatteryLevel);
        }
    };

    /**
     * Falls back to the intent level for 0 or less, then picks one of four icons by range: below
     * 10, 10 to 49, 50 to 89, and 90 up; for example 49 gets the second icon and 50 the third.
     */
    private void updateBatteryLevel(int level) {
        int batterLevel = level;
        if (level <= 0) {
            batterLevel = getIntent().getIntExtra("EXTRA_INT_BATTERY_LEVEL_PERCENT", 100);
        }
        int imgRes;
        if (batterLevel < 10) {
            imgRes = R.drawable.j8;
        } else if (batterLevel < 50) {
            imgRes = R.drawable.j_;
        } else if (batterLevel < 90) {
            imgRes = R.drawable.ja;
        } else {
            imgRes = R.drawable.j9;
        }

        batteryIcon.setImageDrawable(VectorDrawableCompat.create(getResources(), imgRes, null));
        batteryText.setText(batterLevel + "%");
    }

    private void updateSignalState() {
        // The icon is hidden below API 17, in airplane mode, without a telephony service, with an
        // empty line number, or when reading phone data throws SecurityException.
        if (Build.VERSION.SDK_INT < 17) {
            signalIcon.setVisibility(View.GONE);
        } else {
            int flightMode = Settings.System.getInt(getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0);
            if (flightMode == 1) {
                signalIcon.setVisibility(View.GONE);
                return;
            }

            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            List<CellInfo> cellInfoList;
            try {
                if (telephonyManager == null || TextUtils.isEmpty(telephonyManager.getLine1Number())) {
                    signalIcon.setVisibility(View.GONE);
                    return;
                }
                cellInfoList = telephonyManager.getAllCellInfo();
            } catch (SecurityException e) {
                signalIcon.setVisibility(View.GONE);
                return;
            }

            // Start value in dBm; if no entry has a recognised type it stays and falls into the
            // weakest bucket.
            int signal = -200;
            if (cellInfoList != null) {
                signalIcon.setVisibility(View.VISIBLE);

                // Only the first entry of a recognised type is used; WCDMA is tested only from API
                // 18, where that class exists.
                for (CellInfo cellInfo : cellInfoList) {
                    if (cellInfo instanceof CellInfoGsm) {
                        signal = ((CellInfoGsm) cellInfo).getCellSignalStrength().getDbm();
                        break;
                    } else if (cellInfo instanceof CellInfoCdma) {
                        signal = ((CellInfoCdma) cellInfo).getCellSignalStrength().getDbm();
                        break;
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                            && cellInfo instanceof CellInfoWcdma) {
                        signal = ((CellInfoWcdma) cellInfo).getCellSignalStrength().getDbm();
                        break;
                    } else if (cellInfo instanceof CellInfoLte) {
                        signal = ((CellInfoLte) cellInfo).getCellSignalStrength().getDbm();
                        break;
                    }
                }

                int signalLevelResId;
                // Buckets in dBm: above -91, -102 to -91, -112 to -103, and -113 or lower; for
                // example -100 gets the second icon and -105 the third.
                if (signal > -91) {
                    signalLevelResId = R.drawable.jc;
                } else if (signal > -103) {
                    signalLevelResId = R.drawable.je;
                } else if (signal > -113) {
                    signalLevelResId = R.drawable.jd;
                } else {
                    signalLevelResId = R.drawable.jb;
                }

                signalIcon.setImageDrawable(VectorDrawableCompat.create(getResources(), signalLevelResId, null));
            } else {
                signalIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides the icon when there is no connection info or Wi-Fi is off. An IP address of 0 counts
     * as not connected and shows the weakest icon; otherwise RSSI picks it: -50 and above, -70 to
     * -51, -100 to -71, below -100, so -65 gets the second icon.
     */
    private void updateWifiState() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo info = wifiManager.getConnectionInfo();
            if (info == null || !wifiManager.isWifiEnabled()) {
                wifiIcon.setVisibility(View.GONE);
            } else {
                // Wifi图标显示
                if (wifiManager.isWifiEnabled()) {
                    wifiIcon.setVisibility(View.VISIBLE);
                    int wifiLevelResId;
                    if (info.getIpAddress() != 0) {
                        int level = info.getRssi();
                        if (level >= -50) {
                            wifiLevelResId = R.drawable.jg;
                        } else if (level >= -70) {
                            wifiLevelResId = R.drawable.ji;
                        } else if (level >= -100) {
                            wifiLevelResId = R.drawable.jh;
                        } else {
                            wifiLevelResId = R.drawable.jf;
                        }
                    } else {
                        wifiLevelResId = R.drawable.jf;
                    }
                    wifiIcon.setImageDrawable(VectorDrawableCompat.create(getResources(), wifiLevelResId, null));
                }
            }
        }
    }

    private void updateTime() {
        // The hour uses 24-hour HH only when the system setting is exactly "24"; a null or other
        // value takes the 12-hour hh branch, so 15:07 shows hour 03 and minute 07.
        String is24HourFormatStr = Settings.System.getString(getContentResolver(),
                Settings.System.TIME_12_24);
        boolean is24HourFormat = "24".equals(is24HourFormatStr);
        // This formatter uses the default locale for the digits, while the date line below uses
        // the application's locale.
        SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat();
        String time;
        if (is24HourFormat) {
            localSimpleDateFormat.applyPattern("HH");
            time = localSimpleDateFormat.format(new Date());
        } else {
            localSimpleDateFormat.applyPattern("hh");
            time = localSimpleDateFormat.format(new Date());
        }
        localSimpleDateFormat.applyPattern("mm");
        String min = localSimpleDateFormat.format(new Date());
        // 更新日期
        SimpleDateFormat sdfDate = new SimpleDateFormat("EE LLL dd", OptimizerApplication.getInstance().locale);
        dateText.setText(sdfDate.format(new Date()));
        // 更新时间
        timeText.setText(getString(R.string.h1, time, min));
    }

    /**
     * Recolours only the wave gauge, keeping its level; the level uses the same fallback as
     * onStart, and an unchanged state returns at once so repeated reports cause no redraw.
     */
    private void updateChargingState(boolean charging) {
        if (isCharging == charging) {
            return;
        }

        isCharging = charging;
        boolean isSmartChargingOn = isCharging && SettingProvider.isSmartChargingOn(this);
        int preBatteryLevel = BatteryMonitor.getInstance().batteryLevel > 0 ? BatteryMonitor.getInstance().batteryLevel :
                getIntent().getIntExtra("EXTRA_INT_BATTERY_LEVEL_PERCENT", 100);
        int batteryViewColor = isSmartChargingOn ? R.color.nd : R.color.nc;
        batteryWaveView.setProgress(preBatteryLevel + "%", preBatteryLevel / 100f, getResources().getColor(batteryViewColor));
    }
}
