/*
 * Reacts to three broadcasts: an opened action that is only logged, a switch-on action that turns
 * on the smart locker setting, and package installs. For an install, the expected package is
 * picked from the "picture_style" value. When the installed package matches, a switch-on alarm is
 * cancelled, the app is launched if the "autostart" flag is on, and a download is logged while the
 * show counter shared with NewPromoteMagicLockerActivity advances. Broadcasts with a null or empty
 * action are dropped.
 */
package com.bridazo.test.module.promote.promotescreen;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bridazo.test.module.setting.SettingProvider;
import com.bridazo.test.util.AnalyticsLogger;
import com.ralrilin.privacy.PreferenceStore;

import net.vallara.autopilot.AutopilotConfig;
import net.vallara.autopilot.AutopilotEvents;

public class SmartLockerSwitchOnReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // This guard comes before the string switch below, which would throw NullPointerException
        // on a null action.
        if (TextUtils.isEmpty(intent.getAction())) {
            return;
        }

        switch (intent.getAction()) {
            case "ACTION_MAGIC_LOCKER_OPENED" :
                AutopilotEvents.logEvent("topic-1509941088660", "promote_smartlock_opened");
                break;
            case "ACTION_SMART_LOCKER_SWITCH_ON":
                SettingProvider.setSmartLockerSwitch(com.tormerio.app.framework.HSApplication.getContext(), true);
                break;
            case Intent.ACTION_PACKAGE_ADDED:
                String downloadPackage;
                String switchType = AutopilotConfig.getString("topic-1509941088660",
                        "picture_style", "personalize_static");
                // charging_static and chargingREAL_static map to one package and security_static
                // to another; every other value, chargingFunction_static included, maps to the
                // default package.
                switch (switchType) {
                    case "charging_static":
                    case "chargingREAL_static":
                        downloadPackage = "com.app.lock.screen.lock.wallpaper";
                        break;
                    case "security_static":
                        downloadPackage = "com.lockscreen.free.app.theme";
                        break;
                    case "all_autoslide":
                    case "all_noautoslide":
                    case "personalize_static":
                    default:
                        downloadPackage = "com.fasttrack.lockscreen";
                        break;
                }
                // The data of ACTION_PACKAGE_ADDED is a package: URI, so its scheme-specific part
                // is the installed package name; installs of any other package are ignored.
                if (downloadPackage.equals(intent.getData().getSchemeSpecificPart())) {
                    // An Intent with the same action and request code 0 matches any alarm set with
                    // an equal PendingIntent, which lets cancel remove a scheduled switch-on
                    // broadcast.
                    Intent switchOnBroadcast = new Intent("ACTION_SMART_LOCKER_SWITCH_ON");
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(com.tormerio.app.framework.HSApplication.getContext(),
                            0,
                            switchOnBroadcast,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    AlarmManager alarmManager = (AlarmManager) com.tormerio.app.framework.HSApplication.getContext().getSystemService(Context.ALARM_SERVICE);
                    alarmManager.cancel(pendingIntent);
                    if (AutopilotConfig.getBoolean("topic-1509941088660", "autostart", false)) {
                        String runningPackage;
                        // The mapping matches the one above; the autoslide values reach the
                        // default branch and so resolve to the same package.
                        switch (AutopilotConfig.getString("topic-1509941088660", "picture_style",
                                "personalize_static")) {
                            case "charging_static":
                            case "chargingREAL_static":
                                runningPackage = "com.app.lock.screen.lock.wallpaper";
                                break;
                            case "security_static":
                                runningPackage = "com.lockscreen.free.app.theme";
                                break;
                            case "personalize_static":
                            default:
                                runningPackage = "com.fasttrack.lockscreen";
                                break;

                        }

                        // Any failure to launch, including a missing launch intent, is swallowed
                        // so the logging below still runs.
                        try {
                            Intent launchIntent = com.tormerio.app.framework.HSApplication.getContext().getPackageManager().getLaunchIntentForPackage(runningPackage);
                            com.tormerio.app.framework.HSApplication.getContext().startActivity(launchIntent);
                        } catch (Exception e) {
                            // Ignore
                        }
                    }
                    AutopilotEvents.logEvent("topic-1509941088660", "promote_smartlock_downloaded");
                    PreferenceStore magicLockerPref = PreferenceStore.get(com.tormerio.app.framework.HSApplication.getContext(), "PREF_KEY_MAGIC_LOCK_HAS_CLICKED_DOWNLOAD");
                    // As in NewPromoteMagicLockerActivity, the logged Order is the count before
                    // the increment.
                    int currentShowCount = magicLockerPref.getInt("PREF_KEY_MAGIC_LOCK_SHOW_COUNT", 0);
                    magicLockerPref.putInt("PREF_KEY_MAGIC_LOCK_SHOW_COUNT", currentShowCount + 1);
                    AnalyticsLogger.logEvent("Promote_SmartLocker_Downloaded",
                            "Picture_Style", AutopilotConfig.getString("topic-1509941088660", "picture_style", "all_autoslide"),
                            "Button_Text", AutopilotConfig.getString("topic-1509941088660", "button_text", "OK"),
                            "Order", String.valueOf(currentShowCount)
                            );

                }
                break;
            default:
            break;
        }
    }
}
