/*
 * Shows a list of on/off switches, one per notification category, most backed by a getter and
 * setter pair in SettingProvider. onCreate loads the stored values into the switches once, then
 * gives the rows click listeners. Each listener flips its switch, saves the new state and, only
 * when the feature was just turned off, logs an analytics event naming that feature. The switches
 * are loaded only in onCreate, so values changed elsewhere while this screen stays open are not
 * shown until it is created again.
 */
package com.bridazo.test.module.setting;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.tormerio.app.framework.HSApplication;
import com.ralrilin.privacy.PreferenceStore;
import com.ralrilin.privacy.BaseActivity2;
import com.bridazo.test.util.AnalyticsLogger;
import com.ralrilin.privacy.R;

public class SettingNotificationActivity extends BaseActivity2
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dh);

        final Toolbar toolbar = findViewById(com.facebook.ads.R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The navigation icon finishes the activity directly through this listener instead of
        // through onOptionsItemSelected.
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View v)
            {
                SettingNotificationActivity.this.finish();
            }
        });

        // The switches are local finals so the anonymous listeners below can capture them.
        final SwitchCompat boostSwitch = findViewById(R.id.auw);
        final SwitchCompat junkSwitch = findViewById(R.id.ava);
        final SwitchCompat cpuSwitch = findViewById(R.id.av5);
        final SwitchCompat batterySwitch = findViewById(R.id.auu);
        final SwitchCompat dataUsageSwitch = findViewById(R.id.aus);
        final SwitchCompat gameBoosterSwitch = findViewById(R.id.av9);
        final SwitchCompat securitySwitch = findViewById(R.id.avc);
        final SwitchCompat wifiBoostSwitch = findViewById(R.id.ave);
        final SwitchCompat browsingHistorySwitch = findViewById(R.id.auz);
        final SwitchCompat clipboardSwitch = findViewById(R.id.av3);
        final SwitchCompat callLogSwitch = findViewById(R.id.av1);
        final SwitchCompat fullScanSwitch = findViewById(R.id.av7);

        boostSwitch.setChecked(SettingProvider.isNotificationBoostOn(this));
        junkSwitch.setChecked(SettingProvider.isNotificationJunkOn(this));
        cpuSwitch.setChecked(SettingProvider.isNotificationCpuOn(this));
        batterySwitch.setChecked(SettingProvider.isNotificationBatteryOn(this));
        dataUsageSwitch.setChecked(SettingProvider.isNotificationAbnormalDataUsageOn(this));
        fullScanSwitch.setChecked(SettingProvider.isNotificationFullScanOn(this));
        gameBoosterSwitch.setChecked(SettingProvider.isNotificationGameBoosterOn(this));
        securitySwitch.setChecked(SettingProvider.isNotificationSecurityOn(this));
        wifiBoostSwitch.setChecked(SettingProvider.isNotificationWifiBoostOn(this));
        browsingHistorySwitch.setChecked(SettingProvider.isNotificationBrowsingHistoryOn(this));
        clipboardSwitch.setChecked(SettingProvider.isNotificationClipboardOn(this));

        View callLogRow = findViewById(R.id.av0);
        // Hidden as soon as it is found; the listener below only runs if the row is made visible.
        callLogRow.setVisibility(View.GONE);
        callLogRow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View v)
            {
                // isOn is inverted after the flip, so it holds the new state: a switch that showed
                // on stores false.
                boolean isOn = callLogSwitch.isChecked();
                callLogSwitch.setChecked(!isOn);
                isOn = !isOn;

                // Unlike the other rows, this value goes to PreferenceStore under the
                // "optimizer_call_assistant_setting" store and the PREF_KEY_CALL_LOG_PUSH key, and
                // no event is logged.
                PreferenceStore.get(HSApplication.getContext(), "optimizer_call_assistant_setting").putBoolean("PREF_KEY_CALL_LOG_PUSH", isOn);
            }
        });

        findViewById(R.id.auv).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View v)
            {
                // isOn holds the state before the tap. The switch and storage get !isOn, and the
                // event fires only when isOn was true, that is, when the user turned the feature
                // off.
                final boolean isOn = boostSwitch.isChecked();
                boostSwitch.setChecked(!isOn);
                SettingProvider.setNotificationBoostSwitch(SettingNotificationActivity.this, !isOn);

                if (isOn)
                {
                    // Every row logs the same event name with its own FeatureName value, "Boost"
                    // here, so reports can tell the switches apart.
                    AnalyticsLogger.logEvent("Push_NotificationSettings_Off_Clicked", "FeatureName", "Boost");
                }
            }
        });

        findViewById(R.id.av_).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View v)
            {
                final boolean isOn = junkSwitch.isChecked();
                junkSwitch.setChecked(!isOn);
                SettingProvider.setNotificationJunkSwitch(SettingNotificationActivity.this, !isOn);

                if (isOn)
                {
                    AnalyticsLogger.logEvent("Push_NotificationSettings_Off_Clicked", "FeatureName", "Junk");
                }
            }
        });

        findViewById(R.id.av4).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View v)
            {
                final boolean isOn = cpuSwitch.isChecked();
                cpuSwitch.setChecked(!isOn);
                SettingProvider.setNotificationCpuSwitch(SettingNotificationActivity.this, !isOn);

                if (isOn)
                {
                    AnalyticsLogger.logEvent("Push_NotificationSettings_Off_Clicked", "FeatureName", "CPU");
                }
            }
        });

        findViewById(R.id.aut).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View v)
            {
                final boolean isOn = batterySwitch.isChecked();
                batterySwitch.setChecked(!isOn);
                SettingProvider.setNotificationBatterySwitch(SettingNotificationActivity.this, !isOn);

                if (isOn)
                {
                    AnalyticsLogger.logEvent("Push_NotificationSettings_Off_Clicked", "FeatureName", "Battery");
                }
            }
        });

        // row is reused for later rows. Each listener is attached before the variable is
        // reassigned, so reassigning it does not change earlier listeners.
        View row =  findViewById(R.id.aur);
        row.setVisibility(View.VISIBLE);
        row.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View v)
            {
                boolean isOn = dataUsageSwitch.isChecked();
                dataUsageSwitch.setChecked(!isOn);
                SettingProvider.setNotificationAbnormalDataUsageSwitch(SettingNotificationActivity.this, !isOn);

                if (isOn)
                {
                    // The feature name logged for the abnormal data usage switch is "DataThieves",
                    // not a name derived from its setter, so analytics queries must use this
                    // string.
                    AnalyticsLogger.logEvent("Push_NotificationSettings_Off_Clicked", "FeatureName", "DataThieves");
                }
            }
        });


        // Made visible in code regardless of the layout's initial visibility.
        findViewById(R.id.au_).setVisibility(View.VISIBLE);

        findViewById(R.id.av8).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View v)
            {
                final boolean isOn = gameBoosterSwitch.isChecked();
                gameBoosterSwitch.setChecked(!isOn);
                SettingProvider.setNotificationGameBoosterSwitch(SettingNotificationActivity.this, !isOn);

                if (isOn)
                {
                    // Turning the game booster off logs FeatureName "GameBoost".
                    AnalyticsLogger.logEvent("Push_NotificationSettings_Off_Clicked", "FeatureName", "GameBoost");
                }
            }
        });

        findViewById(R.id.avb).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View v)
            {
                final boolean isOn = securitySwitch.isChecked();
                securitySwitch.setChecked(!isOn);
                SettingProvider.setNotificationSecuritySwitch(SettingNotificationActivity.this, !isOn);

                if (isOn)
                {
                    // Same before-tap check as the other rows; turning security on logs nothing.
                    AnalyticsLogger.logEvent("Push_NotificationSettings_Off_Clicked", "FeatureName", "Security");
                }
            }
        });

        row = findViewById(R.id.avd);
        row.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View v)
            {
                final boolean isOn = wifiBoostSwitch.isChecked();
                wifiBoostSwitch.setChecked(!isOn);
                SettingProvider.setNotificationWifiBoostSwitch(SettingNotificationActivity.this, !isOn);

                if (isOn)
                {
                    AnalyticsLogger.logEvent("Push_NotificationSettings_Off_Clicked", "FeatureName", "WifiBoost");
                }
            }
        });
        // Visibility is set after the listener here, and the order does not matter because neither
        // call depends on the other.
        row.setVisibility(View.VISIBLE);


        // Another view forced visible in code, whatever the layout sets.
        findViewById(R.id.b7p).setVisibility(View.VISIBLE);

        findViewById(R.id.auy).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View v)
            {
                final boolean isOn = browsingHistorySwitch.isChecked();
                browsingHistorySwitch.setChecked(!isOn);
                SettingProvider.setNotificationBrowsingHistorySwitch(SettingNotificationActivity.this, !isOn);

                if (isOn)
                {
                    // Only the off transition for browsing history is logged, with FeatureName
                    // "BrowsingHistory".
                    AnalyticsLogger.logEvent("Push_NotificationSettings_Off_Clicked", "FeatureName", "BrowsingHistory");
                }
            }
        });

        findViewById(R.id.av2).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View v)
            {
                // Same flip, save and log-on-off pattern as the boost row, for the clipboard
                // category.
                final boolean isOn = clipboardSwitch.isChecked();
                clipboardSwitch.setChecked(!isOn);
                SettingProvider.setNotificationClipboardSwitch(SettingNotificationActivity.this, !isOn);

                if (isOn)
                {
                    AnalyticsLogger.logEvent("Push_NotificationSettings_Off_Clicked", "FeatureName", "Clipboard");
                }
            }
        });
    }
}
