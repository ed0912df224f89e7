/*
 * Lock-screen dashboard showing time, date, CPU temperature, memory use, battery, Wi-Fi and cell
 * signal, plus a random tip. onCreate binds the views, wires the close, wallpaper and touch
 * listeners, registers four broadcast receivers and a BatteryMonitor listener, and seeds the
 * charging flag. onStart fills every gauge, and the receivers and battery callbacks then refresh
 * their parts as events arrive. The charging field is shared by the power receiver and the battery
 * listener, so each state change redraws the battery wave once. onStop finishes the activity, and
 * onDestroy undoes everything registered in onCreate.
 */
package com.ralrilin.privacy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.AppCompatImageView;
import android.telephony.CellInfo;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.module.smartlocker.locker.screen.view.ScreenCpuView;
import com.bridazo.test.module.smartlocker.locker.screen.view.ScreenWaveCircleView;
import com.bridazo.test.module.smartlocker.locker.screen.view.SlidingFinishRelativeLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class LockScreenActivity extends DialogActivity {
    /**
     * Last seen charging state; each handler compares against it and redraws only when it flips.
     */
    private boolean charging;
    private ImageView wallpaperView;
    private TextView dateText;
    private TextView timeText;
    private TextView tipText;

    private ScreenCpuView cpuView;
    private ScreenWaveCircleView memoryWaveView;
    private ScreenWaveCircleView batteryWaveView;

    private AppCompatImageView batteryIcon;
    private TextView batteryText;
    private AppCompatImageView signalIcon;
    private AppCompatImageView wifiIcon;

    private Handler handler = new Handler();

    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        public final void onReceive(Context context, Intent intent) {
            // The four actions match the Wi-Fi filter built in onCreate; any of them refreshes the
            // Wi-Fi icon.
            if ("android.net.wifi.RSSI_CHANGED".equals(intent.getAction()) || "android.net.wifi.STATE_CHANGE".equals(intent.getAction()) || "android.net.wifi.supplicant.CONNECTION_CHANGE".equals(intent.getAction()) || "android.net.wifi.WIFI_STATE_CHANGED".equals(intent.getAction())) {
                updateWifi();
            }
        }
    };

    private BroadcastReceiver closeDialogReceiver = new BroadcastReceiver() {
        public final void onReceive(Context context, Intent intent) {
            if ("android.intent.action.CLOSE_SYSTEM_DIALOGS".equals(intent.getAction())) {
                String reason = intent.getStringExtra("reason");
                // Only the "homekey" reason closes the screen; other reasons, or a missing extra,
                // leave it open.
                if (reason != null && reason.equals("homekey")) {
                    finish();
                    overridePendingTransition(0, 0);
                }
            }
        }
    };

    private BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        public final void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                updateTime();
            }
        }
    };

    private BroadcastReceiver powerReceiver = new BroadcastReceiver() {
        public final void onReceive(Context context, Intent intent) {
            if (!TextUtils.isEmpty(intent.getAction())) {
                int value = 0;
                switch (intent.getAction()) {
                    case Intent.ACTION_POWER_CONNECTED:
                        // Runs only on a switch to charging; since charging is now true, the
                        // highlight color ki depends only on the smart-charging switch, else kh.
                        if (charging != true) {
                            charging = true;
                            value = charging && DeviceUtils.isSmartChargingSwitchOn(LockScreenActivity.this) ? 1 : 0;
                            int level = BatteryMonitor.getInstance().batteryLevel;

                            int color = value != 0 ? R.color.ki : R.color.kh;
                            batteryWaveView.setProgress(level + "%", (float) level / 100F, getResources().getColor(color));
                        }
                        break;
                    case Intent.ACTION_POWER_DISCONNECTED:
                        // With charging just set false, value is always 0, so the wave is drawn in
                        // kh.
                        if (charging != false) {
                            charging = false;
                            value = charging && DeviceUtils.isSmartChargingSwitchOn(LockScreenActivity.this) ? 1 : 0;
                            int level = BatteryMonitor.getInstance().batteryLevel;
                            int color = value != 0 ? R.color.ki : R.color.kh;
                            batteryWaveView.setProgress(level + "%", (float) level / 100F, getResources().getColor(color));
                        }
                        break;
                }
            }
        }
    };

    private BatteryMonitor.BatteryChangeListener batteryListener = new BatteryMonitor.BatteryChangeListener() {
        public final void onBatteryTemperatureChanged(float oldTemperature, float newTemperature) {

        }

        public final void onBatteryStatusChanged(int state) {
            int highlight;
            int color;
            int level;
            // Here the flag is set true only when the device charges and the smart-charging switch
            // is on; charging with the switch off counts as not charging.
            if (BatteryMonitor.getInstance().isCharging() && DeviceUtils.isSmartChargingSwitchOn(LockScreenActivity.this)) {
                if (charging != true) {
                    charging = true;
                    highlight = charging && DeviceUtils.isSmartChargingSwitchOn(LockScreenActivity.this) ? 1 : 0;
                    level = BatteryMonitor.getInstance().batteryLevel;

                    color = highlight != 0 ? R.color.ki : R.color.kh;
                    batteryWaveView.setProgress(level + "%", (float) level / 100F, getResources().getColor(color));
                }
            } else {
                if (charging != false) {
                    charging = false;
                    highlight = charging && DeviceUtils.isSmartChargingSwitchOn(LockScreenActivity.this) ? 1 : 0;
                    level = BatteryMonitor.getInstance().batteryLevel;
                    color = highlight != 0 ? R.color.ki : R.color.kh;
                    batteryWaveView.setProgress(level + "%", (float) level / 100F, getResources().getColor(color));
                }
            }

        }

        public final void onBatteryLevelChanged(int preBatteryLevel, int curBatteryLevel) {
            int colorResId = R.color.kh;
            StringBuilder logBuilder = (new StringBuilder()).append("onBatteryLevelChanged() preBatteryLevel=").append(preBatteryLevel).append(" curBatteryLevel=");
            int level = curBatteryLevel;
            logBuilder.append(level);
            // Same color rule as elsewhere: ki only while charging with the switch on, otherwise
            // kh.
            if (BatteryMonitor.getInstance().isCharging() && DeviceUtils.isSmartChargingSwitchOn(LockScreenActivity.this)) {
                colorResId = R.color.ki;
            }

            batteryWaveView.setProgress(level + "%", (float) level / 100.0F, getResources().getColor(colorResId));
            // Also refreshes the status-row battery icon and percentage.
            updateBattery(level);
        }
    };

    private void updateBattery(int batteryPercent) {
        // A level of 0 or below is taken as unknown and replaced by the intent extra, default 100.
        if (batteryPercent <= 0) {
            batteryPercent = getIntent().getIntExtra("EXTRA_INT_BATTERY_LEVEL_PERCENT", 100);
        }

        // Thresholds: below 10 g6, 10 to 49 g8, 50 to 89 g9, 90 and up g7; for example 55 selects
        // g9.
        int icon = R.drawable.g7;
        if (batteryPercent < 10) {
            icon = R.drawable.g6;
        } else if (batteryPercent < 50) {
            icon = R.drawable.g8;
        } else if (batteryPercent < 90) {
            icon = R.drawable.g9;
        }

        batteryIcon.setImageDrawable(VectorDrawableCompat.create(getResources(), icon, null));
        batteryText.setText(batteryPercent + "%");
    }

    private void updateTime() {
        // Only the exact value "24" gives a 24-hour hour; "12" or an unset setting (null) uses hh.
        String timeSetting = android.provider.Settings.System.getString(getContentResolver(), "time_12_24");
        SimpleDateFormat format = new SimpleDateFormat();
        String time;
        if ("24".equals(timeSetting)) {
            format.applyPattern("HH");
            time = format.format(new Date());
        } else {
            format.applyPattern("hh");
            time = format.format(new Date());
        }
        format.applyPattern("mm");
        String minute = format.format(new Date());
        // Date line uses the locale from LocaleUtils, e.g. weekday, month and day.
        format = new SimpleDateFormat("EE LLL dd", LocaleUtils.getLocale());
        dateText.setText(format.format(new Date()));
        timeText.setText(getString(R.string.g0, time, minute));
    }


    private void updateWifi() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return;
        }

        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // The icon is hidden when Wi-Fi is off or no connection info is returned.
        if (wifiInfo != null && wifiManager.isWifiEnabled()) {
            if (wifiManager.isWifiEnabled()) {
                wifiIcon.setVisibility(View.VISIBLE);
                int icon;
                // An IP of 0 means no connection and keeps gd; otherwise RSSI picks the icon: -50
                // and up ge, -70 and up gg, -100 and up gf, lower stays gd, so -65 selects gg.
                if (wifiInfo.getIpAddress() != 0) {
                    int strength = wifiInfo.getRssi();

                    icon = R.drawable.gd;
                    if (strength >= -50) {
                        icon = R.drawable.ge;
                    } else if (strength >= -70) {
                        icon = R.drawable.gg;
                    } else if (strength >= -100) {
                        icon = R.drawable.gf;
                    }
                } else {
                    icon = R.drawable.gd;
                }

                wifiIcon.setImageDrawable(VectorDrawableCompat.create(getResources(), icon, null));
            }
        } else {
            wifiIcon.setVisibility(View.GONE);
        }
    }

    private void updateSignal() {
        // The signal icon is hidden below API 17, in airplane mode, with no line number, on a
        // permission error, or when no cell list is returned.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            signalIcon.setVisibility(View.GONE);
        } else if (android.provider.Settings.System.getInt(getContentResolver(), "airplane_mode_on", 0) == 1) {
            signalIcon.setVisibility(View.GONE);
        } else {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            List<CellInfo> cellInfoList;
            try {
                // Reading the line number or cells can need a permission, so a SecurityException
                // hides the icon instead of crashing.
                if (telephonyManager == null || TextUtils.isEmpty(telephonyManager.getLine1Number())) {
                    signalIcon.setVisibility(View.GONE);
                    return;
                }
                cellInfoList = telephonyManager.getAllCellInfo();
            } catch (SecurityException e) {
                signalIcon.setVisibility(View.GONE);
                return;
            }

            if (cellInfoList != null) {
                signalIcon.setVisibility(View.VISIBLE);
                // Starts at -200; the loop takes the first cell of a GSM, CDMA, WCDMA (API 18+) or
                // LTE type and stops, so if none match, -200 stays and g_ is shown.
                int dbmPower = -200;
                for (CellInfo cellInfo : cellInfoList) {
                    if (cellInfo instanceof android.telephony.CellInfoGsm) {
                        CellSignalStrengthGsm gsm = ((android.telephony.CellInfoGsm) cellInfo).getCellSignalStrength();
                        dbmPower = gsm.getDbm();
                        break;
                    }

                    if (cellInfo instanceof android.telephony.CellInfoCdma) {
                        CellSignalStrengthCdma gsm = ((android.telephony.CellInfoCdma) cellInfo).getCellSignalStrength();
                        dbmPower = gsm.getDbm();
                        break;
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && cellInfo instanceof android.telephony.CellInfoWcdma) {
                        CellSignalStrengthWcdma gsm = ((android.telephony.CellInfoWcdma) cellInfo).getCellSignalStrength();
                        dbmPower = gsm.getDbm();
                        break;
                    }

                    if (cellInfo instanceof android.telephony.CellInfoLte) {
                        CellSignalStrengthLte gsm = ((android.telephony.CellInfoLte) cellInfo).getCellSignalStrength();
                        dbmPower = gsm.getDbm();
                        break;
                    }
                }

                // Above -91 ga, above -103 gc, above -113 gb, otherwise g_; for example -100
                // selects gc.
                int icon = R.drawable.g_;
                if (dbmPower > -91) {
                    icon = R.drawable.ga;
                } else if (dbmPower > -103) {
                    icon = R.drawable.gc;
                } else if (dbmPower > -113) {
                    icon = R.drawable.gb;
                }
                signalIcon.setImageDrawable(VectorDrawableCompat.create(getResources(), icon, null));
            } else {
                signalIcon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected final int getDialogThemeResId() {
        return R.style.le;
    }

    public void onBackPressed() {
        // Back closes the screen immediately with no transition.
        finish();
        overridePendingTransition(0, 0);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cr);

        timeText = (TextView) findViewById(R.id.ahx);
        dateText = (TextView) findViewById(R.id.ahr);
        tipText = (TextView) findViewById(R.id.jb);

        memoryWaveView = (ScreenWaveCircleView) findViewById(R.id.ahu);
        batteryWaveView = (ScreenWaveCircleView) findViewById(R.id.ahm);
        cpuView = (ScreenCpuView) findViewById(R.id.ahp);

        batteryIcon = (AppCompatImageView) findViewById(R.id.ai5);
        batteryText = (TextView) findViewById(R.id.ai6);
        signalIcon = (AppCompatImageView) findViewById(R.id.ai7);
        wifiIcon = (AppCompatImageView) findViewById(R.id.ai8);

        wallpaperView = (ImageView) findViewById(R.id.j8);

        ViewStub viewStub = (ViewStub) findViewById(R.id.aq7);
        // Inflates the stub's layout into the hierarchy before the lookups that follow.
        viewStub.inflate();

        View close = findViewById(R.id.ai9);
        close.setOnClickListener(new LockScreenCloseListener(this));

        findViewById(R.id.ai_).setOnClickListener(new LockScreenWallpaperListener(this));

        SlidingFinishRelativeLayout view = (SlidingFinishRelativeLayout) findViewById(R.id.ahi);
        view.setOnTouchListener(new LockScreenTouchListener(this));

        // The view with id apv is hidden below API 18.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            View updateView = findViewById(R.id.apv);
            updateView.setVisibility(View.GONE);
        }

        View padding = findViewById(R.id.aq6);
        padding.setVisibility(View.VISIBLE);
        padding.setBackgroundResource(R.drawable.yj);

        // Time tick fires only at minute changes, so updateTime is also called right away to fill
        // the clock now.
        registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        updateTime();

        IntentFilter powerFilter = new IntentFilter();
        powerFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        powerFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        registerReceiver(powerReceiver, powerFilter);

        IntentFilter wifiFilter = new IntentFilter();
        wifiFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        wifiFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        wifiFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
        wifiFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        registerReceiver(wifiReceiver, wifiFilter);

        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(closeDialogReceiver, filter);
        // The listener is added before start so the first battery callbacks are received.
        BatteryMonitor.getInstance().addChangeListener(batteryListener, null);
        BatteryMonitor.getInstance().start();

        // Seeding from the monitor means the first power or status event redraws only on a real
        // change.
        charging = BatteryMonitor.getInstance().isCharging();
    }

    public void onDestroy() {
        super.onDestroy();
        // Each receiver and listener added in onCreate is released here; unregisterReceiver throws
        // for a receiver that was never registered, so the two lists must stay paired.
        BatteryMonitor.getInstance().removeListener(batteryListener);
        BatteryMonitor.getInstance().stop();
        unregisterReceiver(timeTickReceiver);
        unregisterReceiver(powerReceiver);
        unregisterReceiver(closeDialogReceiver);
        unregisterReceiver(wifiReceiver);
    }

    protected void onStart() {
        int normalColor = R.color.kh;
        super.onStart();


        int temperatureValue = (int) CpuCoolerManager.getCpuTemperature();
        // Used-memory percent: 1.5 GB free of 4 GB is 37.5, truncated to 37, so 63% is shown.
        int memoryPercent = 100 - (int) (MemoryUtils.getAvailableMemory() * 100.0F / MemoryUtils.readTotalMemory());

        // The raw value is used as Celsius or converted to Fahrenheit, then paired with the
        // matching unit string.
        int temperatureCel = Math.round(DeviceUtils.isCelsiusTemperatureUnit(this) ? temperatureValue : CpuCoolerManager.toFahrenheit(temperatureValue));
        String temperatureText = DeviceUtils.isCelsiusTemperatureUnit(this)? getString(R.string.a_x) : getString(R.string.a_y);
        String temperature = temperatureCel + temperatureText;

        cpuView.setText(temperature);
        memoryWaveView.setProgress(memoryPercent + "%", (float) memoryPercent / 100.0F, getResources().getColor(R.color.kh));

        int curBatteryLevel = BatteryMonitor.getInstance().batteryLevel;
        // Same fallback as updateBattery: a level of 0 or below uses the intent extra, default
        // 100.
        if (curBatteryLevel <= 0) {
            curBatteryLevel = getIntent().getIntExtra("EXTRA_INT_BATTERY_LEVEL_PERCENT", 100);
        }

        int colorResId = normalColor;
        if (BatteryMonitor.getInstance().isCharging() && DeviceUtils.isSmartChargingSwitchOn(this)) {
            colorResId = R.color.ki;
        }
        batteryWaveView.setProgress(curBatteryLevel + "%", (float) curBatteryLevel / 100.0F, getResources().getColor(colorResId));

        updateWifi();
        updateSignal();
        // Passes the raw level; updateBattery applies its own fallback for 0 or below.
        updateBattery(BatteryMonitor.getInstance().batteryLevel);

        // index is first a coin flip and then reused for a resource id: 0 gives fh for English
        // with Fahrenheit, else fg; 1 gives fi.
        int index = new Random().nextInt(2);
        if (index == 0) {
            boolean enabled = TextUtils.equals(LocaleUtils.getLanguage2(), "en") && !DeviceUtils.isCelsiusTemperatureUnit(this);
            index = enabled ? R.string.fh : R.string.fg;
        } else {
            index = R.string.fi;
        }

        tipText.setText(getString(index));
        // Logged on every start, since the screen refills its data each time it becomes visible.
        EventTracker.logEvent("SmartLockPreview_Viewed");
    }

    protected void onStop() {
        super.onStop();
        // Finishing on stop means the screen never stays behind once hidden, e.g. after screen off
        // or another activity covers it.
        finish();
        overridePendingTransition(0, 0);
    }


}
