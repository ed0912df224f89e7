/*
 * Handles the user-init-complete broadcast from the autopilot library. It logs which value the
 * toggle topic holds, switches web protection off when the create flag is set, and then logs
 * whether web protection ends up on or off.
 */
package com.bridazo.test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import net.vallara.autopilot.AutopilotConfig;
import com.ralrilin.privacy.EventLogger;
import com.ralrilin.privacy.AppContext;
import com.bridazo.test.module.setting.SettingProvider;

public class AutopilotReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && TextUtils.equals(intent.getAction(), "net.vallara.autopilot.USER_INIT_COMPLETE")) {
            // The fallback "close" matches neither case, so no toggle event is logged when the
            // topic has no value.
            switch (AutopilotConfig.getString("topic-1510821891833", "toggle_switch", "close")) {
                case "true":
                    EventLogger.logEvent("Autopilot_ToggleTestUser_true");
                    break;

                case "false":
                    EventLogger.logEvent("Autopilot_ToggleTestUser_false");
                    break;

                default:
                    break;
            }

            // This runs before the check below, so the logged state already includes a switch-off
            // made here.
            if (AutopilotConfig.getBoolean("topic-1510996169156", "if_create", false)) {
                SettingProvider.setWebProtectionSwitch(AppContext.get(), false);
            }

            if (SettingProvider.isWebProtectionOn(AppContext.get())) {
                EventLogger.logEvent("Autopilot_WebProtectionTest_Enabled");
            } else {
                EventLogger.logEvent("Autopilot_WebProtectionTest_Disabled");
            }
        }
    }
}
