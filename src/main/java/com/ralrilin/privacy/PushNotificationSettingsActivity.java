/*
 * Screen of switches that turn individual push notification types on or off. Each switch is loaded
 * from PrivacySettingsProvider in onCreate. Each row's click listener flips its switch and writes
 * the new value back; only when a switch goes from on to off does it log an event naming the
 * feature. The call assistant row is the exception: it is hidden and writes to its own
 * PreferenceStore entry instead. Nothing is reloaded on resume, so values are read once per
 * creation.
 */
package com.ralrilin.privacy;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;

public class PushNotificationSettingsActivity extends DialogActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cq);
        Toolbar toolbar = (Toolbar) findViewById(R.id.and);
        setSupportActionBar(toolbar);
        e().a().a(true);
        // Back arrow taps close the screen directly through this listener.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The switches are final so the anonymous listeners below can capture them; each is
        // toggled by a separate row view found below.
        final SwitchCompat boostSwitch = (SwitchCompat) findViewById(R.id.agk);
        final SwitchCompat junkSwitch = (SwitchCompat) findViewById(R.id.agy);
        final SwitchCompat cpuSwitch = (SwitchCompat) findViewById(R.id.ags);
        final SwitchCompat batterySwitch = (SwitchCompat) findViewById(R.id.agi);
        final SwitchCompat abnormalDataSwitch = (SwitchCompat) findViewById(R.id.agg);
        final SwitchCompat fullScanSwitch = (SwitchCompat) findViewById(R.id.agu);
        final SwitchCompat gameBoosterSwitch = (SwitchCompat) findViewById(R.id.agw);
        final SwitchCompat securitySwitch = (SwitchCompat) findViewById(R.id.ah0);
        final SwitchCompat wifiBoostSwitch = (SwitchCompat) findViewById(R.id.ah2);
        final SwitchCompat browsingHistorySwitch = (SwitchCompat) findViewById(R.id.agm);
        final SwitchCompat clipboardSwitch = (SwitchCompat) findViewById(R.id.agq);
        final SwitchCompat callAssistantSwitch = (SwitchCompat)findViewById(R.id.ago);

        // Eleven of the twelve switches are initialised here; the call assistant switch keeps its
        // layout default.
        boostSwitch.setChecked(PrivacySettingsProvider.isNotificationBoostSwitchOn(this));
        junkSwitch.setChecked(PrivacySettingsProvider.isNotificationJunkSwitchOn(this));
        cpuSwitch.setChecked(PrivacySettingsProvider.isNotificationCpuSwitchOn(this));
        batterySwitch.setChecked(PrivacySettingsProvider.isNotificationBatterySwitchOn(this));
        abnormalDataSwitch.setChecked(PrivacySettingsProvider.isNotificationAbnormalDataUsageSwitchOn(this));
        fullScanSwitch.setChecked(PrivacySettingsProvider.isNotificationFullScanSwitchOn(this));
        gameBoosterSwitch.setChecked(PrivacySettingsProvider.isNotificationGameBoosterSwitchOn(this));
        securitySwitch.setChecked(PrivacySettingsProvider.isNotificationSecuritySwitchOn(this));
        wifiBoostSwitch.setChecked(PrivacySettingsProvider.isNotificationWifiBoostSwitchOn(this));
        browsingHistorySwitch.setChecked(PrivacySettingsProvider.isNotificationBrowsingHistorySwitchOn(this));
        clipboardSwitch.setChecked(PrivacySettingsProvider.isNotificationClipboardSwitchOn(this));

        View callAssistantRow = findViewById(R.id.agn);
        // The row is hidden, so its listener below only runs if the row is made visible again.
        callAssistantRow.setVisibility(View.GONE);
        callAssistantRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the switch and stores the new value as a boolean under
                // PREF_KEY_CALL_LOG_PUSH in the named store. The store is obtained with the
                // application context rather than this activity, and no event is logged here.
                boolean on = callAssistantSwitch.isChecked();
                callAssistantSwitch.setChecked(!on);
                boolean newValue = !on;
                PreferenceStore.get(AppContext.getContext(), "optimizer_call_assistant_setting")
                        .putBoolean("PREF_KEY_CALL_LOG_PUSH", newValue);
            }
        });

        findViewById(R.id.agj).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // on is read before the flip, so it holds the old state. A tap on a checked switch
                // gives on=true, stores false and logs the off event with FeatureName Boost; a tap
                // on an unchecked switch stores true and logs nothing.
                boolean on = boostSwitch.isChecked();
                boostSwitch.setChecked(!on);
                PrivacySettingsProvider.setNotificationBoostSwitch(PushNotificationSettingsActivity.this, !on);
                if (on) {
                    // The parameters go as a flat array of name then value, here one pair.
                    EventTracker.logEventWithParams("Push_NotificationSettings_Off_Clicked", new String[]{"FeatureName", "Boost"});
                }
            }
        });

        findViewById(R.id.agx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle pattern as the boost row, stored through the junk setting and logged
                // as "Junk".
                boolean on = junkSwitch.isChecked();
                junkSwitch.setChecked(!on);
                PrivacySettingsProvider.setNotificationJunkSwitch(PushNotificationSettingsActivity.this, !on);
                if (on) {
                    EventTracker.logEventWithParams("Push_NotificationSettings_Off_Clicked", new String[]{"FeatureName", "Junk"});
                }
            }
        });

        findViewById(R.id.agr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean on = cpuSwitch.isChecked();
                cpuSwitch.setChecked(!on);
                PrivacySettingsProvider.setNotificationCpuSwitch(PushNotificationSettingsActivity.this, !on);
                if (on) {
                    EventTracker.logEventWithParams("Push_NotificationSettings_Off_Clicked", new String[]{"FeatureName", "CPU"});
                }
            }
        });

        findViewById(R.id.agh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Battery row: stored via setNotificationBatterySwitch and logged as "Battery"
                // when turned off.
                boolean on = batterySwitch.isChecked();
                batterySwitch.setChecked(!on);
                PrivacySettingsProvider.setNotificationBatterySwitch(PushNotificationSettingsActivity.this, !on);
                if (on) {
                    EventTracker.logEventWithParams("Push_NotificationSettings_Off_Clicked", new String[]{"FeatureName", "Battery"});
                }
            }
        });

        View dataThievesRow = findViewById(R.id.agf);
        // This row is made visible in code, whatever its default visibility in the layout.
        dataThievesRow.setVisibility(View.VISIBLE);
        dataThievesRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean on = abnormalDataSwitch.isChecked();
                abnormalDataSwitch.setChecked(!on);
                // The setting is named abnormal data usage, but the event reports it as
                // "DataThieves".
                PrivacySettingsProvider.setNotificationAbnormalDataUsageSwitch(PushNotificationSettingsActivity.this, !on);
                if (on) {
                    EventTracker.logEventWithParams("Push_NotificationSettings_Off_Clicked", new String[]{"FeatureName", "DataThieves"});
                }
            }
        });

        // Made visible, with no listener of its own attached here.
        findViewById(R.id.ag3).setVisibility(View.VISIBLE);

        findViewById(R.id.agv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Game booster toggle; the event value is "GameBoost", not the switch's name.
                boolean on = gameBoosterSwitch.isChecked();
                gameBoosterSwitch.setChecked(!on);
                PrivacySettingsProvider.setNotificationGameBoosterSwitch(PushNotificationSettingsActivity.this, !on);
                if (on) {
                    EventTracker.logEventWithParams("Push_NotificationSettings_Off_Clicked", new String[]{"FeatureName", "GameBoost"});
                }
            }
        });

        findViewById(R.id.agz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean on = securitySwitch.isChecked();
                securitySwitch.setChecked(!on);
                // A tap that turns security notifications off logs FeatureName Security; turning
                // them on only writes true.
                PrivacySettingsProvider.setNotificationSecuritySwitch(PushNotificationSettingsActivity.this, !on);
                if (on) {
                    EventTracker.logEventWithParams("Push_NotificationSettings_Off_Clicked", new String[]{"FeatureName", "Security"});
                }
            }
        });

        View wifiBoostRow = findViewById(R.id.ah1);
        wifiBoostRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean on = wifiBoostSwitch.isChecked();
                wifiBoostSwitch.setChecked(!on);
                PrivacySettingsProvider.setNotificationWifiBoostSwitch(PushNotificationSettingsActivity.this, !on);
                if (on) {
                    EventTracker.logEventWithParams("Push_NotificationSettings_Off_Clicked", new String[]{"FeatureName", "WifiBoost"});
                }
            }
        });
        // Visibility is set after the listener; the order does not matter, since the two calls are
        // independent.
        wifiBoostRow.setVisibility(View.VISIBLE);
        // Shown together with the Wi-Fi boost row.
        findViewById(R.id.ar2).setVisibility(View.VISIBLE);

        findViewById(R.id.agl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean on = browsingHistorySwitch.isChecked();
                browsingHistorySwitch.setChecked(!on);
                // Browsing history toggle, logged as "BrowsingHistory" when turned off.
                PrivacySettingsProvider.setNotificationBrowsingHistorySwitch(PushNotificationSettingsActivity.this, !on);
                if (on) {
                    EventTracker.logEventWithParams("Push_NotificationSettings_Off_Clicked", new String[]{"FeatureName", "BrowsingHistory"});
                }
            }
        });

        findViewById(R.id.agp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean on = clipboardSwitch.isChecked();
                clipboardSwitch.setChecked(!on);
                // Last row: the clipboard toggle keeps the read, flip, store, log order, so on
                // still holds the old state when deciding whether to log.
                PrivacySettingsProvider.setNotificationClipboardSwitch(PushNotificationSettingsActivity.this, !on);
                if (on) {
                    EventTracker.logEventWithParams("Push_NotificationSettings_Off_Clicked", new String[]{"FeatureName", "Clipboard"});
                }
            }
        });
    }
}
