/*
 * Stores the app's feature switches and a few numeric settings in one preference file, and exposes
 * them through ContentProvider.call instead of query, insert, update or delete. Static helpers on
 * the client side pack a boolean or int into a Bundle and send it with a method-name string to an
 * authority derived from the package name. They then unpack the reply, mapping a null reply to a
 * fixed fallback. call() dispatches on that string, writes or reads one preference key with a
 * per-key default, and for some switches fires a change notification on a per-switch path URI so
 * observers can react. Some notifications are raised inside call() and others by the static setter
 * after its call returns, and an unrecognised method string gets back an empty Bundle.
 */
package com.bridazo.test.module.setting;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.tormerio.app.analytics.HSAnalytics;
import com.tormerio.app.framework.HSApplication;
import com.tormerio.commons.config.HSConfig;
import com.tormerio.commons.utils.ContentProviderHelper;
import com.ralrilin.privacy.PreferenceStore;
import com.bridazo.test.module.chargingreport.ChargingReportConfig;

import java.util.Locale;

import net.vallara.autopilot.AutopilotConfig;

/**
 * Holds no instance fields; each call() looks up the store by file name, so every request works
 * against the persisted preferences rather than anything cached on the provider object.
 */
public class SettingProvider extends ContentProvider {

    /**
     * Method names form the protocol between the static helpers and call(): call() matches on the
     * exact string value, so a value can only be changed on both sides at once.
     */
    private static final String METHOD_GET_SMART_LOCKER_SWITCH = "METHOD_GET_SMART_LOCKER_SWITCH";
    private static final String METHOD_SET_SMART_LOCKER_SWITCH = "METHOD_SET_SMART_LOCKER_SWITCH";
    private static final String METHOD_GET_SMART_LOCKER_OPENED_BEFORE = "METHOD_GET_SMART_LOCKER_OPENED_BEFORE";

    private static final String METHOD_SET_SMART_CHARGING_SWITCH = "METHOD_SET_SMART_CHARGING_SWITCH";
    private static final String METHOD_GET_SMART_CHARGING_SWITCH = "METHOD_GET_SMART_CHARGING_SWITCH";
    private static final String METHOD_GET_SMART_CHARGING_SWITCH_LAST_SETTING_MODULE = "METHOD_GET_SMART_CHARGING_SWITCH_LAST_SETTING_MODULE";
    private static final String METHOD_GET_SMART_CHARGING_OPENED_BEFORE = "METHOD_GET_SMART_CHARGING_OPENED_BEFORE";
    private static final String METHOD_GET_SMART_CHARGING_USER_CLOSED_BEFORE = "METHOD_GET_SMART_CHARGING_USER_CLOSED_BEFORE";
    private static final String METHOD_SET_SMART_CHARGING_USER_CLOSED_BEFORE = "METHOD_SET_SMART_CHARGING_USER_CLOSED_BEFORE";

    private static final String METHOD_GET_SMART_LOCKER_USER_CLOSED_BEFORE = "METHOD_GET_SMART_LOCKER_USER_CLOSED_BEFORE";

    private static final String METHOD_SET_WEB_PROTECTION_SWITCH = "METHOD_SET_WEB_PROTECTION_SWITCH";
    private static final String METHOD_GET_WEB_PROTECTION_SWITCH = "METHOD_GET_WEB_PROTECTION_SWITCH";

    private static final String METHOD_GET_CHARGING_FULL_POWER_NOTICE_SWITCH = "METHOD_GET_CHARGING_FULL_POWER_NOTICE_SWITCH";
    private static final String METHOD_SET_CHARGING_FULL_POWER_NOTICE_SWITCH = "METHOD_SET_CHARGING_FULL_POWER_NOTICE_SWITCH";

    private static final String METHOD_GET_BATTERY_HIGH_TEMPERATURE_NOTICE_SWITCH = "METHOD_GET_BATTERY_HIGH_TEMPERATURE_NOTICE_SWITCH";
    private static final String METHOD_SET_BATTERY_HIGH_TEMPERATURE_NOTICE_SWITCH = "METHOD_SET_BATTERY_HIGH_TEMPERATURE_NOTICE_SWITCH";

    private static final String METHOD_SET_SYSTEM_SHORTCUT_CENTER_SWITCH = "METHOD_SET_SYSTEM_SHORTCUT_CENTER_SWITCH";
    private static final String METHOD_GET_SYSTEM_SHORTCUT_CENTER_SWITCH = "METHOD_GET_SYSTEM_SHORTCUT_CENTER_SWITCH";

    private static final String METHOD_GET_CHARGING_REPORT_SWITCH = "METHOD_GET_CHARGING_REPORT_SWITCH";
    private static final String METHOD_SET_CHARGING_REPORT_SWITCH = "METHOD_SET_CHARGING_REPORT_SWITCH";

    private static final String METHOD_IS_CELSIUS_TEMPERATURE_UNIT = "METHOD_IS_CELSIUS_TEMPERATURE_UNIT";
    private static final String METHOD_SET_TEMPERATURE_UNIT_FLAG = "METHOD_SET_TEMPERATURE_UNIT_FLAG";

    private static final String METHOD_SET_SCHEDULED_SCAN_FLAG = "METHOD_SET_SCHEDULED_SCAN_FLAG";
    private static final String METHOD_GET_SCHEDULED_SCAN_FLAG = "METHOD_GET_SCHEDULED_SCAN_FLAG";


    /**
     * This is the only method name that is public, so code outside this class can invoke the
     * provider with it directly instead of going through isNotificationToggleOn.
     */
    public static final String METHOD_GET_NOTIFICATION_TOGGLE_SWITCH = "METHOD_GET_NOTIFICATION_TOGGLE_SWITCH";
    private static final String METHOD_SET_NOTIFICATION_TOGGLE_SWITCH = "METHOD_SET_NOTIFICATION_TOGGLE_SWITCH";

    private static final String METHOD_SET_NOTIFICATION_BOOST_SWITCH = "METHOD_SET_NOTIFICATION_BOOST_SWITCH";
    private static final String METHOD_GET_NOTIFICATION_BOOST_SWITCH = "METHOD_GET_NOTIFICATION_BOOST_SWITCH";

    private static final String METHOD_SET_NOTIFICATION_JUNK_SWITCH = "METHOD_SET_NOTIFICATION_JUNK_SWITCH";
    private static final String METHOD_GET_NOTIFICATION_JUNK_SWITCH = "METHOD_GET_NOTIFICATION_JUNK_SWITCH";

    private static final String METHOD_SET_NOTIFICATION_CPU_SWITCH = "METHOD_SET_NOTIFICATION_CPU_SWITCH";
    private static final String METHOD_GET_NOTIFICATION_CPU_SWITCH = "METHOD_GET_NOTIFICATION_CPU_SWITCH";

    private static final String METHOD_SET_NOTIFICATION_BATTERY_SWITCH = "METHOD_SET_NOTIFICATION_BATTERY_SWITCH";
    private static final String METHOD_GET_NOTIFICATION_BATTERY_SWITCH = "METHOD_GET_NOTIFICATION_BATTERY_SWITCH";

    private static final String METHOD_SET_NOTIFICATION_ABNORMAL_DATA_USAGE_SWITCH = "METHOD_SET_NOTIFICATION_ABNORMAL_DATA_USAGE_SWITCH";
    private static final String METHOD_GET_NOTIFICATION_ABNORMAL_DATA_USAGE_SWITCH = "METHOD_GET_NOTIFICATION_ABNORMAL_DATA_USAGE_SWITCH";

    private static final String METHOD_SET_NOTIFICATION_FULL_SCAN_SWITCH = "METHOD_SET_NOTIFICATION_FULL_SCAN_SWITCH";
    private static final String METHOD_GET_NOTIFICATION_FULL_SCAN_SWITCH = "METHOD_GET_NOTIFICATION_FULL_SCAN_SWITCH";

    private static final String METHOD_SET_NOTIFICATION_GAME_BOOSTER_SWITCH = "METHOD_SET_NOTIFICATION_GAME_BOOSTER_SWITCH";
    private static final String METHOD_GET_NOTIFICATION_GAME_BOOSTER_SWITCH = "METHOD_GET_NOTIFICATION_GAME_BOOSTER_SWITCH";

    private static final String METHOD_SET_NOTIFICATION_SECURITY_SWITCH = "METHOD_SET_NOTIFICATION_SECURITY_SWITCH";
    private static final String METHOD_GET_NOTIFICATION_SECURITY_SWITCH = "METHOD_GET_NOTIFICATION_SECURITY_SWITCH";

    private static final String METHOD_SET_NOTIFICATION_WIFI_BOOST_SWITCH = "METHOD_SET_NOTIFICATION_WIFI_BOOST_SWITCH";
    private static final String METHOD_GET_NOTIFICATION_WIFI_BOOST_SWITCH = "METHOD_GET_NOTIFICATION_WIFI_BOOST_SWITCH";

    private static final String METHOD_SET_NOTIFICATION_BROWSING_HISTORY_SWITCH = "METHOD_SET_NOTIFICATION_BROWSING_HISTORY_SWITCH";
    private static final String METHOD_GET_NOTIFICATION_BROWSING_HISTORY_SWITCH = "METHOD_GET_NOTIFICATION_BROWSING_HISTORY_SWITCH";

    private static final String METHOD_SET_NOTIFICATION_CLIPBOARD_SWITCH = "METHOD_SET_NOTIFICATION_CLIPBOARD_SWITCH";
    private static final String METHOD_GET_NOTIFICATION_CLIPBOARD_SWITCH = "METHOD_GET_NOTIFICATION_CLIPBOARD_SWITCH";

    private static final String METHOD_SET_CALL_REMINDER_SWITCH = "METHOD_SET_CALL_REMINDER_SWITCH";
    private static final String METHOD_GET_CALL_REMINDER_SWITCH = "METHOD_GET_CALL_REMINDER_SWITCH";

    private static final String METHOD_SET_BLOCKER_REMINDER_SWITCH = "METHOD_SET_BLOCKER_REMINDER_SWITCH";
    private static final String METHOD_GET_BLOCKER_REMINDER_SWITCH = "METHOD_GET_BLOCKER_REMINDER_SWITCH";

    private final static String METHOD_SET_MESSAGE_REMINDER_SWITCH = "METHOD_SET_MESSAGE_REMINDER_SWITCH";
    private final static String METHOD_GET_MESSAGE_REMINDER_SWITCH = "METHOD_GET_MESSAGE_REMINDER_SWITCH";

    private static final String METHOD_SET_AUTO_BOOSTER_SWITCH = "METHOD_SET_AUTO_BOOSTER_SWITCH";
    private static final  String METHOD_GET_AUTO_BOOSTER_SWITCH = "METHOD_GET_AUTO_BOOSTER_SWITCH";

    private static final String METHOD_SET_APK_REMOVAL_SWITCH = "METHOD_SET_APK_REMOVAL_SWITCH";
    private static final String METHOD_GET_APK_REMOVAL_SWITCH = "METHOD_GET_APK_REMOVAL_SWITCH";

    private static final String METHOD_SET_RESIDUAL_JUNK_SWITCH = "METHOD_SET_RESIDUAL_JUNK_SWITCH";
    private static final String METHOD_GET_RESIDUAL_JUNK_SWITCH = "METHOD_GET_RESIDUAL_JUNK_SWITCH";



    /**
     * Package-private so other classes in this package can build the same URI with getPathUri and
     * register content observers on it; an observer only hears a change if its path string matches
     * the one passed to notifyChange here.
     */
    static final String PATH_NOTIFICATION_TOGGLE_SWITCH = "PATH_NOTIFICATION_TOGGLE_SWITCH";
    static final String PATH_TEMPERATURE_UNIT_SWITCH = "PATH_TEMPERATURE_UNIT_SWITCH";
    static final String PATH_SMART_CHARGING_SWITCH = "PATH_SMART_CHARGING_SWITCH";
    static final String PATH_SMART_LOCKER_SWITCH = "PATH_SMART_LOCKER_SWITCH";
    static final String PATH_WEB_PROTECTION_SWITCH = "PATH_WEB_PROTECTION_SWITCH";
    static final String PATH_SECURITY_SCHEDULED_SCAN_UNIT_SWITCH = "PATH_SECURITY_SCHEDULED_SCAN_UNIT_SWITCH";
    static final String PATH_CHARGING_REPORT_SWITCH = "PATH_CHARGING_REPORT_SWITCH";
    static final String PATH_SYSTEM_SHORTCUT_CENTER_SWITCH = "PATH_SYSTEM_SHORTCUT_CENTER_SWITCH";

    /**
     * These two paths are private because only the static setters in this class notify on them,
     * after their provider call returns.
     */
    private static final String PATH_MESSAGE_REMINDER_SWITCH = "PATH_MESSAGE_REMINDER_SWITCH";
    private static final String PATH_CALL_REMINDER_SWITCH = "PATH_CALL_REMINDER_SWITCH";

    /**
     * Nothing to set up: returning true reports the provider as loaded, and the preference store
     * is obtained inside each call() instead.
     */
    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Row access is not supported; query returns no cursor because every setting travels through
     * call().
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Inserts are not supported and report no new row.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    /**
     * Deletes are not supported and report zero rows affected; update below does the same.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection,
                      String[] selectionArgs) {
        return 0;
    }

    private static Uri getBaseUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".setting/");
    }

    public static Uri getPathUri(Context context, String path) {
        return Uri.parse("content://" + context.getPackageName() + ".setting/" + path);
    }

    /**
     * Preconditions: method must be non-null, since a switch on a null String throws
     * NullPointerException, and every SET case reads extras without a null check, so setters need
     * a Bundle. GET cases ignore extras and reply under the same key names the setters send.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // SET cases leave this empty, and a method string matching no case falls out of the switch
        // and also returns it empty.
        Bundle result = new Bundle();
        // All switches share this single file name, so renaming it would make every getter fall
        // back to its default as if nothing had been stored.
        String prefFileName = "optimizer_setting";
        PreferenceStore preferenceStore = PreferenceStore.getInstance(getContext(), prefFileName);
        switch (method) {
            case METHOD_SET_NOTIFICATION_TOGGLE_SWITCH: {
                // If KEY_IS_OPEN is missing from extras, Bundle.getBoolean yields false, so a bare
                // set call turns the switch off.
                preferenceStore.putBoolean("PREF_KEY_NOTIFICATION_TOGGLE_SWITCH", extras.getBoolean("KEY_IS_OPEN"));
                // A null observer argument notifies every observer registered on this path; the
                // application's resolver is used, so the notification does not depend on the
                // provider's own context.
                HSApplication.get().getContentResolver().notifyChange(getPathUri(getContext(), PATH_NOTIFICATION_TOGGLE_SWITCH), null);
                break;
            }
            case METHOD_GET_NOTIFICATION_TOGGLE_SWITCH: {
                // Until the user stores a value, the default comes from the AutopilotConfig topic
                // and field given here, falling back to true; once a value is stored, the config
                // no longer affects the result.
                result.putBoolean("KEY_IS_OPEN", preferenceStore.getBoolean("PREF_KEY_NOTIFICATION_TOGGLE_SWITCH",
                        AutopilotConfig.getBoolean("topic-1520586916958-31", "switch", true)));
                break;
            }
            case METHOD_SET_SMART_LOCKER_SWITCH: {
                // The locker switch is kept under a key with a _NEW suffix, and the opened-before
                // check reads that same key.
                preferenceStore.putBoolean("PREF_KEY_SMART_LOCKER_SWITCH_NEW", extras
                    .getBoolean("KEY_IS_OPEN"));
                // Turning the locker off also sets a sticky user-closed flag. No case writes false
                // to that key, so on then off then on leaves it true.
                if (!extras.getBoolean("KEY_IS_OPEN")) {
                    preferenceStore.putBoolean("PREF_KEY_SMART_LOCKER_USER_CLOSED_BEFORE", true);
                }
                HSApplication.get().getContentResolver().notifyChange(getPathUri(getContext(), PATH_SMART_LOCKER_SWITCH), null);
                break;
            }
            case METHOD_GET_SMART_LOCKER_SWITCH: {
                // With nothing stored, the locker reads as off.
                result.putBoolean("KEY_IS_OPEN", preferenceStore.getBoolean("PREF_KEY_SMART_LOCKER_SWITCH_NEW", false));
                break;
            }
            // Because any stored value counts, a first call that sets the switch off also makes
            // this report true.
            case METHOD_GET_SMART_LOCKER_OPENED_BEFORE: {
                // "Opened before" means the switch preference has been stored at some point
                result.putBoolean("KEY_WAS_OPENED", preferenceStore.contains("PREF_KEY_SMART_LOCKER_SWITCH_NEW"));
                break;
            }
            case METHOD_SET_WEB_PROTECTION_SWITCH: {
                // Web protection stores the flag and notifies its path; the static setter adds an
                // analytics event only when enabling.
                preferenceStore.putBoolean("PREF_KEY_WEB_PROTECTION_SWITCH", extras
                    .getBoolean("KEY_IS_OPEN"));
                HSApplication.get().getContentResolver().notifyChange(getPathUri(getContext(), PATH_WEB_PROTECTION_SWITCH), null);
                break;
            }
            case METHOD_GET_WEB_PROTECTION_SWITCH: {
                result.putBoolean("KEY_IS_OPEN", preferenceStore.getBoolean("PREF_KEY_WEB_PROTECTION_SWITCH", false));
                break;
            }
            // Auto booster follows the locker pattern: storing off also sets its own sticky
            // user-closed key. Unlike the locker, it raises no change notification.
            case METHOD_SET_AUTO_BOOSTER_SWITCH:
                preferenceStore.putBoolean("PREF_KEY_SWITCH_AUTO_BOOSTER", extras.getBoolean("KEY_IS_OPEN"));
                if (!extras.getBoolean("KEY_IS_OPEN")) {
                    preferenceStore.putBoolean("PREF_KEY_IS_AUTO_BOOSTER_USER_CLOSED_BEFORE", true);
                }
                break;
            case METHOD_GET_AUTO_BOOSTER_SWITCH:
                // With nothing stored, auto booster reads as off.
                result.putBoolean("KEY_IS_OPEN", preferenceStore.getBoolean("PREF_KEY_SWITCH_AUTO_BOOSTER", false));
                break;
            case METHOD_SET_SMART_CHARGING_SWITCH: {
                // The switch value and the module type are written together, so the stored module
                // always reflects the last caller to set the switch, whether it turned it on or
                // off.
                preferenceStore.putBoolean("PREF_KEY_CHARGING_SCREEN_SWITCH", extras
                        .getBoolean("KEY_IS_OPEN"));
                // A missing KEY_MODULE_TYPE stores 0 (Bundle.getInt's default). That differs from
                // the -1 read back when the key has never been written, e.g. a set without a
                // module type later reads 0, not -1.
                preferenceStore.putInt("PREF_KEY_CHARGING_SCREEN_SWITCH_LAST_SETTING_MODULE", extras.getInt("KEY_MODULE_TYPE"));
                HSApplication.get().getContentResolver().notifyChange(getPathUri(getContext(), PATH_SMART_CHARGING_SWITCH), null);

                break;
            }
            // With nothing stored, smart charging reads as off.
            case METHOD_GET_SMART_CHARGING_SWITCH: {
                result.putBoolean("KEY_IS_OPEN", preferenceStore.getBoolean("PREF_KEY_CHARGING_SCREEN_SWITCH", false));
                break;
            }
            case METHOD_GET_SMART_CHARGING_SWITCH_LAST_SETTING_MODULE: {
                // -1 marks "never set"; any set call replaces it with the sent module type or 0.
                result.putInt("KEY_MODULE_TYPE", preferenceStore.getInt("PREF_KEY_CHARGING_SCREEN_SWITCH_LAST_SETTING_MODULE", -1));
                break;
            }
            case METHOD_GET_SMART_CHARGING_OPENED_BEFORE: {
                // Same presence test as the locker: the key exists once any set call has run,
                // whatever value it stored.
                result.putBoolean("KEY_WAS_OPENED", preferenceStore.contains("PREF_KEY_CHARGING_SCREEN_SWITCH"));
                break;
            }
            case METHOD_GET_SMART_CHARGING_USER_CLOSED_BEFORE: {
                // Unlike the locker, the smart charging SET case does not write this flag itself.
                // It changes only through the SET_SMART_CHARGING_USER_CLOSED_BEFORE case below,
                // which setSmartChargingSwitch sends when disabling.
                result.putBoolean("KEY_IS_CLOSED", preferenceStore.getBoolean("PREF_KEY_CHARGING_SCREEN_USER_CLOSED_BEFORE", false));
                break;
            }
            case METHOD_SET_SMART_CHARGING_USER_CLOSED_BEFORE: {
                // Stores whatever KEY_IS_CLOSED carries, so a direct call with false can clear
                // this flag; the locker's flag has no such path.
                preferenceStore.putBoolean("PREF_KEY_CHARGING_SCREEN_USER_CLOSED_BEFORE", extras
                        .getBoolean("KEY_IS_CLOSED"));
                break;
            }
            case METHOD_GET_SMART_LOCKER_USER_CLOSED_BEFORE: {
                // Reads the sticky flag written only by the locker SET case when it is switched
                // off.
                result.putBoolean("KEY_IS_CLOSED", preferenceStore.getBoolean("PREF_KEY_SMART_LOCKER_USER_CLOSED_BEFORE", false));
                break;
            }

            // The notification feature switches from here through clipboard only store the flag,
            // with no change notification.
            case METHOD_SET_NOTIFICATION_BOOST_SWITCH: {
                preferenceStore.putBoolean("PREF_KEY_NOTIFICATION_BOOST_SWITCH", extras.getBoolean("KEY_IS_OPEN"));
                break;
            }
            case METHOD_GET_NOTIFICATION_BOOST_SWITCH: {
                // Notification feature switches default to on (true) when never stored, unlike the
                // locker, charging and web protection switches, which default to off.
                result.putBoolean("KEY_IS_OPEN", preferenceStore.getBoolean("PREF_KEY_NOTIFICATION_BOOST_SWITCH", true));
                break;
            }

            case METHOD_SET_NOTIFICATION_JUNK_SWITCH: {
                preferenceStore.putBoolean("PREF_KEY_NOTIFICATION_JUNK_SWITCH", extras.getBoolean("KEY_IS_OPEN"));
                break;
            }
            case METHOD_GET_NOTIFICATION_JUNK_SWITCH: {
                result.putBoolean("KEY_IS_OPEN", preferenceStore.getBoolean("PREF_KEY_NOTIFICATION_JUNK_SWITCH", true));
                break;
            }

            case METHOD_SET_NOTIFICATION_CPU_SWITCH: {
                preferenceStore.putBoolean("PREF_KEY_NOTIFICATION_CPU_SWITCH", extras.getBoolean("KEY_IS_OPEN"));
                break;
            }
            case METHOD_GET_NOTIFICATION_CPU_SWITCH: {
                result.putBoolean("KEY_IS_OPEN", preferenceStore.getBoolean("PREF_KEY_NOTIFICATION_CPU_SWITCH", true));
                break;
            }

            case METHOD_SET_NOTIFICATION_BATTERY_SWITCH: {
                preferenceStore.putBoolean("PREF_KEY_NOTIFICATION_BATTERY_SWITCH", extras.getBoolean("KEY_IS_OPEN"));
                break;
            }
            case METHOD_GET_NOTIFICATION_BATTERY_SWITCH: {
                result.putBoolean("KEY_IS_OPEN", preferenceStore.getBoolean("PREF_KEY_NOTIFICATION_BATTERY_SWITCH", true));
                break;
            }

            case METHOD_SET_NOTIFICATION_ABNORMAL_DATA_USAGE_SWITCH: {
                preferenceStore.putBoolean("PREF_KEY_NOTIFICATION_ABNORMAL_DATA_USAGE_SWITCH", extras.getBoolean("KEY_IS_OPEN"));
                break;
            }
            case METHOD_GET_NOTIFICATION_ABNORMAL_DATA_USAGE_SWITCH: {
                result.putBoolean("KEY_IS_OPEN", preferenceStore.getBoolean("PREF_KEY_NOTIFICATION_ABNORMAL_DATA_USAGE_SWITCH", true));
                break;
            }

            case METHOD_SET_NOTIFICATION_FULL_SCAN_SWITCH: {
                preferenceStore.putBoolean("PREF_KEY_NOTIFICATION_FULL_SCAN_SWITCH", extras.getBoolean("KEY_IS_OPEN"));
                break;
            }
            case METHOD_GET_NOTIFICATION_FULL_SCAN_SWITCH: {
                result.putBoolean("KEY_IS_OPEN", preferenceStore.getBoolean("PREF_KEY_NOTIFICATION_FULL_SCAN_SWITCH", true));
                break;
            }

            case METHOD_SET_NOTIFICATION_GAME_BOOSTER_SWITCH: {
                preferenceStore.putBoolean("PREF_KEY_NOTIFICATION_GAME_BOOSTER_SWITCH", extras.getBoolean("KEY_IS_OPEN"));
                break;
            }
            case METHOD_GET_NOTIFICATION_GAME_BOOSTER_SWITCH: {
                result.putBoolean("KEY_IS_OPEN", preferenceStore.getBoolean("PREF_KEY_NOTIFICATION_GAME_BOOSTER_SWITCH", true));
                break;
            }

            case METHOD_SET_NOTIFICATION_SECURITY_SWITCH: {
                // The security method name maps to a key named for database updates; anything
                // reading the preference file directly must use this key, not one derived from the
                // method name.
                preferenceStore.putBoolean("PREF_KEY_NOTIFICATION_DATABASE_UPDATE_SWITCH", extras.getBoolean("KEY_IS_OPEN"));
                break;
            }
            case METHOD_GET_NOTIFICATION_SECURITY_SWITCH: {
                result.putBoolean("KEY_IS_OPEN", preferenceStore.getBoolean("PREF_KEY_NOTIFICATION_DATABASE_UPDATE_SWITCH", true));
                break;
            }

            case METHOD_SET_NOTIFICATION_WIFI_BOOST_SWITCH: {
                preferenceStore.putBoolean("PREF_KEY_NOTIFICATION_WIFI_BOOST_SWITCH", extras.getBoolean("KEY_IS_OPEN"));
                break;
            }
            case METHOD_GET_NOTIFICATION_WIFI_BOOST_SWITCH: {
                result.putBoolean("KEY_IS_OPEN", preferenceStore.getBoolean("PREF_KEY_NOTIFICATION_WIFI_BOOST_SWITCH", true));
                break;
            }

            case METHOD_SET_NOTIFICATION_BROWSING_HISTORY_SWITCH: {
                preferenceStore.putBoolean("PREF_KEY_NOTIFICATION_BROWSING_HISTORY_SWITCH", extras.getBoolean("KEY_IS_OPEN"));
                break;
            }
            case METHOD_GET_NOTIFICATION_BROWSING_HISTORY_SWITCH: {
                result.putBoolean("KEY_IS_OPEN", preferenceStore.getBoolean("PREF_KEY_NOTIFICATION_BROWSING_HISTORY_SWITCH", true));
                break;
            }
            case METHOD_SET_NOTIFICATION_CLIPBOARD_SWITCH: {
                preferenceStore.putBoolean("PREF_KEY_NOTIFICATION_CLIPBOARD_SWITCH", extras.getBoolean("KEY_IS_OPEN"));
                break;
            }
            case METHOD_GET_NOTIFICATION_CLIPBOARD_SWITCH: {
                result.putBoolean("KEY_IS_OPEN", preferenceStore.getBoolean("PREF_KEY_NOTIFICATION_CLIPBOARD_SWITCH", true));
                break;
            }
            case METHOD_SET_SYSTEM_SHORTCUT_CENTER_SWITCH: {
                // Stored under an _OPENED key defaulting to false; the change notification for
                // this switch is raised by setSystemShortcutCenterSwitch, not here.
                preferenceStore.putBoolean("PREF_KEY_SYSTEM_SHORTCUT_CENTER_OPENED", extras.getBoolean("KEY_IS_OPEN"));
                break;
            }
            case METHOD_GET_SYSTEM_SHORTCUT_CENTER_SWITCH: {
                result.putBoolean("KEY_IS_OPEN", preferenceStore.getBoolean("PREF_KEY_SYSTEM_SHORTCUT_CENTER_OPENED", false));
                break;
            }

            case METHOD_SET_CHARGING_REPORT_SWITCH: {
                // The charging report defaults to off; its notification and analytics event come
                // from setChargingReportSwitch.
                preferenceStore.putBoolean("PREF_KEY_CHARGING_REPORT_SWITCH", extras.getBoolean("KEY_IS_OPEN"));
                break;
            }
            case METHOD_GET_CHARGING_REPORT_SWITCH: {
                result.putBoolean("KEY_IS_OPEN", preferenceStore.getBoolean("PREF_KEY_CHARGING_REPORT_SWITCH", false));
                break;
            }

            case METHOD_SET_CHARGING_FULL_POWER_NOTICE_SWITCH: {
                // The full-power charging notice defaults to on when never stored.
                preferenceStore.putBoolean("PREF_KEY_CHARGING_FULL_POWER_NOTICE_SWITCH", extras.getBoolean("KEY_IS_OPEN"));
                break;
            }
            case METHOD_GET_CHARGING_FULL_POWER_NOTICE_SWITCH: {
                result.putBoolean("KEY_IS_OPEN", preferenceStore.getBoolean("PREF_KEY_CHARGING_FULL_POWER_NOTICE_SWITCH", true));
                break;
            }

            case METHOD_SET_BATTERY_HIGH_TEMPERATURE_NOTICE_SWITCH: {
                // The battery high-temperature notice also defaults to on, and neither this case
                // nor its static setter sends a change notification.
                preferenceStore.putBoolean("PREF_KEY_BATTERY_HIGH_TEMPERATURE_NOTICE_SWITCH", extras.getBoolean("KEY_IS_OPEN"));

                break;
            }
            case METHOD_GET_BATTERY_HIGH_TEMPERATURE_NOTICE_SWITCH: {
                result.putBoolean("KEY_IS_OPEN", preferenceStore.getBoolean("PREF_KEY_BATTERY_HIGH_TEMPERATURE_NOTICE_SWITCH", true));
                break;
            }

            case METHOD_IS_CELSIUS_TEMPERATURE_UNIT: {
                // When no unit is stored, the default depends on the device locale: Locale.US
                // exactly (en_US) gives Fahrenheit (false), while any other, e.g. en_GB or en_CA,
                // gives Celsius (true).
                result.putBoolean("KEY_IS_CELSIUS", preferenceStore.getBoolean("PREF_KEY_TEMPERATURE_UNIT_IS_CELSIUS",
                        !Locale.getDefault().equals(Locale.US)));
                break;
            }

            case METHOD_SET_TEMPERATURE_UNIT_FLAG: {
                // Stores the unit and notifies its path so observers can redraw temperatures in
                // the new unit.
                preferenceStore.putBoolean("PREF_KEY_TEMPERATURE_UNIT_IS_CELSIUS", extras.getBoolean("KEY_IS_CELSIUS"));
                HSApplication.get().getContentResolver().notifyChange(getPathUri(getContext(), PATH_TEMPERATURE_UNIT_SWITCH), null);
                break;
            }

            case METHOD_SET_SCHEDULED_SCAN_FLAG: {
                // A missing KEY_SCHEDULED_MODE_TYPE stores 0, the same value read back when
                // nothing is stored, so "never set" and "set to 0" cannot be told apart.
                preferenceStore.putInt("PREF_KEY_SECURITY_SCHEDULED_SCAN_MODE", extras.getInt("KEY_SCHEDULED_MODE_TYPE"));
                HSApplication.get().getContentResolver().notifyChange(getPathUri(getContext(), PATH_SECURITY_SCHEDULED_SCAN_UNIT_SWITCH), null);
                break;
            }

            case METHOD_GET_SCHEDULED_SCAN_FLAG: {
                // With nothing stored, the scheduled scan mode reads as 0.
                result.putInt("KEY_SCHEDULED_MODE_TYPE", preferenceStore.getInt("PREF_KEY_SECURITY_SCHEDULED_SCAN_MODE", 0));
                break;
            }
            case METHOD_SET_CALL_REMINDER_SWITCH: {
                // Call reminder defaults to off; setCallReminderSwitch raises its notification
                // after this returns.
                preferenceStore.putBoolean("PREF_KEY_CALL_REMINDER_OPENED", extras.getBoolean("KEY_IS_OPEN"));
                break;
            }
            case METHOD_GET_CALL_REMINDER_SWITCH: {
                result.putBoolean("KEY_IS_OPEN", preferenceStore.getBoolean("PREF_KEY_CALL_REMINDER_OPENED", false));
                break;
            }

            case METHOD_SET_BLOCKER_REMINDER_SWITCH: {
                // Blocker reminder defaults to off, and neither this case nor
                // setBlockerReminderSwitch sends a change notification.
                preferenceStore.putBoolean("PREF_KEY_BLOCKER_REMINDER_OPENED", extras.getBoolean("KEY_IS_OPEN"));
                break;
            }
            case METHOD_GET_BLOCKER_REMINDER_SWITCH: {
                result.putBoolean("KEY_IS_OPEN", preferenceStore.getBoolean("PREF_KEY_BLOCKER_REMINDER_OPENED", false));
                break;
            }

            case METHOD_SET_MESSAGE_REMINDER_SWITCH: {
                // Message reminder defaults to off; setMessageReminderSwitch raises its
                // notification after this returns.
                preferenceStore.putBoolean("PREF_KEY_MESSAGE_REMINDER_OPENED", extras.getBoolean("KEY_IS_OPEN"));
                break;
            }
            case METHOD_GET_MESSAGE_REMINDER_SWITCH: {
                result.putBoolean("KEY_IS_OPEN", preferenceStore.getBoolean("PREF_KEY_MESSAGE_REMINDER_OPENED", false));
                break;
            }

            case METHOD_SET_APK_REMOVAL_SWITCH: {
                // APK removal defaults to on when never stored.
                preferenceStore.putBoolean("PREF_KEY_APK_REMOVAL_SWITCH", extras.getBoolean("KEY_IS_OPEN"));
                break;
            }
            case METHOD_GET_APK_REMOVAL_SWITCH: {
                result.putBoolean("KEY_IS_OPEN", preferenceStore.getBoolean("PREF_KEY_APK_REMOVAL_SWITCH", true));
                break;
            }

            case METHOD_SET_RESIDUAL_JUNK_SWITCH: {
                // Residual junk defaults to on when never stored.
                preferenceStore.putBoolean("PREF_KEY_RESIDUAL_JUNK_SWITCH", extras.getBoolean("KEY_IS_OPEN"));
                break;
            }
            case METHOD_GET_RESIDUAL_JUNK_SWITCH: {
                result.putBoolean("KEY_IS_OPEN", preferenceStore.getBoolean("PREF_KEY_RESIDUAL_JUNK_SWITCH", true));
                break;
            }
        }
        // Each case ends with break, so exactly one case runs per call.
        return result;
    }

    /**
     * Notifies only after the provider call returns, so an observer re-reading the switch sees the
     * new value. The path URI is built from the application context, which shares this package
     * name and so gives the same URI.
     */
    public static void setMessageReminderSwitch(Context context, boolean enabled) {
        Bundle args = new Bundle();
        args.putBoolean("KEY_IS_OPEN", enabled);
        ContentProviderHelper.callProvider(getBaseUri(context), METHOD_SET_MESSAGE_REMINDER_SWITCH, null, args);
        context.getContentResolver().notifyChange(getPathUri(HSApplication.get(), PATH_MESSAGE_REMINDER_SWITCH), null);
    }

    /**
     * Two fallbacks apply. On a fresh install the provider's default of true comes back, but a
     * null reply from the provider call yields false. The same pattern holds for every boolean
     * getter below except isCelsiusTemperatureUnit.
     */
    public static boolean isResidualJunkOn(Context context) {
        Bundle bundle = ContentProviderHelper.callProvider(getBaseUri(context),
                METHOD_GET_RESIDUAL_JUNK_SWITCH, null, null);
        return bundle != null && bundle.getBoolean("KEY_IS_OPEN");
    }

    /**
     * Sends only KEY_IS_OPEN; this switch has no notification path.
     */
    public static void setResidualJunkSwitch(Context context, boolean isOpen) {
        Bundle args = new Bundle();
        args.putBoolean("KEY_IS_OPEN", isOpen);
        ContentProviderHelper.callProvider(getBaseUri(context), METHOD_SET_RESIDUAL_JUNK_SWITCH, null, args);
    }

    /**
     * Like isResidualJunkOn: true when never stored, false on a null reply.
     */
    public static boolean isApkRemovalOn(Context context) {
        Bundle bundle = ContentProviderHelper.callProvider(getBaseUri(context),
                METHOD_GET_APK_REMOVAL_SWITCH, null, null);
        return bundle != null && bundle.getBoolean("KEY_IS_OPEN");
    }

    public static void setApkRemovalSwitch(Context context, boolean isOpen) {
        Bundle args = new Bundle();
        args.putBoolean("KEY_IS_OPEN", isOpen);
        ContentProviderHelper.callProvider(getBaseUri(context), METHOD_SET_APK_REMOVAL_SWITCH, null, args);
    }

    /**
     * Call and blocker reminders are always switched on; the message reminder is switched on only
     * when the config flag is true. The call reminder setter also notifies its path.
     */
    public static void applyDefaultSwitches(Context context) {
        setCallReminderSwitch(context, true);
        setBlockerReminderSwitch(context, true);
        // HSConfig lookup along the path
        // Application/FeatureRelation/CallAssistant/MessageAssistant, with false passed as the
        // first argument.
        if (HSConfig.getBoolean(false, "Application", "FeatureRelation", "CallAssistant", "MessageAssistant")) {
            setMessageReminderSwitch(context, true);
        }
    }

    /**
     * Reads back the switch; the provider defaults it to off, so this is false until something
     * turns it on.
     */
    public static boolean isMessageReminderOn(Context context) {
        Bundle bundle = ContentProviderHelper.callProvider(getBaseUri(context),
                METHOD_GET_MESSAGE_REMINDER_SWITCH, null, null);
        return bundle != null && bundle.getBoolean("KEY_IS_OPEN");
    }

    /**
     * False both when never stored and on a null reply, so the two cases look the same to callers.
     */
    public static boolean isBlockerReminderOn(Context context) {
        Bundle bundle = ContentProviderHelper.callProvider(getBaseUri(context),
                METHOD_GET_BLOCKER_REMINDER_SWITCH, null, null);
        return bundle != null && bundle.getBoolean("KEY_IS_OPEN");
    }

    /**
     * Stores the switch without any change notification, unlike the call and message reminder
     * setters.
     */
    public static void setBlockerReminderSwitch(Context context, boolean enabled) {
        Bundle args = new Bundle();
        args.putBoolean("KEY_IS_OPEN", enabled);
        ContentProviderHelper.callProvider(getBaseUri(context), METHOD_SET_BLOCKER_REMINDER_SWITCH, null, args);
    }

    /**
     * False when never stored or on a null reply.
     */
    public static boolean isCallReminderOn(Context context) {
        Bundle bundle = ContentProviderHelper.callProvider(getBaseUri(context),
                METHOD_GET_CALL_REMINDER_SWITCH, null, null);
        return bundle != null && bundle.getBoolean("KEY_IS_OPEN");
    }

    /**
     * The provider's SET case for the call reminder does not notify, so this setter does it after
     * storing.
     */
    public static void setCallReminderSwitch(Context context, boolean enabled) {
        Bundle args = new Bundle();
        args.putBoolean("KEY_IS_OPEN", enabled);
        ContentProviderHelper.callProvider(getBaseUri(context), METHOD_SET_CALL_REMINDER_SWITCH, null, args);

        // Builds the URI from the application rather than the passed context; both give the same
        // package name, so observers on PATH_CALL_REMINDER_SWITCH receive it.
        HSApplication.get().getContentResolver().notifyChange(getPathUri(HSApplication.get(), PATH_CALL_REMINDER_SWITCH), null);
    }

    /**
     * Notification feature getters like this one read true on a fresh install (the provider
     * default) and false only when stored off or on a null reply.
     */
    public static boolean isNotificationBrowsingHistoryOn(Context context) {
        Bundle bundle = ContentProviderHelper.callProvider(getBaseUri(context), METHOD_GET_NOTIFICATION_BROWSING_HISTORY_SWITCH, null, null);
        return bundle != null && bundle.getBoolean("KEY_IS_OPEN");
    }

    public static boolean isNotificationClipboardOn(Context context) {
        Bundle bundle = ContentProviderHelper.callProvider(getBaseUri(context), METHOD_GET_NOTIFICATION_CLIPBOARD_SWITCH, null, null);
        return bundle != null && bundle.getBoolean("KEY_IS_OPEN");
    }

    /**
     * Stores the flag only; observers of this setting are not notified.
     */
    public static void setNotificationBrowsingHistorySwitch(Context context, boolean enabled) {
        Bundle args = new Bundle();
        args.putBoolean("KEY_IS_OPEN", enabled);
        ContentProviderHelper.callProvider(getBaseUri(context), METHOD_SET_NOTIFICATION_BROWSING_HISTORY_SWITCH, null, args);
    }

    public static void setNotificationClipboardSwitch(Context context, boolean enabled) {
        Bundle args = new Bundle();
        args.putBoolean("KEY_IS_OPEN", enabled);
        ContentProviderHelper.callProvider(getBaseUri(context), METHOD_SET_NOTIFICATION_CLIPBOARD_SWITCH, null, args);
    }

    /**
     * True unless stored off or the reply is null.
     */
    public static boolean isNotificationWifiBoostOn(Context context) {
        Bundle bundle = ContentProviderHelper.callProvider(getBaseUri(context), METHOD_GET_NOTIFICATION_WIFI_BOOST_SWITCH, null, null);
        return bundle != null && bundle.getBoolean("KEY_IS_OPEN");
    }

    public static void setNotificationWifiBoostSwitch(Context context, boolean enabled) {
        Bundle args = new Bundle();
        args.putBoolean("KEY_IS_OPEN", enabled);
        ContentProviderHelper.callProvider(getBaseUri(context), METHOD_SET_NOTIFICATION_WIFI_BOOST_SWITCH, null, args);
    }

    /**
     * Reads the key named for database updates, via the security method name.
     */
    public static boolean isNotificationSecurityOn(Context context) {
        Bundle bundle = ContentProviderHelper.callProvider(getBaseUri(context), METHOD_GET_NOTIFICATION_SECURITY_SWITCH, null, null);
        return bundle != null && bundle.getBoolean("KEY_IS_OPEN");
    }

    public static void setNotificationSecuritySwitch(Context context, boolean enabled) {
        Bundle args = new Bundle();
        args.putBoolean("KEY_IS_OPEN", enabled);
        ContentProviderHelper.callProvider(getBaseUri(context), METHOD_SET_NOTIFICATION_SECURITY_SWITCH, null, args);
    }

    /**
     * True unless stored off or the reply is null.
     */
    public static boolean isNotificationGameBoosterOn(Context context) {
        Bundle bundle = ContentProviderHelper.callProvider(getBaseUri(context), METHOD_GET_NOTIFICATION_GAME_BOOSTER_SWITCH, null, null);
        return bundle != null && bundle.getBoolean("KEY_IS_OPEN");
    }

    public static void setNotificationGameBoosterSwitch(Context context, boolean enabled) {
        Bundle args = new Bundle();
        args.putBoolean("KEY_IS_OPEN", enabled);
        ContentProviderHelper.callProvider(getBaseUri(context), METHOD_SET_NOTIFICATION_GAME_BOOSTER_SWITCH, null, args);
    }

    /**
     * Reads the full scan flag; the provider default is true.
     */
    public static boolean isNotificationFullScanOn(Context context) {
        Bundle bundle = ContentProviderHelper.callProvider(getBaseUri(context), METHOD_GET_NOTIFICATION_FULL_SCAN_SWITCH, null, null);
        return bundle != null && bundle.getBoolean("KEY_IS_OPEN");
    }

    /**
     * True unless stored off or the reply is null.
     */
    public static boolean isNotificationAbnormalDataUsageOn(Context context) {
        Bundle bundle = ContentProviderHelper.callProvider(getBaseUri(context), METHOD_GET_NOTIFICATION_ABNORMAL_DATA_USAGE_SWITCH, null, null);
        return bundle != null && bundle.getBoolean("KEY_IS_OPEN");
    }

    public static void setNotificationAbnormalDataUsageSwitch(Context context, boolean enabled) {
        Bundle args = new Bundle();
        args.putBoolean("KEY_IS_OPEN", enabled);
        ContentProviderHelper.callProvider(getBaseUri(context), METHOD_SET_NOTIFICATION_ABNORMAL_DATA_USAGE_SWITCH, null, args);
    }

    /**
     * True unless stored off or the reply is null.
     */
    public static boolean isNotificationBatteryOn(Context context) {
        Bundle bundle = ContentProviderHelper.callProvider(getBaseUri(context), METHOD_GET_NOTIFICATION_BATTERY_SWITCH, null, null);
        return bundle != null && bundle.getBoolean("KEY_IS_OPEN");
    }

    public static void setNotificationBatterySwitch(Context context, boolean enabled) {
        Bundle args = new Bundle();
        args.putBoolean("KEY_IS_OPEN", enabled);
        ContentProviderHelper.callProvider(getBaseUri(context), METHOD_SET_NOTIFICATION_BATTERY_SWITCH, null, args);
    }

    /**
     * True unless stored off or the reply is null.
     */
    public static boolean isNotificationCpuOn(Context context) {
        Bundle bundle = ContentProviderHelper.callProvider(getBaseUri(context), METHOD_GET_NOTIFICATION_CPU_SWITCH, null, null);
        return bundle != null && bundle.getBoolean("KEY_IS_OPEN");
    }

    public static void setNotificationCpuSwitch(Context context, boolean enabled) {
        Bundle args = new Bundle();
        args.putBoolean("KEY_IS_OPEN", enabled);
        ContentProviderHelper.callProvider(getBaseUri(context), METHOD_SET_NOTIFICATION_CPU_SWITCH, null, args);
    }

    /**
     * True unless stored off or the reply is null.
     */
    public static boolean isNotificationJunkOn(Context context) {
        Bundle bundle = ContentProviderHelper.callProvider(getBaseUri(context), METHOD_GET_NOTIFICATION_JUNK_SWITCH, null, null);
        return bundle != null && bundle.getBoolean("KEY_IS_OPEN");
    }

    public static void setNotificationJunkSwitch(Context context, boolean enabled) {
        Bundle args = new Bundle();
        args.putBoolean("KEY_IS_OPEN", enabled);
        ContentProviderHelper.callProvider(getBaseUri(context), METHOD_SET_NOTIFICATION_JUNK_SWITCH, null, args);
    }

    /**
     * True unless stored off or the reply is null.
     */
    public static boolean isNotificationBoostOn(Context context) {
        Bundle bundle = ContentProviderHelper.callProvider(getBaseUri(context), METHOD_GET_NOTIFICATION_BOOST_SWITCH, null, null);
        return bundle != null && bundle.getBoolean("KEY_IS_OPEN");
    }

    public static void setNotificationBoostSwitch(Context context, boolean enabled) {
        Bundle args = new Bundle();
        args.putBoolean("KEY_IS_OPEN", enabled);
        ContentProviderHelper.callProvider(getBaseUri(context), METHOD_SET_NOTIFICATION_BOOST_SWITCH, null, args);
    }

    /**
     * The provider notifies PATH_SECURITY_SCHEDULED_SCAN_UNIT_SWITCH itself, so this setter does
     * not.
     */
    public static void setScheduledScanFlag(Context context, int mode) {
        Bundle args = new Bundle();
        args.putInt("KEY_SCHEDULED_MODE_TYPE", mode);
        ContentProviderHelper.callProvider(getBaseUri(context), METHOD_SET_SCHEDULED_SCAN_FLAG, null, args);
    }

    /**
     * A null reply maps to 0, the same as the stored default, so callers see mode 0 both when
     * nothing is set and when the call fails.
     */
    public static int getScheduledScanFlag(Context context) {
        Bundle schedule = ContentProviderHelper.callProvider(getBaseUri(context), METHOD_GET_SCHEDULED_SCAN_FLAG, null, null);
        return schedule == null ? 0 : schedule.getInt("KEY_SCHEDULED_MODE_TYPE");
    }

    /**
     * Opposite fallback to the boolean getters: a null reply yields true (Celsius), while a reply
     * missing the key yields false.
     */
    public static boolean isCelsiusTemperatureUnit(Context context) {
        Bundle bundle = ContentProviderHelper.callProvider(getBaseUri(context), METHOD_IS_CELSIUS_TEMPERATURE_UNIT, null, null);
        return bundle == null || bundle.getBoolean("KEY_IS_CELSIUS");
    }

    /**
     * The provider stores the unit and notifies PATH_TEMPERATURE_UNIT_SWITCH.
     */
    public static void setTemperatureUnitCelsius(Context context, boolean celsius) {
        Bundle args = new Bundle();
        args.putBoolean("KEY_IS_CELSIUS", celsius);
        ContentProviderHelper.callProvider(getBaseUri(context), METHOD_SET_TEMPERATURE_UNIT_FLAG, null, args);
    }

    /**
     * The provider default is off, so this is false until enabled, and also on a null reply.
     */
    public static boolean isChargingReportOn(Context context) {
        Bundle bundle = ContentProviderHelper.callProvider(getBaseUri(context), METHOD_GET_CHARGING_REPORT_SWITCH, null, null);
        new StringBuilder("isChargingReportOpened(), bundle = ").append(bundle);
        return bundle != null && bundle.getBoolean("KEY_IS_OPEN");
    }

    /**
     * Order is analytics event, then store, then notify. Notifying after the call returns lets
     * observers read the new value, while the event is logged before the store is attempted.
     */
    public static void setChargingReportSwitch(Context context, boolean enabled) {
        Bundle args = new Bundle();
        args.putBoolean("KEY_IS_OPEN", enabled);
        HSAnalytics.logEvent(enabled ? "charging_report_on" : "charging_report_off");
        ContentProviderHelper.callProvider(getBaseUri(context), METHOD_SET_CHARGING_REPORT_SWITCH, null, args);
        context.getContentResolver().notifyChange(getPathUri(context, PATH_CHARGING_REPORT_SWITCH), null);
    }

    /**
     * False when never stored or on a null reply.
     */
    public static boolean isSystemShortcutCenterOn(Context context) {
        Bundle bundle = ContentProviderHelper.callProvider(getBaseUri(context), METHOD_GET_SYSTEM_SHORTCUT_CENTER_SWITCH, null, null);
        return bundle != null && bundle.getBoolean("KEY_IS_OPEN");
    }

    /**
     * The provider's SET case does not notify for this switch, so the setter notifies after
     * storing.
     */
    public static void setSystemShortcutCenterSwitch(Context context, boolean enabled) {
        Bundle args = new Bundle();
        args.putBoolean("KEY_IS_OPEN", enabled);
        ContentProviderHelper.callProvider(getBaseUri(context), METHOD_SET_SYSTEM_SHORTCUT_CENTER_SWITCH, null, args);
        context.getContentResolver().notifyChange(getPathUri(context, PATH_SYSTEM_SHORTCUT_CENTER_SWITCH), null);
    }

    /**
     * The provider default is on, so this is true on a fresh install and false on a null reply.
     */
    public static boolean isBatteryHighTemperatureNoticeOn(Context context) {
        Bundle bundle = ContentProviderHelper.callProvider(getBaseUri(context), METHOD_GET_BATTERY_HIGH_TEMPERATURE_NOTICE_SWITCH, null, null);
        return bundle != null && bundle.getBoolean("KEY_IS_OPEN");
    }

    public static void setBatteryHighTemperatureNoticeSwitch(Context context, boolean enabled) {
        Bundle args = new Bundle();
        args.putBoolean("KEY_IS_OPEN", enabled);
        ContentProviderHelper.callProvider(getBaseUri(context), METHOD_SET_BATTERY_HIGH_TEMPERATURE_NOTICE_SWITCH, null, args);
    }

    /**
     * The provider default is on, so this is true on a fresh install and false on a null reply.
     */
    public static boolean isChargingFullPowerNoticeOn(Context context) {
        Bundle bundle = ContentProviderHelper.callProvider(getBaseUri(context), METHOD_GET_CHARGING_FULL_POWER_NOTICE_SWITCH, null, null);
        return bundle != null && bundle.getBoolean("KEY_IS_OPEN");
    }

    public static void setChargingFullPowerNoticeSwitch(Context context, boolean enabled) {
        Bundle args = new Bundle();
        args.putBoolean("KEY_IS_OPEN", enabled);
        ContentProviderHelper.callProvider(getBaseUri(context), METHOD_SET_CHARGING_FULL_POWER_NOTICE_SWITCH, null, args);
    }

    /**
     * False when never stored or on a null reply.
     */
    public static boolean isWebProtectionOn(Context context) {
        Bundle bundle = ContentProviderHelper.callProvider(getBaseUri(context), METHOD_GET_WEB_PROTECTION_SWITCH, null, null);
        return bundle != null && bundle.getBoolean("KEY_IS_OPEN");
    }

    /**
     * The provider stores the flag and notifies its path; only the enable direction is logged
     * here.
     */
    public static void setWebProtectionSwitch(Context context, boolean enabled) {
        Bundle args = new Bundle();
        args.putBoolean("KEY_IS_OPEN", enabled);
        ContentProviderHelper.callProvider(getBaseUri(context), METHOD_SET_WEB_PROTECTION_SWITCH, null, args);
        if (enabled) {
            HSAnalytics.logEvent("WebProtection_Enabled");
        }
    }

    /**
     * False when never stored or on a null reply.
     */
    public static boolean isSmartLockerOn(Context context) {
        Bundle bundle = ContentProviderHelper.callProvider(getBaseUri(context), METHOD_GET_SMART_LOCKER_SWITCH, null, null);
        return bundle != null && bundle.getBoolean("KEY_IS_OPEN");
    }

    /**
     * True once any locker set call has run, including one that set it off.
     */
    public static boolean wasSmartLockerOpenedBefore(Context context) {
        Bundle bundle = ContentProviderHelper.callProvider(getBaseUri(context), METHOD_GET_SMART_LOCKER_OPENED_BEFORE, null, null);
        return bundle != null && bundle.getBoolean("KEY_WAS_OPENED");
    }

    /**
     * Turning off through here also makes the provider set the sticky locker user-closed flag and
     * notify PATH_SMART_LOCKER_SWITCH.
     */
    public static void setSmartLockerSwitch(Context context, boolean enabled) {
        Bundle args = new Bundle();
        args.putBoolean("KEY_IS_OPEN", enabled);
        ContentProviderHelper.callProvider(getBaseUri(context), METHOD_SET_SMART_LOCKER_SWITCH, null, args);
    }

    /**
     * False when never stored or on a null reply.
     */
    public static boolean isSmartChargingOn(Context context) {
        Bundle bundle = ContentProviderHelper.callProvider(getBaseUri(context), METHOD_GET_SMART_CHARGING_SWITCH, null, null);
        return bundle != null && bundle.getBoolean("KEY_IS_OPEN");
    }

    /**
     * True once any smart charging set call has run, whatever value it stored.
     */
    public static boolean wasSmartChargingOpenedBefore(Context context) {
        Bundle bundle = ContentProviderHelper.callProvider(getBaseUri(context), METHOD_GET_SMART_CHARGING_OPENED_BEFORE, null, null);
        return bundle != null && bundle.getBoolean("KEY_WAS_OPENED");
    }

    /** True once the user turned smart charging off, so it is no longer offered. */
    public static boolean isSmartChargingAlertDisabled(Context context) {
        // The flag becomes true through setSmartChargingSwitch(false); enabling later does not
        // reset it.
        Bundle bundle = ContentProviderHelper.callProvider(getBaseUri(context), METHOD_GET_SMART_CHARGING_USER_CLOSED_BEFORE, null, null);
        return bundle != null && bundle.getBoolean("KEY_IS_CLOSED");
    }

    /**
     * -1 both when nothing is stored and on a null reply; otherwise the module type sent with the
     * last set call.
     */
    public static int getSmartChargingLastModuleType(Context context) {
        Bundle bundle = ContentProviderHelper.callProvider(getBaseUri(context), METHOD_GET_SMART_CHARGING_SWITCH_LAST_SETTING_MODULE, null, null);
        return bundle == null ? -1 : bundle.getInt("KEY_MODULE_TYPE");
    }

    /**
     * Stores the switch first; when enabling and ChargingReportConfig allows it, it also turns the
     * charging report on, which logs its event and notifies. Disabling leaves the charging report
     * as it was.
     */
    public static void enableSmartCharging(Context context, boolean enabled, int openSettingModuleType) {
        setSmartChargingSwitch(context, enabled, openSettingModuleType);
        if (enabled && ChargingReportConfig.isEnabled()) {
            setChargingReportSwitch(context, true);
        }
    }

    /**
     * The module type is stored alongside the switch for both on and off, and the provider
     * notifies PATH_SMART_CHARGING_SWITCH.
     */
    public static void setSmartChargingSwitch(Context context, boolean enabled, int openSettingModuleType) {
        Bundle args = new Bundle();
        args.putBoolean("KEY_IS_OPEN", enabled);
        args.putInt("KEY_MODULE_TYPE", openSettingModuleType);
        ContentProviderHelper.callProvider(getBaseUri(context), METHOD_SET_SMART_CHARGING_SWITCH, null, args);

        // Disabling costs a second provider call to set the user-closed flag, because the SET
        // switch case does not record it; the flag is never cleared when enabling.
        if (!enabled) {
            Bundle bundleClose = new Bundle();
            bundleClose.putBoolean("KEY_IS_CLOSED", true);
            ContentProviderHelper.callProvider(getBaseUri(context), METHOD_SET_SMART_CHARGING_USER_CLOSED_BEFORE, null, bundleClose);
        }
    }

    /**
     * The provider's default comes from the AutopilotConfig value, but a null reply here yields
     * false regardless of that default.
     */
    public static boolean isNotificationToggleOn(Context context) {
        Bundle bundle = ContentProviderHelper.callProvider(getBaseUri(context), METHOD_GET_NOTIFICATION_TOGGLE_SWITCH, null, null);
        return bundle != null && bundle.getBoolean("KEY_IS_OPEN");
    }

    /**
     * The provider stores the flag and notifies PATH_NOTIFICATION_TOGGLE_SWITCH, so no
     * notification is needed here.
     */
    public static void setNotificationToggleOn(Context context, boolean open) {
        Bundle args = new Bundle();
        args.putBoolean("KEY_IS_OPEN", open);
        ContentProviderHelper.callProvider(getBaseUri(context), METHOD_SET_NOTIFICATION_TOGGLE_SWITCH, null, args);
    }
}
