package com.ralrilin.privacy;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.tormerio.commons.utils.ContentProviderHelper;

import java.util.Locale;

/**
 * The class is both the client (the static helpers) and the provider (the instance methods). The
 * static helpers never open the store themselves, so a value written from any process is read back
 * through the same call() path.
 */
public class DeviceUtils extends ContentProvider {
    /**
     * A null reply from the helper yields false, even though the provider's own default for an
     * unset APK removal key is true. The result can therefore differ depending on whether the
     * provider answered.
     */
    public static boolean isApkRemovalSwitchOn(Context context) {
        Bundle bundle = ContentProviderHelper.call(getBaseUri(context), "METHOD_GET_APK_REMOVAL_SWITCH", null, null);
        return bundle != null && bundle.getBoolean("KEY_IS_OPEN");
    }

    /**
     * Same pattern as the APK removal reader: a null reply gives false, while an unset key reads
     * true on the provider side.
     */
    public static boolean isResidualJunkSwitchOn(Context context) {
        Bundle bundle = ContentProviderHelper.call(getBaseUri(context), "METHOD_GET_RESIDUAL_JUNK_SWITCH", null, null);
        return bundle != null && bundle.getBoolean("KEY_IS_OPEN");
    }

    private static Uri getBaseUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".setting/");
    }

    public static Uri getSettingUri(Context context, String path) {
        return Uri.parse("content://" + context.getPackageName() + ".setting/" + path);
    }

    /**
     * The provider stores the value and fires the PATH_NOTIFICATION_TOGGLE_SWITCH notification
     * itself, so this helper sends no notification of its own.
     */
    public static void setNotificationToggleSwitch(Context context, boolean isOpen) {
        Bundle extras = new Bundle();
        extras.putBoolean("KEY_IS_OPEN", isOpen);
        ContentProviderHelper.call(getBaseUri(context), "METHOD_SET_NOTIFICATION_TOGGLE_SWITCH", null, extras);
    }

    /**
     * Passes its arguments unchanged to setSmartChargingSwitch, so closing through this method
     * also records the user-closed flag.
     */
    public static void setSmartChargingSwitchAndModule(Context context, boolean isOpen, int lastModuleType) {
        setSmartChargingSwitch(context, isOpen, lastModuleType);
    }

    /**
     * A null reply gives false. When nothing is stored, the provider answers with a RemoteConfig2
     * value whose last argument is true, not with a fixed constant.
     */
    public static boolean isNotificationToggleSwitchOn(Context context) {
        Bundle bundle = ContentProviderHelper.call(getBaseUri(context), "METHOD_GET_NOTIFICATION_TOGGLE_SWITCH", null, null);
        return bundle != null && bundle.getBoolean("KEY_IS_OPEN");
    }

    /**
     * Returns -1 both for a null reply and, through the provider's own default, for a module type
     * that was never stored, so callers cannot tell these two cases apart.
     */
    public static int getSmartChargingLastModuleType(Context context) {
        Bundle bundle = ContentProviderHelper.call(getBaseUri(context), "METHOD_GET_SMART_CHARGING_SWITCH_LAST_SETTING_MODULE", null, null);
        return bundle == null ? -1 : bundle.getInt("KEY_MODULE_TYPE");
    }

    /**
     * The provider, not this helper, records the user-closed flag when isOpen is false, and it
     * also fires the PATH_SMART_LOCKER_SWITCH notification.
     */
    public static void setSmartLockerSwitch(Context context, boolean isOpen) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_IS_OPEN", isOpen);
        ContentProviderHelper.call(getBaseUri(context), "METHOD_SET_SMART_LOCKER_SWITCH", null, bundle);
    }

    /**
     * Makes two provider calls in sequence. The first stores the switch and the module type
     * together and fires PATH_SMART_CHARGING_SWITCH. Only on close does a second call set the
     * user-closed flag. For isOpen=false and lastModuleType=2, the store ends with the switch
     * false, module 2 and closed-before true. The change notification is sent before the flag is
     * written.
     */
    public static void setSmartChargingSwitch(Context context, boolean isOpen, int lastModuleType) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_IS_OPEN", isOpen);
        bundle.putInt("KEY_MODULE_TYPE", lastModuleType);
        ContentProviderHelper.call(getBaseUri(context), "METHOD_SET_SMART_CHARGING_SWITCH", null, bundle);
        // The flag is only ever written as true here, and opening the switch later does not clear
        // it.
        if (!isOpen) {
            Bundle closedBundle = new Bundle();
            closedBundle.putBoolean("KEY_IS_CLOSED", true);
            ContentProviderHelper.call(getBaseUri(context), "METHOD_SET_SMART_CHARGING_USER_CLOSED_BEFORE", null, closedBundle);
        }
    }

    /**
     * Logs an EventTracker event named charging_report_on or charging_report_off before storing
     * the value. The provider case for this method sends no notification, so this helper fires
     * PATH_CHARGING_REPORT_SWITCH itself once the write call returns.
     */
    public static void setChargingReportSwitch(Context context, boolean isOpen) {
        Bundle extras = new Bundle();
        extras.putBoolean("KEY_IS_OPEN", isOpen);
        EventTracker.logEvent(isOpen ? "charging_report_on" : "charging_report_off");
        ContentProviderHelper.call(getBaseUri(context), "METHOD_SET_CHARGING_REPORT_SWITCH", null, extras);
        context.getContentResolver().notifyChange(getSettingUri(context, "PATH_CHARGING_REPORT_SWITCH"), null);
    }

    /**
     * The provider reads PREF_KEY_SMART_LOCKER_SWITCH_NEW with a default of false, so both an
     * unset switch and a null reply give false.
     */
    public static boolean isSmartLockerSwitchOn(Context context) {
        Bundle bundle = ContentProviderHelper.call(getBaseUri(context), "METHOD_GET_SMART_LOCKER_SWITCH", null, null);
        return bundle != null && bundle.getBoolean("KEY_IS_OPEN");
    }

    /**
     * Once a value is written under KEY_IS_CELSIUS, the locale-based default computed in call() no
     * longer applies.
     */
    public static void setTemperatureUnitCelsius(Context context, boolean useCelsius) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_IS_CELSIUS", useCelsius);
        ContentProviderHelper.call(getBaseUri(context), "METHOD_SET_TEMPERATURE_UNIT_FLAG", null, bundle);
    }

    /**
     * Becomes true once the smart locker switch has been written with either value, and is false
     * on a null reply.
     */
    public static boolean wasSmartLockerOpenedBefore(Context context) {
        Bundle bundle = ContentProviderHelper.call(getBaseUri(context), "METHOD_GET_SMART_LOCKER_OPENED_BEFORE", null, null);
        return bundle != null && bundle.getBoolean("KEY_WAS_OPENED");
    }

    /**
     * Neither this helper nor the provider case sends a change notification for this switch.
     */
    public static void setNotificationBoostSwitch(Context context, boolean isOpen) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_IS_OPEN", isOpen);
        ContentProviderHelper.call(getBaseUri(context), "METHOD_SET_NOTIFICATION_BOOST_SWITCH", null, bundle);
    }

    /**
     * The provider default is false, so smart charging reads as off until setSmartChargingSwitch
     * stores true.
     */
    public static boolean isSmartChargingSwitchOn(Context context) {
        Bundle bundle = ContentProviderHelper.call(getBaseUri(context), "METHOD_GET_SMART_CHARGING_SWITCH", null, null);
        return bundle != null && bundle.getBoolean("KEY_IS_OPEN");
    }

    /**
     * Like the other notification setters that follow, this sends only KEY_IS_OPEN and fires no
     * change notification.
     */
    public static void setNotificationJunkSwitch(Context context, boolean isOpen) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_IS_OPEN", isOpen);
        ContentProviderHelper.call(getBaseUri(context), "METHOD_SET_NOTIFICATION_JUNK_SWITCH", null, bundle);
    }

    /**
     * Becomes true the first time setSmartChargingSwitch runs, whichever value it wrote.
     */
    public static boolean wasSmartChargingOpenedBefore(Context context) {
        Bundle bundle = ContentProviderHelper.call(getBaseUri(context), "METHOD_GET_SMART_CHARGING_OPENED_BEFORE", null, null);
        return bundle != null && bundle.getBoolean("KEY_WAS_OPENED");
    }

    public static void setNotificationCpuSwitch(Context context, boolean isOpen) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_IS_OPEN", isOpen);
        ContentProviderHelper.call(getBaseUri(context), "METHOD_SET_NOTIFICATION_CPU_SWITCH", null, bundle);
    }

    /**
     * Only the METHOD_SET_CHARGING_FULL_POWER_NOTICE_SWITCH case of call() writes this key. While
     * it is unset, the provider answers true, but a null reply here still gives false.
     */
    public static boolean isChargingFullPowerNoticeOn(Context context) {
        Bundle bundle = ContentProviderHelper.call(getBaseUri(context), "METHOD_GET_CHARGING_FULL_POWER_NOTICE_SWITCH", null, null);
        return bundle != null && bundle.getBoolean("KEY_IS_OPEN");
    }

    public static void setNotificationBatterySwitch(Context context, boolean isOpen) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_IS_OPEN", isOpen);
        ContentProviderHelper.call(getBaseUri(context), "METHOD_SET_NOTIFICATION_BATTERY_SWITCH", null, bundle);
    }

    /**
     * Works like the full-power notice reader: the provider default is true, and only the
     * METHOD_SET_BATTERY_HIGH_TEMPERATURE_NOTICE_SWITCH case writes the key.
     */
    public static boolean isBatteryHighTemperatureNoticeOn(Context context) {
        Bundle bundle = ContentProviderHelper.call(getBaseUri(context), "METHOD_GET_BATTERY_HIGH_TEMPERATURE_NOTICE_SWITCH", null, null);
        return bundle != null && bundle.getBoolean("KEY_IS_OPEN");
    }

    public static void setNotificationAbnormalDataUsageSwitch(Context context, boolean isOpen) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_IS_OPEN", isOpen);
        ContentProviderHelper.call(getBaseUri(context), "METHOD_SET_NOTIFICATION_ABNORMAL_DATA_USAGE_SWITCH", null, bundle);
    }

    /**
     * The provider default is false, so an unset switch and a null reply both give false.
     */
    public static boolean isChargingReportOn(Context context) {
        Bundle bundle = ContentProviderHelper.call(getBaseUri(context), "METHOD_GET_CHARGING_REPORT_SWITCH", null, null);
        new StringBuilder("isChargingReportOpened(), bundle = ").append(bundle);
        return bundle != null && bundle.getBoolean("KEY_IS_OPEN");
    }

    public static void setNotificationGameBoosterSwitch(Context context, boolean isOpen) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_IS_OPEN", isOpen);
        ContentProviderHelper.call(getBaseUri(context), "METHOD_SET_NOTIFICATION_GAME_BOOSTER_SWITCH", null, bundle);
    }

    /**
     * Unlike the other readers, a null reply yields true, meaning Celsius. With nothing stored,
     * the provider compares the default locale to Locale.US: en_US gives false, while en_GB or
     * fr_FR gives true.
     */
    public static boolean isCelsiusTemperatureUnit(Context context) {
        Bundle bundle = ContentProviderHelper.call(getBaseUri(context), "METHOD_IS_CELSIUS_TEMPERATURE_UNIT", null, null);
        return bundle == null || bundle.getBoolean("KEY_IS_CELSIUS");
    }

    /**
     * Returns 0 for a null reply, which matches the provider's default for an unset mode. Only the
     * METHOD_SET_SCHEDULED_SCAN_FLAG case of call() writes the mode, and it notifies on
     * PATH_SECURITY_SCHEDULED_SCAN_UNIT_SWITCH.
     */
    public static int getScheduledScanMode(Context context) {
        Bundle bundle = ContentProviderHelper.call(getBaseUri(context), "METHOD_GET_SCHEDULED_SCAN_FLAG", null, null);
        return bundle == null ? 0 : bundle.getInt("KEY_SCHEDULED_MODE_TYPE");
    }

    /**
     * The provider stores this switch under PREF_KEY_NOTIFICATION_DATABASE_UPDATE_SWITCH, so any
     * code that reads that preference key directly sees the same value.
     */
    public static void setNotificationSecuritySwitch(Context context, boolean isOpen) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_IS_OPEN", isOpen);
        ContentProviderHelper.call(getBaseUri(context), "METHOD_SET_NOTIFICATION_SECURITY_SWITCH", null, bundle);
    }

    public static void setNotificationWifiBoostSwitch(Context context, boolean isOpen) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_IS_OPEN", isOpen);
        ContentProviderHelper.call(getBaseUri(context), "METHOD_SET_NOTIFICATION_WIFI_BOOST_SWITCH", null, bundle);
    }

    public static boolean isNotificationBoostSwitchOn(Context context) {
        Bundle bundle = ContentProviderHelper.call(getBaseUri(context), "METHOD_GET_NOTIFICATION_BOOST_SWITCH", null, null);
        return bundle != null && bundle.getBoolean("KEY_IS_OPEN");
    }

    public static void setNotificationBrowsingHistorySwitch(Context context, boolean isOpen) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_IS_OPEN", isOpen);
        ContentProviderHelper.call(getBaseUri(context), "METHOD_SET_NOTIFICATION_BROWSING_HISTORY_SWITCH", null, bundle);
    }

    /**
     * The provider default for every notification-feature switch is true, so these readers return
     * false only when the switch is stored as false or the reply is null.
     */
    public static boolean isNotificationJunkSwitchOn(Context context) {
        Bundle bundle = ContentProviderHelper.call(getBaseUri(context), "METHOD_GET_NOTIFICATION_JUNK_SWITCH", null, null);
        return bundle != null && bundle.getBoolean("KEY_IS_OPEN");
    }

    public static void setNotificationClipboardSwitch(Context context, boolean isOpen) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_IS_OPEN", isOpen);
        ContentProviderHelper.call(getBaseUri(context), "METHOD_SET_NOTIFICATION_CLIPBOARD_SWITCH", null, bundle);
    }

    public static boolean isNotificationCpuSwitchOn(Context context) {
        Bundle bundle = ContentProviderHelper.call(getBaseUri(context), "METHOD_GET_NOTIFICATION_CPU_SWITCH", null, null);
        return bundle != null && bundle.getBoolean("KEY_IS_OPEN");
    }

    /**
     * Stores the value, then fires PATH_CALL_REMINDER_SWITCH. The notify step takes both the
     * resolver and the URI from AppContext.get(), not from the context argument.
     */
    public static void setCallReminderSwitch(Context context, boolean isOpen) {
        Bundle extras = new Bundle();
        extras.putBoolean("KEY_IS_OPEN", isOpen);
        ContentProviderHelper.call(getBaseUri(context), "METHOD_SET_CALL_REMINDER_SWITCH", null, extras);
        AppContext.get().getContentResolver().notifyChange(getSettingUri(AppContext.get(), "PATH_CALL_REMINDER_SWITCH"), null);
    }

    public static boolean isNotificationBatterySwitchOn(Context context) {
        Bundle bundle = ContentProviderHelper.call(getBaseUri(context), "METHOD_GET_NOTIFICATION_BATTERY_SWITCH", null, null);
        return bundle != null && bundle.getBoolean("KEY_IS_OPEN");
    }

    /**
     * Unlike the call and message reminder setters, this one sends no change notification.
     */
    public static void setBlockerReminderSwitch(Context context, boolean isOpen) {
        Bundle extras = new Bundle();
        extras.putBoolean("KEY_IS_OPEN", isOpen);
        ContentProviderHelper.call(getBaseUri(context), "METHOD_SET_BLOCKER_REMINDER_SWITCH", null, extras);
    }

    public static boolean isNotificationAbnormalDataUsageSwitchOn(Context context) {
        Bundle bundle = ContentProviderHelper.call(getBaseUri(context), "METHOD_GET_NOTIFICATION_ABNORMAL_DATA_USAGE_SWITCH", null, null);
        return bundle != null && bundle.getBoolean("KEY_IS_OPEN");
    }

    public static void setMessageReminderSwitch(Context context, boolean isOpen) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_IS_OPEN", isOpen);
        ContentProviderHelper.call(getBaseUri(context), "METHOD_SET_MESSAGE_REMINDER_SWITCH", null, bundle);
        // The resolver comes from the context argument, while the URI's package name comes from
        // AppContext.get().
        context.getContentResolver().notifyChange(DeviceUtils.getSettingUri(AppContext.get(), "PATH_MESSAGE_REMINDER_SWITCH"), null);
    }

    /**
     * Only the METHOD_SET_NOTIFICATION_FULL_SCAN_SWITCH case of call() writes this key. While it
     * is unset, the provider answers true.
     */
    public static boolean isNotificationFullScanSwitchOn(Context context) {
        Bundle bundle = ContentProviderHelper.call(getBaseUri(context), "METHOD_GET_NOTIFICATION_FULL_SCAN_SWITCH", null, null);
        return bundle != null && bundle.getBoolean("KEY_IS_OPEN");
    }

    public static void setApkRemovalSwitch(Context context, boolean isOpen) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_IS_OPEN", isOpen);
        ContentProviderHelper.call(getBaseUri(context), "METHOD_SET_APK_REMOVAL_SWITCH", null, bundle);
    }

    public static boolean isNotificationGameBoosterSwitchOn(Context context) {
        Bundle bundle = ContentProviderHelper.call(getBaseUri(context), "METHOD_GET_NOTIFICATION_GAME_BOOSTER_SWITCH", null, null);
        return bundle != null && bundle.getBoolean("KEY_IS_OPEN");
    }

    public static void setResidualJunkSwitch(Context context, boolean isOpen) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_IS_OPEN", isOpen);
        ContentProviderHelper.call(getBaseUri(context), "METHOD_SET_RESIDUAL_JUNK_SWITCH", null, bundle);
    }

    public static boolean isNotificationSecuritySwitchOn(Context context) {
        Bundle bundle = ContentProviderHelper.call(getBaseUri(context), "METHOD_GET_NOTIFICATION_SECURITY_SWITCH", null, null);
        return bundle != null && bundle.getBoolean("KEY_IS_OPEN");
    }

    public static boolean isNotificationWifiBoostSwitchOn(Context context) {
        Bundle bundle = ContentProviderHelper.call(getBaseUri(context), "METHOD_GET_NOTIFICATION_WIFI_BOOST_SWITCH", null, null);
        return bundle != null && bundle.getBoolean("KEY_IS_OPEN");
    }

    public static boolean isNotificationBrowsingHistorySwitchOn(Context context) {
        Bundle bundle = ContentProviderHelper.call(getBaseUri(context), "METHOD_GET_NOTIFICATION_BROWSING_HISTORY_SWITCH", null, null);
        return bundle != null && bundle.getBoolean("KEY_IS_OPEN");
    }

    public static boolean isNotificationClipboardSwitchOn(Context context) {
        Bundle bundle = ContentProviderHelper.call(getBaseUri(context), "METHOD_GET_NOTIFICATION_CLIPBOARD_SWITCH", null, null);
        return bundle != null && bundle.getBoolean("KEY_IS_OPEN");
    }

    /**
     * The call, blocker and message reminder keys all default to false in the provider, so
     * reminders stay off until a setter or enableDefaultReminders stores true.
     */
    public static boolean isCallReminderSwitchOn(Context context) {
        Bundle bundle = ContentProviderHelper.call(getBaseUri(context), "METHOD_GET_CALL_REMINDER_SWITCH", null, null);
        return bundle != null && bundle.getBoolean("KEY_IS_OPEN");
    }

    public static boolean isBlockerReminderSwitchOn(Context context) {
        Bundle bundle = ContentProviderHelper.call(getBaseUri(context), "METHOD_GET_BLOCKER_REMINDER_SWITCH", null, null);
        return bundle != null && bundle.getBoolean("KEY_IS_OPEN");
    }

    public static boolean isMessageReminderSwitchOn(Context context) {
        Bundle bundle = ContentProviderHelper.call(getBaseUri(context), "METHOD_GET_MESSAGE_REMINDER_SWITCH", null, null);
        return bundle != null && bundle.getBoolean("KEY_IS_OPEN");
    }

    /**
     * Turns on the call and blocker reminders unconditionally, and the message reminder only when
     * RemoteConfig.isFeatureEnabled returns true. That check is given false as its first argument
     * and the key path Application, FeatureRelation, CallAssistant, MessageAssistant. The method
     * never turns a switch off, so a message reminder already stored keeps its value when the
     * check returns false.
     */
    public static void enableDefaultReminders(Context context) {
        DeviceUtils.setCallReminderSwitch(context, true);
        DeviceUtils.setBlockerReminderSwitch(context, true);
        // Each setter called here that notifies does so on its own, so this method adds no
        // notification of its own.
        if (RemoteConfig.isFeatureEnabled(false, new String[]{"Application", "FeatureRelation", "CallAssistant", "MessageAssistant"})) {
            DeviceUtils.setMessageReminderSwitch(context, true);
        }
    }

    /**
     * Dispatches on method alone; arg is never read. SET cases read extras, so extras must be
     * non-null for them, or extras.getBoolean throws NullPointerException. A null method also
     * throws from the String switch. An unknown method matches no case and gets an empty Bundle,
     * which the helpers read as false or 0, since Bundle.getBoolean and getInt default to those
     * values.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        // The store is looked up by name on every call rather than kept in a field, so the
        // provider instance itself holds no setting state.
        PreferenceStore store = PreferenceStore.get(getContext(), "optimizer_setting");
        switch (method) {
            case "METHOD_GET_NOTIFICATION_TOGGLE_SWITCH":
                // An unset toggle falls back to a remote-config value rather than a fixed
                // constant. Once any value is stored, the remote value is no longer consulted.
                result.putBoolean("KEY_IS_OPEN", store.getBoolean("PREF_KEY_NOTIFICATION_TOGGLE_SWITCH", RemoteConfig2.getBoolean("topic-1520586916958-31", "switch", true)));
                break;
            case "METHOD_SET_NOTIFICATION_TOGGLE_SWITCH":
                store.putBoolean("PREF_KEY_NOTIFICATION_TOGGLE_SWITCH", extras.getBoolean("KEY_IS_OPEN"));
                // The notification is sent after the preference write, so an observer woken by it
                // re-reads the value only once it has been stored.
                AppContext.get().getContentResolver().notifyChange(getSettingUri(getContext(), "PATH_NOTIFICATION_TOGGLE_SWITCH"), null);
                break;
            case "METHOD_GET_SMART_CHARGING_SWITCH":
                result.putBoolean("KEY_IS_OPEN", store.getBoolean("PREF_KEY_CHARGING_SCREEN_SWITCH", false));
                break;
            case "METHOD_SET_SMART_CHARGING_SWITCH":
                // The switch and the last module type are written together in one call, so the
                // stored module always belongs to the latest setter call, whether it opened or
                // closed the switch.
                store.putBoolean("PREF_KEY_CHARGING_SCREEN_SWITCH", extras.getBoolean("KEY_IS_OPEN"));
                store.putInt("PREF_KEY_CHARGING_SCREEN_SWITCH_LAST_SETTING_MODULE", extras.getInt("KEY_MODULE_TYPE"));
                AppContext.get().getContentResolver().notifyChange(getSettingUri(getContext(), "PATH_SMART_CHARGING_SWITCH"), null);
                break;
            case "METHOD_GET_SMART_CHARGING_OPENED_BEFORE":
                // "Opened before" means the switch has been set at some point, so it stays true
                // once the switch is closed again.
                result.putBoolean("KEY_WAS_OPENED", store.contains("PREF_KEY_CHARGING_SCREEN_SWITCH"));
                break;
            case "METHOD_SET_SMART_LOCKER_SWITCH":
                store.putBoolean("PREF_KEY_SMART_LOCKER_SWITCH_NEW", extras.getBoolean("KEY_IS_OPEN"));
                // Closing records the user-closed flag here inside the provider. No case in this
                // switch ever writes that flag as false.
                if (!extras.getBoolean("KEY_IS_OPEN")) {
                    store.putBoolean("PREF_KEY_SMART_LOCKER_USER_CLOSED_BEFORE", true);
                }
                AppContext.get().getContentResolver().notifyChange(getSettingUri(getContext(), "PATH_SMART_LOCKER_SWITCH"), null);
                break;
            case "METHOD_GET_SMART_LOCKER_SWITCH":
                result.putBoolean("KEY_IS_OPEN", store.getBoolean("PREF_KEY_SMART_LOCKER_SWITCH_NEW", false));
                break;
            case "METHOD_GET_SMART_LOCKER_OPENED_BEFORE":
                // Like smart charging, "opened before" means the switch key has been set at all.
                result.putBoolean("KEY_WAS_OPENED", store.contains("PREF_KEY_SMART_LOCKER_SWITCH_NEW"));
                break;
            // Web protection is reachable only by sending these method names directly, because
            // none of the static helpers here uses them. Writes notify on
            // PATH_WEB_PROTECTION_SWITCH, and an unset switch reads false.
            case "METHOD_SET_WEB_PROTECTION_SWITCH":
                store.putBoolean("PREF_KEY_WEB_PROTECTION_SWITCH", extras.getBoolean("KEY_IS_OPEN"));
                AppContext.get().getContentResolver().notifyChange(getSettingUri(getContext(), "PATH_WEB_PROTECTION_SWITCH"), null);
                break;
            case "METHOD_GET_WEB_PROTECTION_SWITCH":
                result.putBoolean("KEY_IS_OPEN", store.getBoolean("PREF_KEY_WEB_PROTECTION_SWITCH", false));
                break;
            case "METHOD_GET_SMART_CHARGING_SWITCH_LAST_SETTING_MODULE":
                // A stored value of -1 and a never-written key both come back as -1.
                result.putInt("KEY_MODULE_TYPE", store.getInt("PREF_KEY_CHARGING_SCREEN_SWITCH_LAST_SETTING_MODULE", -1));
                break;
            case "METHOD_GET_CHARGING_FULL_POWER_NOTICE_SWITCH":
                // An unset full-power notice reads as on. The SET case below stores the new value
                // without sending any notification.
                result.putBoolean("KEY_IS_OPEN", store.getBoolean("PREF_KEY_CHARGING_FULL_POWER_NOTICE_SWITCH", true));
                break;
            case "METHOD_SET_CHARGING_FULL_POWER_NOTICE_SWITCH":
                store.putBoolean("PREF_KEY_CHARGING_FULL_POWER_NOTICE_SWITCH", extras.getBoolean("KEY_IS_OPEN"));
                break;
            // Read by method name only. The flag is written by the second call that
            // setSmartChargingSwitch makes on close.
            case "METHOD_GET_SMART_CHARGING_USER_CLOSED_BEFORE":
                result.putBoolean("KEY_IS_CLOSED", store.getBoolean("PREF_KEY_CHARGING_SCREEN_USER_CLOSED_BEFORE", false));
                break;
            case "METHOD_SET_SYSTEM_SHORTCUT_CENTER_SWITCH":
                // The system shortcut center switch is stored under a key ending in OPENED and
                // defaults to false, with no notification on write.
                store.putBoolean("PREF_KEY_SYSTEM_SHORTCUT_CENTER_OPENED", extras.getBoolean("KEY_IS_OPEN"));
                break;
            case "METHOD_GET_SYSTEM_SHORTCUT_CENTER_SWITCH":
                result.putBoolean("KEY_IS_OPEN", store.getBoolean("PREF_KEY_SYSTEM_SHORTCUT_CENTER_OPENED", false));
                break;
            // Stores whatever KEY_IS_CLOSED carries; setSmartChargingSwitch always sends true
            // here.
            case "METHOD_SET_SMART_CHARGING_USER_CLOSED_BEFORE":
                store.putBoolean("PREF_KEY_CHARGING_SCREEN_USER_CLOSED_BEFORE", extras.getBoolean("KEY_IS_CLOSED"));
                break;
            case "METHOD_GET_SMART_LOCKER_USER_CLOSED_BEFORE":
                result.putBoolean("KEY_IS_CLOSED", store.getBoolean("PREF_KEY_SMART_LOCKER_USER_CLOSED_BEFORE", false));
                break;
            case "METHOD_GET_BATTERY_HIGH_TEMPERATURE_NOTICE_SWITCH":
                result.putBoolean("KEY_IS_OPEN", store.getBoolean("PREF_KEY_BATTERY_HIGH_TEMPERATURE_NOTICE_SWITCH", true));
                break;
            case "METHOD_SET_BATTERY_HIGH_TEMPERATURE_NOTICE_SWITCH":
                store.putBoolean("PREF_KEY_BATTERY_HIGH_TEMPERATURE_NOTICE_SWITCH", extras.getBoolean("KEY_IS_OPEN"));
                break;
            case "METHOD_GET_CHARGING_REPORT_SWITCH":
                result.putBoolean("KEY_IS_OPEN", store.getBoolean("PREF_KEY_CHARGING_REPORT_SWITCH", false));
                break;
            case "METHOD_SET_CHARGING_REPORT_SWITCH":
                store.putBoolean("PREF_KEY_CHARGING_REPORT_SWITCH", extras.getBoolean("KEY_IS_OPEN"));
                break;
            case "METHOD_IS_CELSIUS_TEMPERATURE_UNIT":
                // The default is computed at read time, so while nothing is stored, the answer
                // follows the current default locale and changes if that locale changes.
                result.putBoolean("KEY_IS_CELSIUS", store.getBoolean("PREF_KEY_TEMPERATURE_UNIT_IS_CELSIUS", !Locale.getDefault().equals(Locale.US)));
                break;
            case "METHOD_SET_TEMPERATURE_UNIT_FLAG":
                // Writes the Celsius flag and then notifies on PATH_TEMPERATURE_UNIT_SWITCH.
                store.putBoolean("PREF_KEY_TEMPERATURE_UNIT_IS_CELSIUS", extras.getBoolean("KEY_IS_CELSIUS"));
                AppContext.get().getContentResolver().notifyChange(getSettingUri(getContext(), "PATH_TEMPERATURE_UNIT_SWITCH"), null);
                break;
            case "METHOD_SET_SCHEDULED_SCAN_FLAG":
                // The scan mode is stored as an int taken from KEY_SCHEDULED_MODE_TYPE, with no
                // range check, so any int the caller sends is kept.
                store.putInt("PREF_KEY_SECURITY_SCHEDULED_SCAN_MODE", extras.getInt("KEY_SCHEDULED_MODE_TYPE"));
                AppContext.get().getContentResolver().notifyChange(getSettingUri(getContext(), "PATH_SECURITY_SCHEDULED_SCAN_UNIT_SWITCH"), null);
                break;
            case "METHOD_GET_SCHEDULED_SCAN_FLAG":
                result.putInt("KEY_SCHEDULED_MODE_TYPE", store.getInt("PREF_KEY_SECURITY_SCHEDULED_SCAN_MODE", 0));
                break;
            case "METHOD_SET_NOTIFICATION_BOOST_SWITCH":
                store.putBoolean("PREF_KEY_NOTIFICATION_BOOST_SWITCH", extras.getBoolean("KEY_IS_OPEN"));
                break;
            case "METHOD_GET_NOTIFICATION_BOOST_SWITCH":
                // Every notification-feature switch from the boost switch through the clipboard
                // switch reads true when unset, and their SET cases send no change notification.
                result.putBoolean("KEY_IS_OPEN", store.getBoolean("PREF_KEY_NOTIFICATION_BOOST_SWITCH", true));
                break;
            case "METHOD_SET_NOTIFICATION_JUNK_SWITCH":
                store.putBoolean("PREF_KEY_NOTIFICATION_JUNK_SWITCH", extras.getBoolean("KEY_IS_OPEN"));
                break;
            case "METHOD_GET_NOTIFICATION_JUNK_SWITCH":
                result.putBoolean("KEY_IS_OPEN", store.getBoolean("PREF_KEY_NOTIFICATION_JUNK_SWITCH", true));
                break;
            case "METHOD_SET_NOTIFICATION_CPU_SWITCH":
                store.putBoolean("PREF_KEY_NOTIFICATION_CPU_SWITCH", extras.getBoolean("KEY_IS_OPEN"));
                break;
            case "METHOD_GET_NOTIFICATION_CPU_SWITCH":
                result.putBoolean("KEY_IS_OPEN", store.getBoolean("PREF_KEY_NOTIFICATION_CPU_SWITCH", true));
                break;
            case "METHOD_SET_NOTIFICATION_BATTERY_SWITCH":
                store.putBoolean("PREF_KEY_NOTIFICATION_BATTERY_SWITCH", extras.getBoolean("KEY_IS_OPEN"));
                break;
            case "METHOD_GET_NOTIFICATION_BATTERY_SWITCH":
                result.putBoolean("KEY_IS_OPEN", store.getBoolean("PREF_KEY_NOTIFICATION_BATTERY_SWITCH", true));
                break;
            case "METHOD_SET_NOTIFICATION_ABNORMAL_DATA_USAGE_SWITCH":
                store.putBoolean("PREF_KEY_NOTIFICATION_ABNORMAL_DATA_USAGE_SWITCH", extras.getBoolean("KEY_IS_OPEN"));
                break;
            case "METHOD_GET_NOTIFICATION_ABNORMAL_DATA_USAGE_SWITCH":
                result.putBoolean("KEY_IS_OPEN", store.getBoolean("PREF_KEY_NOTIFICATION_ABNORMAL_DATA_USAGE_SWITCH", true));
                break;
            case "METHOD_SET_NOTIFICATION_FULL_SCAN_SWITCH":
                store.putBoolean("PREF_KEY_NOTIFICATION_FULL_SCAN_SWITCH", extras.getBoolean("KEY_IS_OPEN"));
                break;
            case "METHOD_GET_NOTIFICATION_FULL_SCAN_SWITCH":
                result.putBoolean("KEY_IS_OPEN", store.getBoolean("PREF_KEY_NOTIFICATION_FULL_SCAN_SWITCH", true));
                break;
            case "METHOD_SET_NOTIFICATION_GAME_BOOSTER_SWITCH":
                store.putBoolean("PREF_KEY_NOTIFICATION_GAME_BOOSTER_SWITCH", extras.getBoolean("KEY_IS_OPEN"));
                break;
            case "METHOD_GET_NOTIFICATION_GAME_BOOSTER_SWITCH":
                result.putBoolean("KEY_IS_OPEN", store.getBoolean("PREF_KEY_NOTIFICATION_GAME_BOOSTER_SWITCH", true));
                break;
            case "METHOD_SET_NOTIFICATION_SECURITY_SWITCH":
                // The security switch shares its preference key with the database update name, as
                // in the matching GET case below.
                store.putBoolean("PREF_KEY_NOTIFICATION_DATABASE_UPDATE_SWITCH", extras.getBoolean("KEY_IS_OPEN"));
                break;
            case "METHOD_GET_NOTIFICATION_SECURITY_SWITCH":
                result.putBoolean("KEY_IS_OPEN", store.getBoolean("PREF_KEY_NOTIFICATION_DATABASE_UPDATE_SWITCH", true));
                break;
            case "METHOD_SET_NOTIFICATION_WIFI_BOOST_SWITCH":
                store.putBoolean("PREF_KEY_NOTIFICATION_WIFI_BOOST_SWITCH", extras.getBoolean("KEY_IS_OPEN"));
                break;
            case "METHOD_GET_NOTIFICATION_WIFI_BOOST_SWITCH":
                result.putBoolean("KEY_IS_OPEN", store.getBoolean("PREF_KEY_NOTIFICATION_WIFI_BOOST_SWITCH", true));
                break;
            case "METHOD_SET_NOTIFICATION_BROWSING_HISTORY_SWITCH":
                store.putBoolean("PREF_KEY_NOTIFICATION_BROWSING_HISTORY_SWITCH", extras.getBoolean("KEY_IS_OPEN"));
                break;
            case "METHOD_GET_NOTIFICATION_BROWSING_HISTORY_SWITCH":
                result.putBoolean("KEY_IS_OPEN", store.getBoolean("PREF_KEY_NOTIFICATION_BROWSING_HISTORY_SWITCH", true));
                break;
            case "METHOD_SET_NOTIFICATION_CLIPBOARD_SWITCH":
                store.putBoolean("PREF_KEY_NOTIFICATION_CLIPBOARD_SWITCH", extras.getBoolean("KEY_IS_OPEN"));
                break;
            case "METHOD_GET_NOTIFICATION_CLIPBOARD_SWITCH":
                result.putBoolean("KEY_IS_OPEN", store.getBoolean("PREF_KEY_NOTIFICATION_CLIPBOARD_SWITCH", true));
                break;
            case "METHOD_SET_CALL_REMINDER_SWITCH":
                // Reminder switches are stored under keys ending in OPENED, and none of the
                // provider cases for them notifies. Only the client setters for call and message
                // reminders do.
                store.putBoolean("PREF_KEY_CALL_REMINDER_OPENED", extras.getBoolean("KEY_IS_OPEN"));
                break;
            case "METHOD_GET_CALL_REMINDER_SWITCH":
                result.putBoolean("KEY_IS_OPEN", store.getBoolean("PREF_KEY_CALL_REMINDER_OPENED", false));
                break;
            case "METHOD_SET_BLOCKER_REMINDER_SWITCH":
                store.putBoolean("PREF_KEY_BLOCKER_REMINDER_OPENED", extras.getBoolean("KEY_IS_OPEN"));
                break;
            case "METHOD_GET_BLOCKER_REMINDER_SWITCH":
                result.putBoolean("KEY_IS_OPEN", store.getBoolean("PREF_KEY_BLOCKER_REMINDER_OPENED", false));
                break;
            case "METHOD_SET_MESSAGE_REMINDER_SWITCH":
                store.putBoolean("PREF_KEY_MESSAGE_REMINDER_OPENED", extras.getBoolean("KEY_IS_OPEN"));
                break;
            case "METHOD_GET_MESSAGE_REMINDER_SWITCH":
                result.putBoolean("KEY_IS_OPEN", store.getBoolean("PREF_KEY_MESSAGE_REMINDER_OPENED", false));
                break;
            // Closing also sets the auto-booster user-closed flag. Opening leaves any earlier flag
            // as it was, and both paths end the case.
            case "METHOD_SET_AUTO_BOOSTER_SWITCH":
                store.putBoolean("PREF_KEY_SWITCH_AUTO_BOOSTER", extras.getBoolean("KEY_IS_OPEN"));
                if (!extras.getBoolean("KEY_IS_OPEN")) {
                    store.putBoolean("PREF_KEY_IS_AUTO_BOOSTER_USER_CLOSED_BEFORE", true);
                    break;
                }
                break;
            case "METHOD_GET_AUTO_BOOSTER_SWITCH":
                result.putBoolean("KEY_IS_OPEN", store.getBoolean("PREF_KEY_SWITCH_AUTO_BOOSTER", false));
                break;
            case "METHOD_GET_APK_REMOVAL_SWITCH":
                // An unset APK removal switch reads true here. The residual junk switch further
                // down behaves the same way.
                result.putBoolean("KEY_IS_OPEN", store.getBoolean("PREF_KEY_APK_REMOVAL_SWITCH", true));
                break;
            case "METHOD_SET_APK_REMOVAL_SWITCH":
                store.putBoolean("PREF_KEY_APK_REMOVAL_SWITCH", extras.getBoolean("KEY_IS_OPEN"));
                break;
            case "METHOD_SET_RESIDUAL_JUNK_SWITCH":
                store.putBoolean("PREF_KEY_RESIDUAL_JUNK_SWITCH", extras.getBoolean("KEY_IS_OPEN"));
                break;
            case "METHOD_GET_RESIDUAL_JUNK_SWITCH":
                result.putBoolean("KEY_IS_OPEN", store.getBoolean("PREF_KEY_RESIDUAL_JUNK_SWITCH", true));
                break;
        }
        // SET cases and unknown methods return this Bundle empty. GET cases put exactly one key
        // into it.
        return result;
    }

    /**
     * Always reports zero rows deleted; settings change only through call().
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * No MIME type is reported for any URI.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Rows are never inserted; this always returns null.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    /**
     * Returns true with no setup work, because the store is obtained inside call() and nothing
     * needs to be ready at creation.
     */
    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Always returns a null cursor, so settings cannot be read through queries, only through
     * call().
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    /**
     * Always reports zero rows updated.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
