/*
 * Full-screen activity shown over the lock screen. It displays the clock and date, CPU
 * temperature, RAM use, battery level, Wi-Fi and cell signal icons, and one slot that holds either
 * an express ad or a recommended content card. onCreate wires the views and picks between ad and
 * card from remote flags, purchase state and start type. It also registers receivers, observers, a
 * call-state listener and a battery listener, which onDestroy releases before broadcasting whether
 * the exit was normal. onStart refreshes the status views and may show one status tooltip, limited
 * by intervals and daily counts kept in preferences. finishNormally, shared by the exit paths,
 * records how the screen was left.
 */
package com.ralrilin.privacy;

import com.bridazo.test.util.TimeUtils;
import com.bridazo.test.BaseActivity;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatImageView;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrength;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tormerio.device.common.HSAppUsageInfo;
import com.bridazo.test.module.batterysaver.recommendrule.BatteryDynamicContent;
import com.bridazo.test.module.cpucooler.recommendrule.CpuUserPresentDynamicContent;
import com.bridazo.test.module.memoryboost.recommendrule.MemoryDynamicContent;
import com.bridazo.test.module.batterymonitor.chargingscreen.view.ChargingBubbleView;
import com.bridazo.test.module.smartlocker.locker.screen.view.ChargingCloudView;
import com.bridazo.test.module.smartlocker.locker.screen.view.RedPointView;
import com.bridazo.test.module.smartlocker.locker.screen.view.ScreenCpuView;
import com.bridazo.test.module.smartlocker.locker.screen.view.ScreenWaveCircleView;
import com.bridazo.test.module.smartlocker.locker.screen.view.SlidingFinishRelativeLayout;
import com.bridazo.test.module.smartlocker.locker.screen.view.tips.ToolTipRelativeLayout;
import com.bridazo.test.module.smartlocker.locker.vitalnotification.VitalNotificationGuideView;
import com.bridazo.test.module.smartlocker.locker.vitalnotification.VitalNotificationListView;
import com.bridazo.test.module.smartlocker.locker.vitalnotification.VitalNotificationSettingView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Registrations made in onCreate are released in onDestroy: the power, Wi-Fi and close-dialogs
 * receivers, the click-URI observer, the call listener and the battery listener. The time-tick
 * receiver is registered in onStart and released in onStop. Each pair must stay in matching
 * lifecycle methods, or a receiver leaks or is unregistered twice.
 */
public class SmartLockerActivity extends BaseActivity {
    /**
     * Shared by all instances. Holds the elapsed-realtime of the last click that isFastDoubleClick
     * accepted. It starts at 0, so the first click is accepted unless the device has been up for
     * less than 500 ms.
     */
    static volatile long lastClickTime;
    /**
     * Built once, when the class loads, from the application package name. The observer registered
     * in onCreate listens on this URI, and the same string is handed to ContentCreatorHolder when
     * a card is requested. A change notified on it closes this screen.
     */
    public static final String clickContentUri =
            "content://" + AppContext.getContext().getPackageName() + ".smart_locker_fast_boost_ad_click";
    private RelativeLayout contentContainer;
    private ExpressAdWrapperView chargingAdView;
    RedPointView redPointView;
    ToolTipRelativeLayout toolTipLayout;
    PointerBubbleView memoryTip;
    PointerBubbleView batteryTip;
    PointerBubbleView cpuTip;
    private AppCompatImageView batteryIcon;
    private AppCompatImageView wifiIcon;
    private AppCompatImageView signalIcon;
    private TextView batteryPercentText;
    private View placeholderView;
    private VitalNotificationListView vitalNotificationList;
    /**
     * Last charging state applied to the views. setCharging compares against it and does nothing
     * when the state is unchanged. It is seeded from BatteryMonitor at the end of onCreate.
     */
    private boolean isCharging;
    PreferenceStore prefs;
    /**
     * Content card currently in contentContainer. It is refreshed in onPause before a reload and
     * again in onDestroy.
     */
    private ContentCard activeContent;
    private OverlayWindowManager overlayWindowManager;
    private ContentObserver timeObserver;
/**
 * Wall-clock time at which the last card animation started. onPause reloads the card once more
 * than five minutes have passed since then.
 */
private long lastContentShownTime;
    private boolean wallpaperAnimated;
    /**
     * Read from EXTRA_START_TYPE, default 1. Type 1 fills the slot at once, while any other type
     * waits for the next screen-on broadcast. Type 2 reads the smartlock flag and is logged as
     * screenOff; 0 and 1 are logged as charging.
     */
    private int startType;
    /**
     * Both screen-on receivers are created only on the paths that defer the slot and stay null
     * otherwise. onDestroy checks for null before unregistering them.
     */
    private BroadcastReceiver screenOnAdReceiver;
    private BroadcastReceiver screenOnReceiver;
    Context context;
/**
 * Registered in onStart only while null and cleared in onStop, so start/stop cycles never hold two
 * registrations.
 */
private BroadcastReceiver timeTickReceiver;
/**
 * Built on the first tap of the more button and reused afterwards.
 */
PopupWindow morePopup;
private ImageView moreButton;
    ImageView wallpaperView;
    private TextView timeText;
    private TextView dateText;
    private TextView greetingText;
    private ScreenCpuView cpuView;
    private ScreenWaveCircleView memoryWaveView;
    ScreenWaveCircleView batteryWaveView;
private SlidingFinishRelativeLayout slidingLayout;
private ChargingBubbleView chargingBubbleView;
    private ChargingCloudView chargingCloudView;
    /**
     * Created together with the activity on the main thread, so runnables posted here may touch
     * views. Screen-on receivers run on backgroundHandler and hop through this handler.
     */
    Handler uiHandler = new Handler();
    /**
     * Sent with the destroy broadcast. Starts true. It is set false on exits toward a feature,
     * content card, ad, call or a change on clickContentUri, and true on back, home key, swipe or
     * turning the locker off.
     */
    boolean finishNormally = true;

    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Any of the four Wi-Fi actions registered in onCreate redraws the icon; other actions
            // are ignored.
            if (WifiManager.RSSI_CHANGED_ACTION.equals(intent.getAction()) ||
                    WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction()) ||
                    WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION.equals(intent.getAction()) ||
                    WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                updateWifiIcon();
            }
        }
    };

    /**
     * Registered on clickContentUri in onCreate. Any change notification closes the screen with no
     * transition animation and marks the exit as not normal.
     */
    private ContentObserver settingsObserver = new ContentObserver(null) {
        @Override
        public final void onChange(boolean selfChange) {
            finishNormally = false;
            finish();
            overridePendingTransition(0, 0);
        }
    };

    private BroadcastReceiver closeDialogsReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Only a close-system-dialogs broadcast whose reason extra is exactly "homekey" closes
            // the screen, as a normal exit. A missing reason or any other reason is ignored.
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                String reason = intent.getStringExtra("reason");
                if (reason != null) {
                    if (reason.equals("homekey")) {
                        finishNormally = true;
                        finish();
                        overridePendingTransition(0, 0);
                    }
                }
            }
        }
    };

    private BroadcastReceiver powerReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // The empty check also guards the string switch, which would throw on a null action.
            if (TextUtils.isEmpty(intent.getAction())) {
                return;
            }

            switch (intent.getAction()) {
                case Intent.ACTION_POWER_CONNECTED:
                    setCharging(true);
                    break;
                case Intent.ACTION_POWER_DISCONNECTED:
                    setCharging(false);
                    break;
                default:
                    break;
            }
        }
    };

    private BatteryMonitor.BatteryChangeListener batteryListener = new BatteryMonitor.BatteryChangeListener() {
        @Override
        public final void onBatteryTemperatureChanged(float pre, float current) {
            // Recomputes CPU and RAM on each temperature change. RAM use is the complement of the
            // free share, truncated. With 1.5 GB free of 4 GB, 1.5 * 100 / 4 = 37.5 becomes 37, so
            // usage is 63. onStart uses the same formula.
            int temp = (int) CpuCoolerManager.getCpuTemperature();
            int ramUsagePercent = 100 - (int) (MemoryUtils.getAvailableMemory() * 100f / MemoryUtils.readTotalMemory());
            updateBatteryViews(temp, ramUsagePercent);
        }

        @Override
        public final void onBatteryStatusChanged(int state) {
            // Charging counts only when the smart-charging switch is also on. With the switch off,
            // the views keep the non-charging look even on power.
            if (BatteryMonitor.getInstance().isCharging() && DeviceUtils.isSmartChargingSwitchOn(context)) {
                setCharging(true);
            } else {
                setCharging(false);
            }
        }

        @Override
        public final void onBatteryLevelChanged(int pre, int current) {
            new StringBuilder("onBatteryLevelChanged() preBatteryLevel=").append(pre).append(" curBatteryLevel=").append(current);
            // Colour ki marks charging with the switch on, kh otherwise. The level is used
            // unchanged, so 42 shows "42%" with a 0.42 fill. Unlike updateBatteryViews, there is
            // no fallback here for levels of 0 or below.
            int color = BatteryMonitor.getInstance().isCharging() && DeviceUtils.isSmartChargingSwitchOn(context) ? R.color.ki : R.color.kh;
            int batteryPercent = current;
            batteryWaveView.setProgress(batteryPercent + "%", batteryPercent / 100f, getResources().getColor(color));
            int currentBatteryLevel = current;
            // The icon, unlike the wave above, falls back to the start-intent level when the
            // reported level is 0 or below.
            updateBatteryIcon(currentBatteryLevel);
        }
    };

    /**
     * Redraws the CPU text, RAM wave and battery wave. Called from onStart and on every battery
     * temperature change.
     */
    private void updateBatteryViews(int temp, int ramUsagePercent) {
        // 芯片温度
        int color = R.color.kh;
        // Converted to Fahrenheit only when the device unit is not Celsius. It is then rounded to
        // a whole number and given the matching unit string, a_x for Celsius or a_y otherwise.
        float modifiedCpuTemp = DeviceUtils.isCelsiusTemperatureUnit(this) ? temp :
                CpuCoolerManager.toFahrenheit(temp);
        String cpuTemp = String.valueOf(Math.round(modifiedCpuTemp)) + (DeviceUtils.isCelsiusTemperatureUnit(this) ? getString(R.string.a_x) : getString(R.string.a_y));
        cpuView.setText(cpuTemp);

        // RAM usage
        int ramUsage = ramUsagePercent;
        // The fill is the percent over 100, so 63 fills 0.63 of the circle.
        memoryWaveView.setProgress(String.valueOf(ramUsage)
                + "%", ramUsage / 100f, getResources().getColor(R.color.kh));

        // 电量百分比
        int currentBatteryViewLevel = BatteryMonitor.getInstance().batteryLevel;
        int batteryStartLevel = getIntent().getIntExtra("EXTRA_INT_BATTERY_LEVEL_PERCENT", 100);
        // A monitor level of 0 or less falls back to EXTRA_INT_BATTERY_LEVEL_PERCENT from the
        // start intent, which itself defaults to 100.
        int batteryLevel = currentBatteryViewLevel > 0 ? currentBatteryViewLevel : batteryStartLevel;
        // Same colour rule as the battery listener: ki while charging with smart charging on,
        // otherwise kh.
        int batteryChargingColor = BatteryMonitor.getInstance().isCharging() && DeviceUtils.isSmartChargingSwitchOn(this) ? R.color.ki : color;
        batteryWaveView.setProgress(String.valueOf(batteryLevel) + "%", batteryLevel / 100f, getResources().getColor(batteryChargingColor));
    }

    /**
     * Until the notification button has been clicked once, a bare dot is shown whatever the count.
     * After that, the count chooses the display: 0 hides the dot, 1 to 9 shows the number, and 10
     * or more shows "9+". Callers count upward from 0, so negative counts do not reach here.
     */
    private void updateRedPoint(int count) {
        if (!prefs.getBoolean("PREF_KEY_IS_VITAL_NOTIFICATION_RED_POINT_CLICK", false)) {
            redPointView.setText(null);
            redPointView.setVisibility(View.VISIBLE);
        } else {
            if (count == 0) {
                redPointView.setVisibility(View.GONE);
            } else if (count > 9) {
                redPointView.setText("9+");
                redPointView.setVisibility(View.VISIBLE);
            } else {
                redPointView.setText(String.valueOf(count));
                redPointView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void updateBatteryIcon(int currentBatteryLevel) {
            // Levels of 0 or below use the start-intent extra, default 100, so both the icon and
            // the text then show the full state.
            int level = currentBatteryLevel > 0 ? currentBatteryLevel : getIntent().getIntExtra("EXTRA_INT_BATTERY_LEVEL_PERCENT", 100);
            int batteryIconId;
            // Four icon bands: below 10, 10 to 49, 50 to 89, and 90 or more. A level of 35 selects
            // g8, and a level of 90 selects g7.
            if (level < 10) {
                batteryIconId = R.drawable.g6;
            } else if (level < 50) {
                batteryIconId = R.drawable.g8;
            } else if (level < 90) {
                batteryIconId = R.drawable.g9;
            } else {
                batteryIconId = R.drawable.g7;
            }
            batteryIcon.setImageDrawable(VectorDrawableCompat.create(getResources(), batteryIconId, null));
            batteryPercentText.setText(String.valueOf(level) + "%");

    }

    /**
     * Applies a charging change to the bubble animation and the battery wave colour. It returns at
     * once when the state is unchanged, so repeated power broadcasts and battery status callbacks
     * redraw nothing.
     */
    private void setCharging(boolean isCharging) {
        if (this.isCharging == isCharging) {
            return;
        }
        this.isCharging = isCharging;
        ChargingBubbleView chargingBubbleView = this.chargingBubbleView;
        // Bubbles run and are visible only when charging and the smart-charging switch is on.
        // Otherwise they are stopped and removed from layout.
        boolean isNeedChargingAnim = isCharging && DeviceUtils.isSmartChargingSwitchOn(SmartLockerActivity.this);
        chargingBubbleView.setPopupBubbleFlag(isNeedChargingAnim);
        this.chargingBubbleView.setVisibility(isNeedChargingAnim ? View.VISIBLE : View.GONE);

        int color = isCharging && DeviceUtils.isSmartChargingSwitchOn(this) ? R.color.ki : R.color.kh;
        // Uses the monitor level with no fallback, so a level of 0 draws an empty wave.
        int batteryPercent = BatteryMonitor.getInstance().batteryLevel;
        batteryWaveView.setProgress(batteryPercent + "%", batteryPercent / 100f, getResources().getColor(color));
    }

    // Ignores a second click that comes within 500 ms of the previous one.
    private static boolean isFastDoubleClick() {
        // elapsedRealtime keeps counting through sleep and ignores wall-clock changes. A rejected
        // click does not move lastClickTime, so the window runs from the last accepted click.
        // Clicks at 0, 300 and 600 ms are accepted, rejected and accepted.
        long now = SystemClock.elapsedRealtime();
        long interval = now - lastClickTime;
        if (0L < interval && interval < 500L) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * Asks whether to turn the locker off. The positive button only dismisses the dialog. The
     * negative button turns the switches off and finishes as a normal exit.
     */
    private void showCloseDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String title = getString(R.string.fo);
        SpannableString titleSpan = new SpannableString(title);
        // Title and message are tinted black with fixed alpha values, 0xDF for the title and 0x8A
        // for the message, across their whole length.
        titleSpan.setSpan(new ForegroundColorSpan(0xDF000000), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setTitle(titleSpan);
        String message = getString(R.string.smart_locker_close_message);
        SpannableString messageSpan = new SpannableString(message);
        messageSpan.setSpan(new ForegroundColorSpan(0x8A000000), 0, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setMessage(messageSpan);
        builder.setPositiveButton(getString(R.string.fn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // only closes the dialog
            }
        });
        builder.setNegativeButton(getString(R.string.smart_locker_close_turn_off), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // While charging with smart charging on, both the locker switch and the
                // smart-charging switch are turned off, logged as Charging. Otherwise only the
                // locker switch is turned off, logged as Locker.
                if (BatteryMonitor.getInstance().isCharging() && DeviceUtils.isSmartChargingSwitchOn(context)) {
                    DeviceUtils.setSmartLockerSwitch(context, false);
                    DeviceUtils.setSmartChargingSwitch(context, false, 2);
                    EventTracker.logEventWithParams("SmartLock_close", new String[]{"Type", "Charging"});
                } else {
                    DeviceUtils.setSmartLockerSwitch(context, false);
                    EventTracker.logEventWithParams("SmartLock_close", new String[]{"Type", "Locker"});
                }
                finishNormally = true;
                finish();
            }
        });
        AlertDialog dialog = builder.create();
        // Button colours are set on show because the dialog's buttons exist only once it is shown.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                ((AlertDialog) dialogInterface).getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ColorResolver.getColor(context, R.color.df));
                ((AlertDialog) dialogInterface).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ColorResolver.getAccentColor());
            }
        });
        showDialog(dialog);
    }

    /**
     * Opens the important-notification screen. With overlay permission, it adds views through
     * overlayWindowManager: the list when notification access is on, otherwise the access guide.
     * Without that permission, it starts the matching activity instead. Overlay views added here
     * are removed on back, close or ignore, and all of them are removed in onPause.
     */
    final void openVitalNotification() {
        if (hasOverlayPermission()) {
            if (NotificationListenerUtils.isNotificationListenerEnabled(this)) {
                // A fresh list view is inflated on each call and stored in the field that its own
                // listener reads when removing it.
                vitalNotificationList = (VitalNotificationListView) LayoutInflater.from(context).inflate(R.layout.k_, null);
                vitalNotificationList.setOnClickEventListener(new VitalNotificationActionListener() {
                    @Override
                    public void onBackClick() {
                        overlayWindowManager.removeOverlayView(vitalNotificationList);
                    }

                    @Override
                    public void onSettingsClick() {
                        // The settings view is layered over the list. Its back and ignore remove
                        // only the settings view, while its settings and close callbacks do
                        // nothing.
                        final VitalNotificationSettingView view = (VitalNotificationSettingView) LayoutInflater.from(context).inflate(R.layout.ka, null);
                        view.setOnClickEventListener(new VitalNotificationActionListener() {
                            @Override
                            public void onBackClick() {
                                overlayWindowManager.removeOverlayView(view);
                            }

                            @Override
                            public void onSettingsClick() {

                            }

                            @Override

                            public void onCloseClick() {

                            }

                            @Override
                            public void onIgnoreClick() {
                                overlayWindowManager.removeOverlayView(view);
                            }
                        });
                        overlayWindowManager.addOverlayView(view);
                    }
                    @Override
                    public void onCloseClick() {
                        overlayWindowManager.removeOverlayView(vitalNotificationList);
                    }

                    @Override
                    public void onIgnoreClick() {
                        overlayWindowManager.removeOverlayView(vitalNotificationList);
                    }
                });
                overlayWindowManager.addOverlayView(vitalNotificationList);
            } else {
                // The guide shares the listener interface. Back and ignore remove it, while
                // settings and close do nothing.
                final VitalNotificationGuideView guideView = (VitalNotificationGuideView) LayoutInflater.from(context).inflate(R.layout.k9, null);
                guideView.setOnClickEventListener(new VitalNotificationActionListener() {
                    @Override
                                public void onBackClick() {
                        overlayWindowManager.removeOverlayView(guideView);
                    }

                    @Override
                    public void onSettingsClick() {

                    }

                    @Override

                    public void onCloseClick() {

                    }

                    @Override
                    public void onIgnoreClick() {
                        overlayWindowManager.removeOverlayView(guideView);
                    }
                });
                overlayWindowManager.addOverlayView(guideView);
            }
        } else {
            if (NotificationListenerUtils.isNotificationListenerEnabled(this)) {
                Intent intent = new Intent(context, VitalNotificationListActivity.class);
                // CLEAR_TOP with SINGLE_TOP brings an existing instance of the target activity
                // forward instead of stacking another one. The slide animations a8 and a5 replace
                // the default transition.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
                overridePendingTransition(R.anim.a8, R.anim.a5);
            } else {
                Intent intent = new Intent(context, NotificationAccessGuideActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
                overridePendingTransition(R.anim.a8, R.anim.a5);
            }
        }
    }

    private void updateTime() {
        // The 24-hour pattern HH is used only when the system TIME_12_24 setting is exactly "24".
        // Any other value, or no value, gives the 12-hour pattern hh, so 15:07 shows as 03 and 07
        // there.
        boolean is24Hour = "24".equals(Settings.System.getString(getContentResolver(), Settings.System.TIME_12_24));
        SimpleDateFormat sdf = new SimpleDateFormat();
        String hour;
        if (is24Hour) {
            sdf.applyPattern("HH");
            hour = sdf.format(new Date());
        } else {
            sdf.applyPattern("hh");
            hour = sdf.format(new Date());
        }
        // The minute is read from a new Date after the hour, and both are placed into string g0.
        sdf.applyPattern("mm");
        String minute = sdf.format(new Date());

        // The date is written as full weekday, full month name and two-digit day, in the app
        // locale from LocaleUtils.
        DateFormat dateFormat = new SimpleDateFormat("EEEE, MMMM dd", LocaleUtils.getLocale());
        dateText.setText(dateFormat.format(new Date()));
        timeText.setText(getString(R.string.g0, hour, minute));
    }

    /**
     * Dismisses and clears each of the three tooltips that is still present. Nulling them makes
     * later calls, from the 15-second timers or a touch, skip tips that are already gone.
     */
    final void dismissTips() {
        if (memoryTip != null) {
            memoryTip.dismiss();
            memoryTip = null;
        }
        if (batteryTip != null) {
            batteryTip.dismiss();
            batteryTip = null;
        }
        if (cpuTip != null) {
            cpuTip.dismiss();
            cpuTip = null;
        }
    }

    /**
     * Hides the icon when Wi-Fi is off or there is no connection info. Otherwise it shows the icon
     * and picks a drawable from the connection.
     */
    private void updateWifiIcon() {
        final WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            final WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            if (connectionInfo != null && wifiManager.isWifiEnabled()) {
                if (wifiManager.isWifiEnabled()) {
                    wifiIcon.setVisibility(View.VISIBLE);

                    int wifiIconId;
                    // With no IP address (0), the weakest icon gd is used. Otherwise RSSI picks:
                    // ge at -50 dBm or stronger, gg down to -70, gf down to -100, and gd below
                    // that. For example, -65 dBm gives gg.
                    if (connectionInfo.getIpAddress() != 0) {
                        int level = connectionInfo.getRssi();
                        if (level >= -50) {
                            wifiIconId = R.drawable.ge;
                        } else if (level >= -70) {
                            wifiIconId = R.drawable.gg;
                        } else if (level >= -100) {
                            wifiIconId = R.drawable.gf;
                        } else {
                            wifiIconId = R.drawable.gd;
                        }
                    } else {
                        wifiIconId = R.drawable.gd;
                    }
                    wifiIcon.setImageDrawable(VectorDrawableCompat.create(getResources(), wifiIconId, null));
                }
            } else {
                wifiIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows a cell signal icon from the first GSM, CDMA, WCDMA or LTE entry that getAllCellInfo
     * returns. It hides the icon on old releases, in airplane mode, without a usable SIM, on a
     * SecurityException, or when the list is null.
     */
    private void updateSignalIcon() {
        // getAllCellInfo exists from API 17, so older releases never show the icon.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            signalIcon.setVisibility(View.GONE);
            return;
        }

        if (Settings.System.getInt(getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) == 1) {
            signalIcon.setVisibility(View.GONE);
            return;
        }
        TelephonyManager telephonyManager =
                (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

        List<CellInfo> cellInfos;
        try {
            // An absent or unknown SIM hides the icon before cell info is queried. The
            // SecurityException catch covers both the SIM state query and getAllCellInfo.
            if (telephonyManager == null || telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT || telephonyManager.getSimState() == TelephonyManager.SIM_STATE_UNKNOWN) {
                signalIcon.setVisibility(View.GONE);
                return;
            }
            cellInfos = telephonyManager.getAllCellInfo();
        } catch (SecurityException ignored) {
            signalIcon.setVisibility(View.GONE);
            return;
        }
        if (cellInfos != null) {
            signalIcon.setVisibility(View.VISIBLE);
            CellSignalStrength cellSignalStrength = null;
            // Stays at -200 when the list is empty or holds no known type, which falls through to
            // the weakest icon g_.
            int dbm = -200;
            for (CellInfo cellInfo : cellInfos) {
                if (cellInfo instanceof CellInfoGsm) {
                    cellSignalStrength = ((CellInfoGsm) cellInfo).getCellSignalStrength();
                    dbm = cellSignalStrength.getDbm();
                    break;
                } else if (cellInfo instanceof CellInfoCdma) {
                    cellSignalStrength = ((CellInfoCdma) cellInfo).getCellSignalStrength();
                    dbm = cellSignalStrength.getDbm();
                    break;
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && cellInfo instanceof CellInfoWcdma) {
                    cellSignalStrength = ((CellInfoWcdma) cellInfo).getCellSignalStrength();
                    dbm = cellSignalStrength.getDbm();
                    break;
                } else if (cellInfo instanceof CellInfoLte) {
                    cellSignalStrength = ((CellInfoLte) cellInfo).getCellSignalStrength();
                    dbm = cellSignalStrength.getDbm();
                    break;
                }
            }
            int signalIconId;
            // dBm bands: above -91 gives ga; -91 to -102 gives gc; -103 to -112 gives gb; -113 or
            // below gives g_. For example, -95 dBm gives gc.
            if (dbm > -91) {
                signalIconId = R.drawable.ga;
            } else if (dbm > -103) {
                signalIconId = R.drawable.gc;
            } else if (dbm > -113) {
                signalIconId = R.drawable.gb;
            } else {
                signalIconId = R.drawable.g_;
            }
            signalIcon.setImageDrawable(VectorDrawableCompat.create(getResources(), signalIconId, null));
        } else {
            signalIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses between overlay windows and activities in openVitalNotification. From API 24 it
     * returns false. On API 23 it asks Settings.canDrawOverlays. On API 19 to 22 it calls
     * AppOpsManager.checkOp by reflection with op code 24. Below API 19 it returns true.
     */
    @SuppressLint("NewApi")
    private boolean hasOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return false;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(this);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                Object appOpsManager = getSystemService(Context.APP_OPS_SERVICE);
                Method method = AppOpsManager.class.getDeclaredMethod("checkOp", int.class, int.class, String.class);
                // Outside a binder call, getCallingUid returns this process's own uid, so the
                // check is made for this app. Only MODE_ALLOWED counts as granted; the three
                // reflection exceptions count as not granted.
                int result = (Integer) method.invoke(appOpsManager, 24, Binder.getCallingUid(), getPackageName());
                return result == AppOpsManager.MODE_ALLOWED;
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                return false;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                return false;
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                return false;
                            }
                        }
        return true;
    }

    /**
     * Requests a content card and, if one arrives while the screen is open, fades it into the
     * slot. The same remote flag as in onCreate is checked again, which also covers calls from
     * onPause and the screen-on receivers.
     */
    private void showContentAd() {
        boolean allowAdShow;
        switch (startType) {
            case 2:
                allowAdShow = RemoteConfig2.getBoolean("LIBMAX_SMART_LOCK_TOPIC_ID", "smartlock_ifpromote", false);
                break;
            default:
                allowAdShow = RemoteConfig2.getBoolean("LIBMAX_SMART_LOCK_TOPIC_ID", "charging_ifpromote", true);
                break;
        }

        if (!allowAdShow) {
            return;
        }

        final ContentCreatorHolder contentCreatorHolder = ContentCreatorHolder.getInstance();
        contentCreatorHolder.getValidContentCreator(new ContentCreatorHolder.ContentCallback() {
            @Override
            public void onContentReady(final ContentCard content) {
                if (content == null) {
                    return;
                }

                // A card that arrives after finishing has begun is refreshed instead of shown.
                if (isFinishing()) {
                    content.refresh();
                } else {
                    activeContent = content;
                    StringConsumer contentClickListener = new StringConsumer() {
                        @Override
                        public void accept(final String contentName) {
                            new StringBuilder("onContentClick ").append(contentName).append(" removeAllViews");
                            // Empty names are ignored. The named feature cards only clear the slot
                            // and leave the screen open. ImportantNotification also opens the
                            // notification screen. Any other name closes the screen as a
                            // non-normal exit; the default label listed first still matches only
                            // names that no case lists.
                            if (!TextUtils.isEmpty(contentName)) {
                                switch (contentName) {
                                    default:
                                        finishNormally = false;
                                        finish();
                                        break;
                                    case "Battery":
                                    case "Junk":
                                    case "BrowsingHistory":
                                    case "Cpu":
                                    case "Clipboard":
                                    case "DataThieves":
                                        contentContainer.removeAllViews();
                                        break;
                                    case "Memory":
                                        contentContainer.removeAllViews();
                                        break;
                                    case "ImportantNotification":
                                        openVitalNotification();
                                        contentContainer.removeAllViews();
                                        break;
                                }
                            }
                        }
                    };
                    View contentView = content.createView(contentClickListener);
                    // A card that builds no view leaves the slot, the placeholder and
                    // lastContentShownTime untouched.
                    if (contentView != null) {
                        // The view starts transparent, and the placeholder is hidden but keeps its
                        // layout space. Any earlier card or ad is removed before the new view is
                        // added.
                        contentView.setAlpha(0);
                        placeholderView.setVisibility(View.INVISIBLE);

                        contentContainer.removeAllViews();
                        contentContainer.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Fades alpha from 0 to 1 while sliding up from o7 pixels to 0. Both run
                        // together for 280 ms with a spring interpolator.
                        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(contentView, "alpha", 0, 1);
                        ObjectAnimator transitionAnimator = ObjectAnimator.ofFloat(contentView, "translationY", getResources().getDimensionPixelSize(R.dimen.o7), 0);
                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.playTogether(alphaAnimator, transitionAnimator);
                        animatorSet.setDuration(280);
                        animatorSet.setInterpolator(new SpringInterpolator());
                        animatorSet.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                // onShown is reported only if the screen is still open when the
                                // animation ends.
                                if (!isFinishing()) {
                                    content.onShown();
                                }
                            }
                        });
                        animatorSet.start();
                        // Stamped when the animation starts, not when it ends. onPause measures
                        // its five-minute reload window from here.
                        lastContentShownTime = System.currentTimeMillis();
                    }
                }
            }
        }, clickContentUri);
    }

    @Override
    public final int getThemeResId() {
        return R.style.ld;
    }

    /**
     * Back closes the screen at once as a normal exit, with no transition animation.
     */
    @Override
    public void onBackPressed() {
        finishNormally = true;
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean secureKeyguard;
        // A secure-keyguard check needs API 16, so older releases and a missing service count as
        // not secure.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            secureKeyguard = false;
        } else {
            KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
            if (keyguardManager == null) {
                secureKeyguard = false;
            } else {
                secureKeyguard = keyguardManager.isKeyguardSecure();
                new StringBuilder("isKeyguardSecure: ").append(keyguardManager.isKeyguardSecure()).append(" isKeyguardLocked: ").append(keyguardManager.isKeyguardLocked());
            }
        }

        final Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From API 19, the status and navigation bars are made translucent.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        // The window always shows over the lock screen. The keyguard is dismissed only when it is
        // not secure, so a secure keyguard stays in place behind this window.
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        if (!secureKeyguard) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }


        // context and prefs must be set before any listener below can run, since the listeners and
        // callbacks read them.
        context = this;
        prefs = PreferenceStore.getStore(this, "optimizer_smart_locker");
        setContentView(R.layout.cr);
        overlayWindowManager = new OverlayWindowManager();

        timeText = (TextView) findViewById(R.id.ahx);
        dateText = (TextView) findViewById(R.id.ahr);
        greetingText = (TextView) findViewById(R.id.jb);
        memoryWaveView = (ScreenWaveCircleView) findViewById(R.id.ahu);
        batteryWaveView = (ScreenWaveCircleView) findViewById(R.id.ahm);
        cpuView = (ScreenCpuView) findViewById(R.id.ahp);
        batteryIcon = (AppCompatImageView) findViewById(R.id.ai5);
        batteryPercentText = (TextView) findViewById(R.id.ai6);
        signalIcon = (AppCompatImageView) findViewById(R.id.ai7);
        wifiIcon = (AppCompatImageView) findViewById(R.id.ai8);
        placeholderView = findViewById(R.id.ahy);
        // Each of the three feature buttons does the same steps. It registers its dynamic content
        // with UserPresentProvider, closes the screen as a non-normal exit, and stamps
        // PREF_KEY_LAST_BOOST_TIME in the optimizer_smart_locker_utils store. Statements after
        // finish still run, because finish only schedules the close.
        findViewById(R.id.ahv).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                UserPresentProvider.registerDynamicContent(new MemoryDynamicContent());
                finishNormally = false;
                finish();
                overridePendingTransition(0, 0);
                PreferenceStore.getStore(SmartLockerActivity.this, "optimizer_smart_locker_utils").setLong("PREF_KEY_LAST_BOOST_TIME", System.currentTimeMillis());
                EventTracker.logEventWithParams("SmartLock_FeatureButton_Clicked", new String[]{"feature", "Memory"});
            }
        });
        findViewById(R.id.ahn).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                UserPresentProvider.registerDynamicContent(new BatteryDynamicContent((byte) 0));
                finishNormally = false;
                finish();
                overridePendingTransition(0, 0);
                PreferenceStore.getStore(SmartLockerActivity.this, "optimizer_smart_locker_utils").setLong("PREF_KEY_LAST_BOOST_TIME", System.currentTimeMillis());
                EventTracker.logEventWithParams("SmartLock_FeatureButton_Clicked", new String[]{"feature", "Battery"});
            }
        });
        findViewById(R.id.ahq).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                UserPresentProvider.registerDynamicContent(new CpuUserPresentDynamicContent());
                finishNormally = false;
                finish();
                overridePendingTransition(0, 0);
                PreferenceStore.getStore(SmartLockerActivity.this, "optimizer_smart_locker_utils").setLong("PREF_KEY_LAST_BOOST_TIME", System.currentTimeMillis());
                EventTracker.logEventWithParams("SmartLock_FeatureButton_Clicked", new String[]{"feature", "CPU"});


            }
        });

        wallpaperView = (ImageView) findViewById(R.id.j8);
        // The new thread only posts back to uiHandler, so WallpaperHelper.getWallpaper is called
        // on the main thread, and its callback sets the image.
        new Thread(new Runnable() {
            @Override
            public final void run() {
                uiHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        WallpaperHelper.getWallpaper(SmartLockerActivity.this, new WallpaperHelper.WallpaperCallback() {
                            @Override
                            public void onWallpaperLoaded(final Bitmap croppedWallpaperBitmap) {
                                wallpaperView.setImageBitmap(croppedWallpaperBitmap);
                            }
                        });

                    }
                });
            }
        }).start();

        moreButton = (ImageView) findViewById(R.id.j_);
        slidingLayout = (SlidingFinishRelativeLayout) findViewById(R.id.ahi);
        toolTipLayout = (ToolTipRelativeLayout) findViewById(R.id.ja);
        redPointView = (RedPointView) findViewById(R.id.apq);
        contentContainer = (RelativeLayout) findViewById(R.id.j7);
        chargingBubbleView = (ChargingBubbleView) findViewById(R.id.j9);
        chargingBubbleView.setPopupBubbleColor(ColorResolver.getColor(this, 2131099811));
        chargingCloudView = (ChargingCloudView) findViewById(R.id.iy);
        // Below API 18 the notification button is hidden. Otherwise a click marks the red point as
        // clicked and stamps the click time that later notification counts compare against. It
        // then hides the dot and opens the notification screen.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            findViewById(R.id.apv).setVisibility(View.GONE);
        } else {
            findViewById(R.id.apv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    prefs.setBoolean("PREF_KEY_IS_VITAL_NOTIFICATION_RED_POINT_CLICK", true);
                    prefs.putLong("PREF_KEY_LAST_TIME_VITAL_NOTIFICATION_CLICK", System.currentTimeMillis());
                    redPointView.setVisibility(View.INVISIBLE);
                    openVitalNotification();
                    EventTracker.logEvent("SmartLock_Notification_Button_Clicked");
                }
            });
        }
        // A touch-down anywhere on the tooltip layout dismisses all tips. Returning false leaves
        // the event unconsumed.
        toolTipLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    dismissTips();
                }
                return false;
            }
        });


        startType = getIntent().getIntExtra("EXTRA_START_TYPE", 1);
        boolean allowAdShow;
        // Type 2 reads the smartlock_ifpromote flag, passing false. Every other type reads
        // charging_ifpromote, passing true. When the flag is off, the slot stays empty for the
        // life of this screen.
        switch (startType) {
            case 2:
                allowAdShow = RemoteConfig2.getBoolean("LIBMAX_SMART_LOCK_TOPIC_ID", "smartlock_ifpromote", false);
                break;
            default:
                allowAdShow = RemoteConfig2.getBoolean("LIBMAX_SMART_LOCK_TOPIC_ID", "charging_ifpromote", true);
                break;
        }
        if (allowAdShow) {
            RemoveAdsManager.getInstance();
            // A content card is used without asking for an ad when remove-ads was purchased or the
            // locker was not upgraded from the old one. Otherwise the ad decision below runs.
            if (RemoveAdsManager.isRemoveAdsPurchased() || !SmartLockerState.isUpgradedFromOldLocker()) { // 没有广告
                // Type 1 shows the card at once. Other types wait for each screen-on broadcast,
                // delivered on backgroundHandler, then show it on the main thread 1 s later unless
                // the screen is finishing.
                if (startType == 1) {
                    showContentAd();
                } else {
                    screenOnReceiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            uiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isFinishing()) {
                                        showContentAd();
                                    }
                                }
                            }, 1000);
                        }
                    };
                    registerReceiver(screenOnReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON), null, backgroundHandler);
                }
            } else { // 有广告
                ContentCreatorHolder contentCreatorHolder = ContentCreatorHolder.getInstance();
                ContentCreatorHolder2.DecisionCallback decisionCallback = new ContentCreatorHolder2.DecisionCallback() {
                    @Override
                    public void onDecision(boolean result) {
                        // The ad is used only when the decision is true and the upgrade flag still
                        // holds. Otherwise the same card logic as above runs.
                        if (result && SmartLockerState.isUpgradedFromOldLocker()) {
                            chargingAdView = new ExpressAdWrapperView(SmartLockerActivity.this, "SmartLocker", (byte) 0);
                            chargingAdView.setAutoSwitchAd(0);

                            chargingAdView.setExpressAdViewListener(new ExpressAdWrapperView.ExpressAdListener() {
                                @Override
                                public void onAdShown() {
                                    // INVISIBLE keeps the placeholder's space while the ad covers
                                    // it.
                                    placeholderView.setVisibility(View.INVISIBLE);
                                    EventTracker.logEventWithParams("Ad_Viewed", new String[]{"From", "SmartLock"});
                                }

                                @Override
                                public void onAdClicked() {
                                    // An ad click closes the screen as a non-normal exit with no
                                    // transition, then logs both click events.
                                    finishNormally = false;
                                    finish();
                                    overridePendingTransition(0, 0);
                                    EventTracker.logEvent("Charge_Ad_Clicked");
                                    EventTracker.logEventWithParams("Ad_Clicked", new String[]{"From", "SmartLock"});
                                }
                            });

                            // Type 1 puts the ad into the slot right away. Other types add it on
                            // screen-on only while the slot is empty, so a later screen-on does
                            // not add it again while it is still there.
                            if (startType == 1) {
                                contentContainer.removeAllViews();
                                contentContainer.addView(chargingAdView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            } else {
                                screenOnAdReceiver = new BroadcastReceiver() {
                                    @Override
                                    public void onReceive(Context context, final Intent intent) {
                                        uiHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The intent is captured as final so the posted
                                                // runnable can check its action on the main thread.
                                                if (!isFinishing() && !TextUtils.isEmpty(intent.getAction()) && Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                                                    if (contentContainer.getChildCount() == 0) {
                                                        contentContainer.addView(chargingAdView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                                    }
                                                }
                                            }
                                        });
                                    }
                                };
                                registerReceiver(screenOnAdReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON), null, backgroundHandler);
                            }

                        } else {
                            if (startType == 1) {
                                showContentAd();
                            } else {
                                screenOnReceiver = new BroadcastReceiver() {
                                    @Override
                                    public void onReceive(Context context, Intent intent) {
                                        uiHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!isFinishing()) {
                                                    showContentAd();
                                                }
                                            }
                                        }, 1000);
                                    }
                                };
                                registerReceiver(screenOnReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON), null, backgroundHandler);
                            }
                        }
                    }
                };
                // shouldDisplayAd2 reports its decision through the callback; nothing in the slot
                // changes until then.
                contentCreatorHolder.contentRegistry.shouldDisplayAd2("Ad", decisionCallback);
            }
        }

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Builds the popup on the first tap and reuses it on later taps.
                if (morePopup == null) {
                    final View popupView = LayoutInflater.from(context).inflate(R.layout.dq, null);
                    View upgradeButton = popupView.findViewById(R.id.ai2);
                    final String feedBackURL = RemoteConfig.getString("Application", "Modules", "FeedBackURL");
                    // The feedback entry is hidden when no FeedBackURL is configured.
                    if (TextUtils.isEmpty(feedBackURL)) {
                        upgradeButton.setVisibility(View.GONE);
                    } else {
                        upgradeButton.setVisibility(View.VISIBLE);
                        upgradeButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (morePopup != null) {
                                    morePopup.dismiss();
                                }
                                // Feedback first tries a mailto: SENDTO intent, then a plain-text
                                // SEND with the address in EXTRA_EMAIL. The screen closes after
                                // either starts. When no app handles either, a toast is shown and
                                // the screen stays open.
                                Intent intent = new Intent(Intent.ACTION_SENDTO);
                                intent.setData(Uri.parse("mailto:" + feedBackURL));
                                if (!getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
                                    startActivity(intent);
                                    finish();
                                } else {
                                    intent = new Intent(Intent.ACTION_SEND);
                                    intent.setType("text/plain");
                                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{feedBackURL});
                                    if (!getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        Toast.makeText(getApplicationContext(), getString(R.string.t1), Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        });
                    }
                    popupView.findViewById(R.id.aoo).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // isFastDoubleClick keeps a rapid second tap from opening a second
                            // close dialog.
                            if (!isFastDoubleClick()) {
                                if (morePopup != null) {
                                    morePopup.dismiss();
                                }
                                showCloseDialog();
                            }
                        }
                    });
                    morePopup = new PopupWindow(popupView);
                    morePopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                    morePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Focusable and outside-touchable, together with a background drawable, let a
                    // touch outside dismiss the popup.
                    morePopup.setFocusable(true);
                    morePopup.setOutsideTouchable(true);
                    morePopup.setBackgroundDrawable(new BitmapDrawable());
                    morePopup.update();
                }
                if (!morePopup.isShowing()) {
                    // x moves left by e5 pixels. y is the negated sum of eb and the anchor height,
                    // shifted right by one, an arithmetic halving that rounds toward negative
                    // infinity. With eb 20 and height 40, -60 >> 1 gives -30; a sum of 61 gives
                    // -31.
                    morePopup.showAsDropDown(v, -getResources().getDimensionPixelSize(R.dimen.e5),
                            -(getResources().getDimensionPixelOffset(R.dimen.eb) + v.getHeight()) >> 1);
                }
                EventTracker.logEvent("Charge_Setting_Clicked");
}
});
        // A completed swipe closes the screen as a normal exit, with no transition.
        slidingLayout.setSlidingFinishListener(new SlidingFinishRelativeLayout.OnSlidingFinishListener() {
            @Override
            public void onSlidingFinish() {
                finishNormally = true;
                finish();
                overridePendingTransition(0, 0);
            }
        });

        // Passing true also delivers changes on URIs below clickContentUri.
        getContentResolver().registerContentObserver(Uri.parse(clickContentUri), true, settingsObserver);

        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        registerReceiver(powerReceiver, intentFilter);

        final IntentFilter wifiFilter = new IntentFilter();
        wifiFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        wifiFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        wifiFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
        wifiFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        registerReceiver(wifiReceiver, wifiFilter);

        registerReceiver(closeDialogsReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));


        // A NoSuchMethodError from listen is logged and leaves the call listener unregistered. The
        // activity is attached only after listen succeeds.
        try {
            final TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                phoneStateListener.attachActivity(this);
            }
        } catch (final NoSuchMethodError e) {
            e.printStackTrace();
        }

        // The listener is added before start; onDestroy removes it and stops the monitor.
        BatteryMonitor.getInstance().addChangeListener(batteryListener, null);
        BatteryMonitor.getInstance().start();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            final boolean redPointClicked = prefs.getBoolean("PREF_KEY_IS_VITAL_NOTIFICATION_RED_POINT_CLICK", false);

            // Before the first button click, a bare dot always shows.
            if (!redPointClicked) {
                redPointView.setVisibility(View.VISIBLE);
                redPointView.setText(null);
            } else {
                // Without notification access, the dot comes back at most four times (stored
                // counts 0 to 3 pass the <= 3 test). Each return is at least three days,
                // 259,200,000 ms, after the previous one. With access on, this is false.
                boolean needShowRedPoint = !NotificationListenerUtils.isNotificationListenerEnabled(context)
                        ? (prefs.getInt("PREF_KEY_RED_POINT_SHOW_COUNT_WITHOUT_AUTHORITY", 0) <= 3
                        && System.currentTimeMillis() - prefs.getLong("PREF_KEY_RED_POINT_SHOW_PRE_TIME_WITHOUT_AUTHORITY", 0L) >= 1000 * 60 * 60 * 24 * 3)
                        : false;
                boolean notficationAccessTurnedOn = NotificationListenerUtils.isNotificationListenerEnabled(context);
                if (needShowRedPoint) {
                    redPointView.setVisibility(View.VISIBLE);
                    redPointView.setText(null);
                    prefs.setInt("PREF_KEY_RED_POINT_SHOW_COUNT_WITHOUT_AUTHORITY", prefs.getInt("PREF_KEY_RED_POINT_SHOW_COUNT_WITHOUT_AUTHORITY", 0) + 1);
                    prefs.putLong("PREF_KEY_RED_POINT_SHOW_PRE_TIME_WITHOUT_AUTHORITY", System.currentTimeMillis());
                } else if (notficationAccessTurnedOn) {
                    int count = 0;
                    final List<StatusBarNotification> notificationList = NotificationsHelper.getNotifications();
                    final long lastClickTime = prefs.getLong("PREF_KEY_LAST_TIME_VITAL_NOTIFICATION_CLICK", 0L);
                    new StringBuilder("notificationList = ").append(notificationList.size());
                    for (final StatusBarNotification statusBarNotification : notificationList) {
                        if (statusBarNotification.getPostTime() > lastClickTime) {
                            count++;
                        }
                    }
                    updateRedPoint(count);
                }
            }

            // Registered on the notification-changed URI with a main-thread Handler and released
            // in onDestroy. While notification access is on, each change recounts notifications
            // newer than the last button click and updates the dot.
            getContentResolver().registerContentObserver(ObservedUris.getNotificationChangedUri(), true, timeObserver = new ContentObserver(new Handler()) {
                @SuppressLint("NewApi")
                @Override
                public void onChange(boolean selfChange) {
                    super.onChange(selfChange);
                    if (NotificationListenerUtils.isNotificationListenerEnabled(SmartLockerActivity.this)) {
                        int count = 0;
                        boolean needPlayAnim = false;
                        // Decides whether the current time falls in the auto-wake window, with
                        // both ends inclusive. If start and end share an hour, the time must be in
                        // that hour between the two minutes, or the window is always open when the
                        // start minute is after the end minute. A start hour after the end hour
                        // also means always open. For 8:30 to 18:15, 8:20 is outside and 18:15
                        // inside.
                        if (ScreenWakeSchedule.isAutoWakeEnabled()) {
                            final ScreenWakeSchedule.ScreenWakeTime time = ScreenWakeSchedule.getWakeTime();
                            final Date date = new Date(System.currentTimeMillis());
                            final int nowHour = date.getHours();
                            final int nowMin = date.getMinutes();
                            if (time.startHour <= time.endHour) {
                                if (time.startHour == time.endHour) {
                                    if (time.startMinute > time.endMinute || (nowHour == time.startHour && nowMin >= time.startMinute && nowMin <= time.endMinute)) {
                                        needPlayAnim = true;
                                    } else {
                                        needPlayAnim = false;
                                    }
                                } else {
                                    if (nowHour < time.startHour || nowHour > time.endHour) {
                                        needPlayAnim = false;
                                    } else {
                                        if (nowHour == time.startHour) {
                                            if (nowMin >= time.startMinute) {
                                                needPlayAnim = true;
                                            } else {
                                                needPlayAnim = false;
                                            }
                                        } else if (nowHour == time.endHour) {
                                            if (nowMin > time.endMinute) {
                                                needPlayAnim = false;
                                            } else {
                                                needPlayAnim = true;
                                            }
                                        } else {
                                            needPlayAnim = true;
                                        }
                                    }
                                }
                            } else {
                                needPlayAnim = true;
                            }
                            if (needPlayAnim) {
                                PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
                                PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "AutoWakeScreen");
                                try {
                                    wakeLock.acquire();
                                    wakeLock.release();
                                } catch (SecurityException e) {
                                    e.printStackTrace();
                                    if (wakeLock != null) {
                                        wakeLock.release();
                                    }
                                }
                            }
                        }

                        final List<StatusBarNotification> notificationList = NotificationsHelper.getNotifications();
                        final long lastClickTime = prefs.getLong("PREF_KEY_LAST_TIME_VITAL_NOTIFICATION_CLICK", 0L);
                        for (final StatusBarNotification statusBarNotification : notificationList) {
                            if (statusBarNotification.getPostTime() > lastClickTime) {
                                count++;
                            }
                        }
                        updateRedPoint(count);
                    }
                }

            });

        }

        // Seeded from the monitor's raw state, without the smart-charging switch, so setCharging
        // acts only on a real change from it.
        isCharging = BatteryMonitor.getInstance().isCharging();
        // Announces creation within this package only; onDestroy sends the matching destroy
        // broadcast.
        sendBroadcast(new Intent("ACTION_CHARGING_SCREEN_ON_CREATE").setPackage(getPackageName()));

        // Start types 0 and 1 log charging_show, type 2 logs smartlock_show, and other values log
        // nothing.
        switch (startType) {
            default:
                break;
            case 1:
            case 0:
                EventLogger.logTopicEvent("topic-1510727292418", "charging_show");
                break;
            case 2:
                EventLogger.logTopicEvent("topic-1510727292418", "smartlock_show");
                break;
        }
}

/**
 * Releases what onCreate registered and broadcasts, within this package, whether the exit was
 * normal. The optional receivers, the ad view, the popup and the observer are released only if
 * they were created.
 */
@Override
public void onDestroy() {
    super.onDestroy();
    sendBroadcast(new Intent("ACTION_CHARGING_SCREEN_ON_DESTROY").putExtra("EXTRA_CHARGING_SCREEN_ON_DESTROY_NORMAL", finishNormally).setPackage(getPackageName()));
    BatteryMonitor.getInstance().removeListener(batteryListener);
    // The listener is removed before the monitor is stopped, the reverse of the order used in
    // onCreate.
    BatteryMonitor.getInstance().stop();

    final TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
    if (telephonyManager != null) {
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        // Detaching stops late call callbacks from finishing this destroyed instance.
        phoneStateListener.detachActivity();
    }

    if (chargingAdView != null) {
        chargingAdView.destroy();
    }
    if (screenOnAdReceiver != null) {
        unregisterReceiver(screenOnAdReceiver);
    }
    if (screenOnReceiver != null) {
        unregisterReceiver(screenOnReceiver);
    }
    getContentResolver().unregisterContentObserver(settingsObserver);
    unregisterReceiver(powerReceiver);
    unregisterReceiver(closeDialogsReceiver);
    unregisterReceiver(wifiReceiver);
    if (morePopup != null) {
        morePopup.dismiss();
    }

    KeyguardActivity.launchIfLocked(this);
    chargingBubbleView.setPopupBubbleFlag(false);
    if (timeObserver != null) {
        getContentResolver().unregisterContentObserver(timeObserver);
    }
    // A card still held at destroy is refreshed, as in onPause.
    if (activeContent != null) {
        activeContent.refresh();
    }
}

@Override
protected void onPause() {
    super.onPause();
    chargingBubbleView.setPopupBubbleFlag(false);
    // With no ad view, once a card has been up for more than 5 minutes (300,000 ms) and the slot
    // is not empty, the card is refreshed and a new one requested.
    if (chargingAdView == null && System.currentTimeMillis() - lastContentShownTime > 1000 * 60 * 5
        && contentContainer.getChildCount() > 0) {
        if (activeContent != null) {
            activeContent.refresh();
        }
        contentContainer.removeAllViews();
        showContentAd();
    }
    OverlayWindowManager manager = overlayWindowManager;
    // Detaches every overlay view at once, walking backward so that removing by index does not
    // shift entries still to visit. Each view leaves the list before the window manager call, so a
    // view whose removal throws is dropped from the list too.
    for (int i = manager.attachedViews.size() - 1; i >= 0; i--) {
        try {
            manager.windowManager.removeViewImmediate(manager.attachedViews.remove(i));
        } catch (Exception e) {
            // a view that cannot be detached is skipped
        }
    }
}

@Override
protected void onResume() {
    super.onResume();
    // While the ad sits in the slot, each resume records an ad chance for SmartLocker and resets
    // the ad's viewed state.
    if (chargingAdView != null) {
        if (contentContainer.getChildCount() > 0) {
            ExpressAdManager.recordChance("SmartLocker");
            chargingAdView.resetAdViewed();
        }
    }

    // Bubbles run only while charging with the smart-charging switch on.
    boolean isChargingAnimEnable = BatteryMonitor.getInstance().isCharging() && DeviceUtils.isSmartChargingSwitchOn(this);
    if (isChargingAnimEnable) {
        chargingBubbleView.setVisibility(View.VISIBLE);
        chargingBubbleView.setPopupBubbleFlag(true);
    } else {
        chargingBubbleView.setVisibility(View.GONE);
        chargingBubbleView.setPopupBubbleFlag(false);
   }
    dismissTips();
}

@Override
protected void onStart() {
    super.onStart();
    // Registered here rather than in onCreate so minute ticks arrive only while the screen is
    // visible.
    if (timeTickReceiver == null) {
        timeTickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                    updateTime();
                }
            }
        };
        registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
    }
    // Drawn once now, since the next tick may be up to a minute away.
    updateTime();

    int tempInt = (int) CpuCoolerManager.getCpuTemperature();
    int ramUsagePercent = 100 - (int) (MemoryUtils.getAvailableMemory() * 100f / MemoryUtils.readTotalMemory());
    updateBatteryViews(tempInt, ramUsagePercent);

    long curTime = System.currentTimeMillis();
    boolean needReturn = false;
    // All tips share one gap: none is shown until DiffTextShowIntervalTime hours have passed since
    // any tip. Hours become milliseconds in long arithmetic through 60L, so 2 hours is 7,200,000
    // ms.
    if (curTime - prefs.getLong("PREF_KEY_PRE_TIP_TIME", 0L) > RemoteConfig.getInt(2, new String[]{"Application", "Modules", "SmartLock", "DiffTextShowIntervalTime"}) * 60L * 60 * 1000) {
        // The memory tip needs three things: RAM use at or above MemoryPercent; more than
        // ShowTextIntervalTimeHour since the last memory tip; and either no memory tip today or a
        // daily count not above ShowTextTimes. With a limit of 2 the count goes 1, 2, 3, and a
        // fourth try that day fails because 3 > 2.
        if (ramUsagePercent >= RemoteConfig.getInt(75, new String[]{"Application", "Modules", "SmartLock", "SmartLockMemory", "MemoryPercent"})
            && curTime - prefs.getLong("PREF_KEY_MEMORY_LAST_SHOW_TIP_TIME", 0L) > RemoteConfig.getInt(6, new String[]{"Application", "Modules", "SmartLock", "SmartLockMemory", "ShowTextIntervalTimeHour"}) * 60L * 60 * 1000
            && (!TimeUtils.isToday(prefs.getLong("PREF_KEY_MEMORY_LAST_SHOW_TIP_TIME", 0L)) || prefs.getInt("PREF_KEY_MEMORY_SHOW_IN_SINGLE_DAY_COUNT", 0) <= RemoteConfig.getInt(2, new String[]{"Application", "Modules", "SmartLock", "SmartLockMemory", "ShowTextTimes"}))) {
            // The daily count restarts at 1 when the last memory tip was not today.
            if (TimeUtils.isToday(prefs.getLong("PREF_KEY_MEMORY_LAST_SHOW_TIP_TIME", 0L))) {
                prefs.setInt("PREF_KEY_MEMORY_SHOW_IN_SINGLE_DAY_COUNT", prefs.getInt("PREF_KEY_MEMORY_SHOW_IN_SINGLE_DAY_COUNT", 0) + 1);
            } else {
                prefs.setInt("PREF_KEY_MEMORY_SHOW_IN_SINGLE_DAY_COUNT", 1);
            }

            // Both the shared gap and the memory-specific time are stamped, so the next onStart
            // measures both from now.
            prefs.putLong("PREF_KEY_PRE_TIP_TIME", curTime);
            prefs.putLong("PREF_KEY_MEMORY_LAST_SHOW_TIP_TIME", curTime);
            Spanned memoryText = Html.fromHtml(getString(R.string.smart_locker_memory_tip));
            DisplayInfo memoryInfo = new DisplayInfo();
            memoryInfo.text = memoryText;
            memoryInfo.backgroundColor = getResources().getColor(R.color.c4);
            memoryInfo.textColor = Color.WHITE;
            memoryInfo.maxLines = 2;
            memoryTip = toolTipLayout.showToolTip(memoryInfo, memoryWaveView);
            memoryTip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (memoryTip != null) {
                        memoryTip.dismiss();
                        memoryTip = null;
                    }
                }
            });
            // Each tip is dismissed after 15 s. The timer calls dismissTips, so it also closes any
            // other tip still showing.
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissTips();
                }
            }, 15 * 1000);
            EventTracker.logEventWithParams("SmartLock_status_text_viewed", new String[]{"status", "memory"});
            // Once the memory tip is shown, the CPU and battery tips are skipped.
            needReturn = true;
        }
        if (!needReturn) {
            // The CPU tip is considered only at or above TemperatureC.
            if (tempInt >= RemoteConfig.getInt(60, new String[]{"Application", "Modules", "SmartLock", "SmartLockCPU", "TemperatureC"})) {
                boolean isCooling;
                // A cool-down within the last ChangeColorIntervalTimeMinute minutes counts as
                // cooling; otherwise CpuCoolerManager.isCleaning decides. While cooling, no CPU
                // tip is shown, and needReturn also blocks the battery tip.
                if (System.currentTimeMillis() - CpuCoolerManager.getLastCoolTime() >= RemoteConfig.getInt(5, new String[]{"Application", "Modules", "SmartLock", "SmartLockCPU", "ChangeColorIntervalTimeMinute"}) * 60L * 1000) {
                    CpuCoolerManager.getInstance();
                    isCooling = CpuCoolerManager.isCleaning();
                } else {
                    isCooling = true;
                }
                if (isCooling) {
                    needReturn = true;
                } else if (curTime - prefs.getLong("PREF_KEY_CPU_LAST_SHOW_TIP_TIME", 0L) > RemoteConfig.getInt(6, new String[]{"Application", "Modules", "SmartLock", "SmartLockCPU", "ShowTextIntervalTimeHour"}) * 60L * 60 * 1000
                    && (!TimeUtils.isToday(prefs.getLong("PREF_KEY_CPU_LAST_SHOW_TIP_TIME", 0L)) || prefs.getInt("PREF_KEY_CPU_SHOW_IN_SINGLE_DAY_COUNT", 0) <= RemoteConfig.getInt(2, new String[]{"Application", "Modules", "SmartLock", "SmartLockCPU", "ShowTextTimes"}))) {
                    if (TimeUtils.isToday(prefs.getLong("PREF_KEY_CPU_LAST_SHOW_TIP_TIME", 0L))) {
                        prefs.setInt("PREF_KEY_CPU_SHOW_IN_SINGLE_DAY_COUNT", prefs.getInt("PREF_KEY_CPU_SHOW_IN_SINGLE_DAY_COUNT", 0) + 1);
                    } else {
                        prefs.setInt("PREF_KEY_CPU_SHOW_IN_SINGLE_DAY_COUNT", 1);
                    }
                    prefs.putLong("PREF_KEY_PRE_TIP_TIME", System.currentTimeMillis());
                    prefs.putLong("PREF_KEY_CPU_LAST_SHOW_TIP_TIME", System.currentTimeMillis());
                    DisplayInfo cpuInfo = new DisplayInfo();
                    cpuInfo.text = Html.fromHtml(getString(R.string.smart_locker_cpu_tip));
                    cpuInfo.backgroundColor = getResources().getColor(R.color.c4);
                    cpuInfo.textColor = Color.WHITE;
                    cpuInfo.maxLines = 2;
                    cpuTip = toolTipLayout.showToolTip(cpuInfo, cpuView);
                    cpuTip.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (cpuTip != null) {
                                cpuTip.dismiss();
                                cpuTip = null;
                            }
                        }
                    });
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissTips();
                        }
                    }, 15 * 1000);
                    EventTracker.logEventWithParams("SmartLock_status_text_viewed", new String[]{"status", "CPU"});
                    needReturn = true;
                }
            }
        }
        // The battery tip uses the same interval and daily-count rules, but only when neither
        // memory nor CPU claimed this start.
        if (!needReturn && (!TimeUtils.isToday(prefs.getLong("PREF_KEY_BATTERY_LAST_SHOW_TIP_TIME", 0L)) || prefs.getInt("PREF_KEY_BATTERY_SHOW_IN_SINGLE_DAY_COUNT", 0) <= RemoteConfig.getInt(2, new String[]{"Application", "Modules", "SmartLock", "SmartLockBattery", "ShowTextTimes"}))
            && curTime - prefs.getLong("PREF_KEY_BATTERY_LAST_SHOW_TIP_TIME", 0L) > RemoteConfig.getInt(6, new String[]{"Application", "Modules", "SmartLock", "SmartLockBattery", "ShowTextIntervalTimeHour"}) * 60L * 60 * 1000) {
            // The battery tip waits for the app usage scan. It is shown only when at least
            // BatteryBackApps apps are reported, and the counters and times are updated only then,
            // inside the callback.
            AppUsageMonitor.SingletonHolder.getInstance().setFilter(AppFilters.createCustomFilter(false));
            AppUsageMonitor.SingletonHolder.getInstance().addAppListener(new AppUsageMonitor.AppUsageListener() {
                @Override
                public void onAppUsage(List<HSAppUsageInfo> hsAppUsageInfoList) {
                    if (hsAppUsageInfoList.size() >= RemoteConfig.getInt(10, new String[]{"Application", "Modules", "SmartLock", "SmartLockBattery", "BatteryBackApps"})) {
                        if (TimeUtils.isToday(prefs.getLong("PREF_KEY_BATTERY_LAST_SHOW_TIP_TIME", 0L))) {
                            prefs.setInt("PREF_KEY_BATTERY_SHOW_IN_SINGLE_DAY_COUNT", prefs.getInt("PREF_KEY_BATTERY_SHOW_IN_SINGLE_DAY_COUNT", 0) + 1);
                        } else {
                            prefs.setInt("PREF_KEY_BATTERY_SHOW_IN_SINGLE_DAY_COUNT", 1);
                        }
                        prefs.putLong("PREF_KEY_BATTERY_LAST_SHOW_TIP_TIME", System.currentTimeMillis());
                        prefs.putLong("PREF_KEY_PRE_TIP_TIME", System.currentTimeMillis());
                        DisplayInfo batteryInfo = new DisplayInfo();
                        String raw = getString(R.string.smart_locker_battery_tip);
                        String fill = hsAppUsageInfoList.size() + getString(R.string.smart_locker_battery_tip_apps);
                        // The red span starts where "%s" sits in the raw string and covers the
                        // inserted text. If "%s" is at index 6 and the filled text is 7
                        // characters, characters 6 up to 13 are red.
                        int start = raw.indexOf("%s");
                        int end = start + fill.length();
                        SpannableString spanString = new SpannableString(String.format(raw, fill));
                        spanString.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        batteryInfo.text = spanString;

                        batteryInfo.backgroundColor = getResources().getColor(R.color.c4);
                        batteryInfo.textColor = Color.WHITE;
                        batteryInfo.maxLines = 2;
                        batteryTip = toolTipLayout.showToolTip(batteryInfo, batteryWaveView);
                        batteryTip.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (batteryTip != null) {
                                    batteryTip.dismiss();
                                    batteryTip = null;
                                }
                            }
                        });
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismissTips();
                            }
                        }, 15 * 1000);
                        EventTracker.logEventWithParams("SmartLock_status_text_viewed", new String[]{"status", "battery"});
                    }
                }

                // A usage scan error shows no tip and leaves the counters unchanged.
                @Override
                public void onError(int errorCode, String description) {
                }
            });
        }
    }
    // Icons are refreshed on each start, while receivers keep the Wi-Fi icon current in between.
    // The cell icon changes only here.
    updateWifiIcon();
    updateSignalIcon();
    int currentBatteryLevel = BatteryMonitor.getInstance().batteryLevel;
    updateBatteryIcon(currentBatteryLevel);

    // Half the time the greeting is fi. Otherwise it is fh for English with a non-Celsius unit,
    // and fg for everything else.
    int greetingId = new Random().nextInt(2) == 0 ? (TextUtils.equals(LocaleUtils.getLanguage2(), "en") && !DeviceUtils.isCelsiusTemperatureUnit(this) ? R.string.fh : R.string.fg) : R.string.fi;
    greetingText.setText(getString(greetingId));
    // Start types 0 and 1 are logged as charging; other types are logged as screenOff.
    if (startType == 1 || startType == 0) {
        EventTracker.logEventWithParams("SmartLock_Page_Viewed", new String[]{
                "Type", "charging",
                "ShowWallpaperAnimation", wallpaperAnimated ? "YES" : "NO",
                "osversion", "" + Build.VERSION.SDK_INT
        });
    } else {
        EventTracker.logEventWithParams("SmartLock_Page_Viewed", new String[]{
                "Type", "screenOff",
                "ShowWallpaperAnimation", wallpaperAnimated ? "YES" : "NO",
                "osversion", "" + Build.VERSION.SDK_INT
        });
    }
}

@Override
protected void onStop() {
    super.onStop();
    // The field is cleared so the next onStart registers again.
    if (timeTickReceiver != null) {
        unregisterReceiver(timeTickReceiver);
        timeTickReceiver = null;
    }
}


/**
 * Both fields are set with the other instance fields before the constructor body runs, so they
 * exist by onCreate even though they are declared last.
 */
private CallStateListener phoneStateListener = new CallStateListener();

/**
 * Screen-on receivers run on this background looper and post to uiHandler for any view work.
 */
private Handler backgroundHandler = new Handler(ForegroundReceiverThread.getForegroundLooper());

/**
 * Static, so it has no implicit reference to the activity. It holds one only between
 * attachActivity in onCreate and detachActivity in onDestroy, and every access to that reference
 * is synchronized on the listener.
 */
static final class CallStateListener extends PhoneStateListener {

    private SmartLockerActivity activity;

    private synchronized void detachActivity() {
        this.activity = null;
    }

    private synchronized void attachActivity(final SmartLockerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCallStateChanged(final int state, final String incomingNumber) {
        new StringBuilder("onCallStateChanged(), state ").append(state).append(", incomingNumber = ").append(incomingNumber);
        // Ringing and off-hook both close the screen as a non-normal exit, and idle is ignored.
        // The finishing check keeps a second event from calling finish again.
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
            case TelephonyManager.CALL_STATE_OFFHOOK:
                synchronized (this) {
                    if (activity != null && !activity.isFinishing()) {
                        activity.finishNormally = false;
                        activity.finish();
                    }
                    break;
                }
        }
    }
}
}
