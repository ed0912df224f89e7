/*
 * Persists a small set of memory-boost values (scan finish time, clean times, session flags and
 * memory sizes) in one preference store and reads them back through ContentProvider.call. Each
 * public static helper builds a URI from the app's package name, sends a method-name string
 * through ProviderCaller with an optional Bundle, and unpacks the reply. The call override matches
 * that string against paired set/get constants: setters copy one extra into the store, and getters
 * copy one stored value into a new Bundle. Every value has the same name in three forms: a
 * METHOD_* request, an EXTRA_* Bundle key and a PREF_KEY_* storage key, which must stay matched
 * between the helpers and the dispatcher.
 */
package com.bridazo.test.module.memoryboost.powerboost;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralrilin.privacy.AppContext;
import com.ralrilin.privacy.PreferenceStore;
import com.ralrilin.privacy.ProviderCaller;

/**
 * Provider that stores and returns the power boost state through {@link #call(String, String, Bundle)}
 */
public class PowerBoostProvider extends ContentProvider {

    /**
     * Each value below uses a set method, a get method and one EXTRA key, and both directions
     * share that key. The static helper and the matching call branch must use the same constant,
     * or the reply Bundle will lack the key and the caller gets the default.
     */
    private static final String METHOD_SET_POWER_BOOST_SCAN_FINISH_TIME = "METHOD_SET_POWER_BOOST_SCAN_FINISH_TIME";
    private static final String METHOD_GET_POWER_BOOST_SCAN_FINISH_TIME = "METHOD_GET_POWER_BOOST_SCAN_FINISH_TIME";
    private static final String EXTRA_SCAN_FINISH_TIME = "EXTRA_SCAN_FINISH_TIME";

    private static final String METHOD_SET_REAL_CLEAN_TIME = "METHOD_SET_REAL_CLEAN_TIME";
    private static final String METHOD_GET_REAL_CLEAN_TIME = "METHOD_GET_REAL_CLEAN_TIME";
    private static final String EXTRA_REAL_CLEAN_TIME = "EXTRA_REAL_CLEAN_TIME";

    private static final String METHOD_SET_REAL_CLEAN_IN_CURRENT_SESSION = "METHOD_SET_REAL_CLEAN_IN_CURRENT_SESSION";
    private static final String METHOD_GET_REAL_CLEAN_IN_CURRENT_SESSION = "METHOD_GET_REAL_CLEAN_IN_CURRENT_SESSION";
    private static final String EXTRA_KEY_REAL_CLEAN_IN_CURRENT_SESSION = "EXTRA_KEY_REAL_CLEAN_IN_CURRENT_SESSION";

    private static final String METHOD_SET_CLEAN_VALID_IN_CURRENT_SESSION = "METHOD_SET_CLEAN_VALID_IN_CURRENT_SESSION";
    private static final String METHOD_GET_CLEAN_VALID_IN_CURRENT_SESSION = "METHOD_GET_CLEAN_VALID_IN_CURRENT_SESSION";
    private static final String EXTRA_CLEAN_VALID_IN_CURRENT_SESSION = "EXTRA_CLEAN_VALID_IN_CURRENT_SESSION";

    private static final String METHOD_SET_REAL_CLEAN_SESSION_END_TIME = "METHOD_SET_REAL_CLEAN_SESSION_END_TIME";
    private static final String METHOD_GET_REAL_CLEAN_SESSION_END_TIME = "METHOD_GET_REAL_CLEAN_SESSION_END_TIME";
    private static final String EXTRA_REAL_CLEAN_SESSION_END_TIME = "EXTRA_REAL_CLEAN_SESSION_END_TIME";

    private static final String METHOD_SET_BEFORE_CLEAN_MEMORY_USED_SIZE = "METHOD_SET_BEFORE_CLEAN_MEMORY_USED_SIZE";
    private static final String METHOD_GET_BEFORE_CLEAN_MEMORY_USED_SIZE = "METHOD_GET_BEFORE_CLEAN_MEMORY_USED_SIZE";
    private static final String EXTRA_BEFORE_CLEAN_MEMORY_USED_SIZE = "EXTRA_BEFORE_CLEAN_MEMORY_USED_SIZE";

    /**
     * The setter name here has no SET_ prefix; setCleanMemorySize and the call dispatcher both use
     * this exact constant.
     */
    private static final String METHOD_CLEAN_MEMORY_SIZE = "METHOD_CLEAN_MEMORY_SIZE";
    private static final String METHOD_GET_CLEAN_MEMORY_SIZE = "METHOD_GET_CLEAN_MEMORY_SIZE";
    private static final String EXTRA_CLEAN_MEMORY_SIZE = "EXTRA_CLEAN_MEMORY_SIZE";
    private static final String PREF_KEY_CLEAN_MEMORY_SIZE = "PREF_KEY_CLEAN_MEMORY_SIZE";

    private static final String METHOD_SET_CLEAN_BUTTON_HAD_FLASH = "METHOD_SET_CLEAN_BUTTON_HAD_FLASH";
    private static final String METHOD_GET_CLEAN_BUTTON_HAD_FLASH = "METHOD_GET_CLEAN_BUTTON_HAD_FLASH";
    private static final String EXTRA_CLEAN_BUTTON_FLASH = "EXTRA_CLEAN_BUTTON_FLASH";

    /**
     * These strings are the names under which values are stored in the preference file. Changing
     * one leaves previously stored data under the old name, so reads fall back to 0 or false.
     */
    private static final String PREF_KEY_CLEAN_BUTTON_FLASH = "PREF_KEY_CLEAN_BUTTON_FLASH";
    /**
     * The scan finish time from METHOD_SET/GET_POWER_BOOST_SCAN_FINISH_TIME is stored under this
     * key, not a key named after the scan.
     */
    private static final String PREF_KEY_DETAIL_DISAPPEAR_TIME = "PREF_KEY_DETAIL_DISAPPEAR_TIME";
    private static final String PREF_KEY_REAL_CLEAN_TIME = "PREF_KEY_REAL_CLEAN_TIME";
    private static final String PREF_KEY_REAL_CLEAN_IN_CURRENT_SESSION = "PREF_KEY_REAL_CLEAN_IN_CURRENT_SESSION";
    private static final String PREF_KEY_CLEAN_VALID_IN_CURRENT_SESSION = "PREF_KEY_CLEAN_VALID_IN_CURRENT_SESSION";
    private static final String PREF_KEY_REAL_CLEAN_SESSION_END_TIME = "PREF_KEY_REAL_CLEAN_SESSION_END_TIME";
    private static final String PREF_KEY_BEFORE_CLEAN_MEMORY_USED_SIZE = "PREF_KEY_BEFORE_CLEAN_MEMORY_USED_SIZE";
    /**
     * All keys above live in this single preference file, opened anew on every call.
     */
    private static final String PREF_FILE_NAME = "optimizer_power_boost";

    /**
     * Get the uri of the PowerBoostProvider
     *
     * @param context context
     * @return the uri of the PowerBoostProvider
     */
    private static Uri getPowerBoostUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".power_boost" + "/");
    }

    /**
     * Sends a get request with no extras. A null reply and a reply without the key both give 0, so
     * 0 also means "never set".
     */
    public static long getScanFinishTime() {
        Bundle result = ProviderCaller.call(
                PowerBoostProvider.getPowerBoostUri(AppContext.getContext()),
                PowerBoostProvider.METHOD_GET_POWER_BOOST_SCAN_FINISH_TIME, null, null);
        return result != null ? result.getLong(PowerBoostProvider.EXTRA_SCAN_FINISH_TIME, 0) : 0;
    }

    /**
     * The value is packed under EXTRA_SCAN_FINISH_TIME, which the call override reads back with a
     * default of 0. The reply to a set is always an empty Bundle, so it is ignored.
     */
    public static void setScanFinishTime(long scanFinishTime) {
        Bundle param = new Bundle();
        param.putLong(PowerBoostProvider.EXTRA_SCAN_FINISH_TIME, scanFinishTime);
        ProviderCaller.call(
                PowerBoostProvider.getPowerBoostUri(AppContext.getContext()),
                PowerBoostProvider.METHOD_SET_POWER_BOOST_SCAN_FINISH_TIME, null, param);
    }

    /**
     * Stores the flag through METHOD_SET_REAL_CLEAN_IN_CURRENT_SESSION;
     * isRealCleanInCurrentSession reads the same preference.
     */
    public static void setRealCleanInCurrentSession(boolean clean) {
        Bundle param = new Bundle();
        param.putBoolean(PowerBoostProvider.EXTRA_KEY_REAL_CLEAN_IN_CURRENT_SESSION, clean);
        ProviderCaller.call(
                PowerBoostProvider.getPowerBoostUri(AppContext.getContext()),
                PowerBoostProvider.METHOD_SET_REAL_CLEAN_IN_CURRENT_SESSION, null, param);
    }

    /**
     * Same null-to-0 pattern as getScanFinishTime, read from PREF_KEY_REAL_CLEAN_TIME.
     */
    public static long getRealCleanTime() {
        Bundle result = ProviderCaller.call(
                PowerBoostProvider.getPowerBoostUri(AppContext.getContext()),
                PowerBoostProvider.METHOD_GET_REAL_CLEAN_TIME, null, null);
        return result != null ? result.getLong(PowerBoostProvider.EXTRA_REAL_CLEAN_TIME, 0) : 0;
    }

    /**
     * Writes the value that getRealCleanTime later returns, through the shared
     * EXTRA_REAL_CLEAN_TIME key.
     */
    public static void setRealCleanTime(long cleanTime) {
        Bundle param = new Bundle();
        param.putLong(PowerBoostProvider.EXTRA_REAL_CLEAN_TIME, cleanTime);
        ProviderCaller.call(
                PowerBoostProvider.getPowerBoostUri(AppContext.getContext()),
                PowerBoostProvider.METHOD_SET_REAL_CLEAN_TIME, null, param);
    }

    /**
     * Stores the flag that isCleanValidInCurrentSession reads back; it is separate from the
     * real-clean flag.
     */
    public static void setCleanValidInCurrentSession(boolean clean) {
        Bundle param = new Bundle();
        param.putBoolean(PowerBoostProvider.EXTRA_CLEAN_VALID_IN_CURRENT_SESSION, clean);
        ProviderCaller.call(
                PowerBoostProvider.getPowerBoostUri(AppContext.getContext()),
                PowerBoostProvider.METHOD_SET_CLEAN_VALID_IN_CURRENT_SESSION, null, param);
    }

    /**
     * Stores the long that getRealCleanSessionEndTime returns, under
     * PREF_KEY_REAL_CLEAN_SESSION_END_TIME.
     */
    public static void setRealCleanSessionEndTime(long sessionTime) {
        Bundle param = new Bundle();
        param.putLong(PowerBoostProvider.EXTRA_REAL_CLEAN_SESSION_END_TIME, sessionTime);
        ProviderCaller.call(
                PowerBoostProvider.getPowerBoostUri(AppContext.getContext()),
                PowerBoostProvider.METHOD_SET_REAL_CLEAN_SESSION_END_TIME, null, param);
    }

    public static boolean isRealCleanInCurrentSession() {
        Bundle result = ProviderCaller.call(
                PowerBoostProvider.getPowerBoostUri(AppContext.getContext()),
                PowerBoostProvider.METHOD_GET_REAL_CLEAN_IN_CURRENT_SESSION, null, null);
        // The short-circuit makes a null reply give false without touching the Bundle. A reply
        // without the key also gives false, so false covers both "unset" and "stored false".
        return result != null && result.getBoolean(PowerBoostProvider.EXTRA_KEY_REAL_CLEAN_IN_CURRENT_SESSION, false);
    }

    /**
     * Stores the size that getBeforeCleanMemoryUsedSize returns; the value is passed through
     * unchanged.
     */
    public static void setBeforeCleanMemoryUsedSize(long size) {
        Bundle param = new Bundle();
        param.putLong(PowerBoostProvider.EXTRA_BEFORE_CLEAN_MEMORY_USED_SIZE, size);
        ProviderCaller.call(
                PowerBoostProvider.getPowerBoostUri(AppContext.getContext()),
                PowerBoostProvider.METHOD_SET_BEFORE_CLEAN_MEMORY_USED_SIZE, null, param);
    }

    public static boolean isCleanValidInCurrentSession() {
        Bundle result = ProviderCaller.call(
                PowerBoostProvider.getPowerBoostUri(AppContext.getContext()),
                PowerBoostProvider.METHOD_GET_CLEAN_VALID_IN_CURRENT_SESSION, null, null);
        // Same false-on-null pattern as isRealCleanInCurrentSession, using the clean-valid key
        // instead.
        return result != null && result.getBoolean(PowerBoostProvider.EXTRA_CLEAN_VALID_IN_CURRENT_SESSION, false);
    }

    /**
     * Returns 0 when the reply is null or the end time was never stored.
     */
    public static long getRealCleanSessionEndTime() {
        Bundle result = ProviderCaller.call(
                PowerBoostProvider.getPowerBoostUri(AppContext.getContext()),
                PowerBoostProvider.METHOD_GET_REAL_CLEAN_SESSION_END_TIME, null, null);
        return result != null ? result.getLong(PowerBoostProvider.EXTRA_REAL_CLEAN_SESSION_END_TIME, 0) : 0;
    }

    /**
     * Sent with METHOD_CLEAN_MEMORY_SIZE, the only setter constant without a SET_ prefix. The
     * dispatcher stores it under PREF_KEY_CLEAN_MEMORY_SIZE.
     */
    public static void setCleanMemorySize(long cleanSystemMemorySize) {
        Bundle param = new Bundle();
        param.putLong(PowerBoostProvider.EXTRA_CLEAN_MEMORY_SIZE, cleanSystemMemorySize);
        ProviderCaller.call(
                PowerBoostProvider.getPowerBoostUri(AppContext.getContext()),
                PowerBoostProvider.METHOD_CLEAN_MEMORY_SIZE, null, param);
    }

    /**
     * Reads back the value from setBeforeCleanMemoryUsedSize, with 0 on a null reply.
     */
    public static long getBeforeCleanMemoryUsedSize() {
        Bundle result = ProviderCaller.call(
                PowerBoostProvider.getPowerBoostUri(AppContext.getContext()),
                PowerBoostProvider.METHOD_GET_BEFORE_CLEAN_MEMORY_USED_SIZE, null, null);
        return result != null ? result.getLong(PowerBoostProvider.EXTRA_BEFORE_CLEAN_MEMORY_USED_SIZE, 0) : 0;
    }

    /**
     * Reads back the value from setCleanMemorySize; getter and setter use different METHOD
     * constants but share EXTRA_CLEAN_MEMORY_SIZE.
     */
    public static long getCleanMemorySize() {
        Bundle result = ProviderCaller.call(
                PowerBoostProvider.getPowerBoostUri(AppContext.getContext()),
                PowerBoostProvider.METHOD_GET_CLEAN_MEMORY_SIZE, null, null);
        return result != null ? result.getLong(PowerBoostProvider.EXTRA_CLEAN_MEMORY_SIZE, 0) : 0;
    }

    /**
     * No setup is needed here because call opens the preference store itself on each request.
     */
    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * All data goes through call, so the table-style operations below store nothing: update and
     * delete report 0 rows, and insert, query and getType return null.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // A new Bundle is always returned, never null. It stays empty for set requests and for
        // unrecognised method names, so a getter given an unknown name sees the missing key and
        // falls back to 0 or false.
        Bundle bundle = new Bundle();

        // The store is opened on every call, so set and get requests need no shared field or
        // earlier setup.
        PreferenceStore sharedPreferences = PreferenceStore.create(getContext(), PowerBoostProvider.PREF_FILE_NAME);

        // TextUtils.equals compares the strings null-safely, so a null method matches no branch
        // and falls through to the empty Bundle. The order of the branches does not matter because
        // every constant is distinct.
        if (TextUtils.equals(PowerBoostProvider.METHOD_SET_POWER_BOOST_SCAN_FINISH_TIME, method)) {
            // The set branches read from extras without a null check, so a set request must carry
            // a Bundle; the static setters always create one. A missing key stores 0 (or false for
            // flags).
            sharedPreferences.putLong(PowerBoostProvider.PREF_KEY_DETAIL_DISAPPEAR_TIME,
                    extras.getLong(PowerBoostProvider.EXTRA_SCAN_FINISH_TIME, 0));
        } else if (TextUtils.equals(PowerBoostProvider.METHOD_GET_POWER_BOOST_SCAN_FINISH_TIME, method)) {
            // The get branches read with default 0, so a key never written is returned as 0 rather
            // than left out of the reply.
            long scanFinishTime = sharedPreferences.getLong(
                    PowerBoostProvider.PREF_KEY_DETAIL_DISAPPEAR_TIME, 0);
            bundle.putLong(PowerBoostProvider.EXTRA_SCAN_FINISH_TIME, scanFinishTime);
        } else if (TextUtils.equals(PowerBoostProvider.METHOD_SET_REAL_CLEAN_TIME, method)) {
            sharedPreferences.putLong(PowerBoostProvider.PREF_KEY_REAL_CLEAN_TIME,
                    extras.getLong(PowerBoostProvider.EXTRA_REAL_CLEAN_TIME, 0));
        } else if (TextUtils.equals(PowerBoostProvider.METHOD_GET_REAL_CLEAN_TIME, method)) {
            long realCleanTime = sharedPreferences.getLong(
                    PowerBoostProvider.PREF_KEY_REAL_CLEAN_TIME, 0);
            bundle.putLong(PowerBoostProvider.EXTRA_REAL_CLEAN_TIME, realCleanTime);
        } else if (TextUtils.equals(PowerBoostProvider.METHOD_SET_REAL_CLEAN_IN_CURRENT_SESSION, method)) {
            // A boolean set request without the extra stores false, the same value the getter
            // returns for an unset key.
            sharedPreferences.putBoolean(
                    PowerBoostProvider.PREF_KEY_REAL_CLEAN_IN_CURRENT_SESSION,
                    extras.getBoolean(PowerBoostProvider.EXTRA_KEY_REAL_CLEAN_IN_CURRENT_SESSION, false)
            );
        } else if (TextUtils.equals(PowerBoostProvider.METHOD_GET_REAL_CLEAN_IN_CURRENT_SESSION, method)) {
            // Unset reads as false, matching the default that isRealCleanInCurrentSession applies
            // on the client side.
            boolean isReallyCleaned = sharedPreferences.getBoolean(
                    PowerBoostProvider.PREF_KEY_REAL_CLEAN_IN_CURRENT_SESSION, false
            );
            bundle.putBoolean(PowerBoostProvider.EXTRA_KEY_REAL_CLEAN_IN_CURRENT_SESSION, isReallyCleaned);
        } else if (TextUtils.equals(PowerBoostProvider.METHOD_SET_CLEAN_VALID_IN_CURRENT_SESSION, method)) {
            sharedPreferences.putBoolean(PowerBoostProvider.PREF_KEY_CLEAN_VALID_IN_CURRENT_SESSION,
                    extras.getBoolean(PowerBoostProvider.EXTRA_CLEAN_VALID_IN_CURRENT_SESSION, false));
        } else if (TextUtils.equals(PowerBoostProvider.METHOD_GET_CLEAN_VALID_IN_CURRENT_SESSION, method)) {
            boolean cleanValid = sharedPreferences.getBoolean(
                    PowerBoostProvider.PREF_KEY_CLEAN_VALID_IN_CURRENT_SESSION, false);
            bundle.putBoolean(PowerBoostProvider.EXTRA_CLEAN_VALID_IN_CURRENT_SESSION, cleanValid);
        } else if (TextUtils.equals(PowerBoostProvider.METHOD_SET_REAL_CLEAN_SESSION_END_TIME, method)) {
            sharedPreferences.putLong(PowerBoostProvider.PREF_KEY_REAL_CLEAN_SESSION_END_TIME,
                    extras.getLong(PowerBoostProvider.EXTRA_REAL_CLEAN_SESSION_END_TIME, 0));
        } else if (TextUtils.equals(PowerBoostProvider.METHOD_GET_REAL_CLEAN_SESSION_END_TIME, method)) {
            long realCleanSessionEndTime = sharedPreferences.getLong(
                    PowerBoostProvider.PREF_KEY_REAL_CLEAN_SESSION_END_TIME, 0);
            bundle.putLong(PowerBoostProvider.EXTRA_REAL_CLEAN_SESSION_END_TIME, realCleanSessionEndTime);
        } else if (TextUtils.equals(PowerBoostProvider.METHOD_SET_BEFORE_CLEAN_MEMORY_USED_SIZE, method)) {
            sharedPreferences.putLong(PowerBoostProvider.PREF_KEY_BEFORE_CLEAN_MEMORY_USED_SIZE,
                    extras.getLong(PowerBoostProvider.EXTRA_BEFORE_CLEAN_MEMORY_USED_SIZE, 0));
        } else if (TextUtils.equals(PowerBoostProvider.METHOD_GET_BEFORE_CLEAN_MEMORY_USED_SIZE, method)) {
            long beforeCleanMemoryUsedSize = sharedPreferences.getLong(
                    PowerBoostProvider.PREF_KEY_BEFORE_CLEAN_MEMORY_USED_SIZE, 0);
            bundle.putLong(PowerBoostProvider.EXTRA_BEFORE_CLEAN_MEMORY_USED_SIZE, beforeCleanMemoryUsedSize);
        } else if (TextUtils.equals(PowerBoostProvider.METHOD_CLEAN_MEMORY_SIZE, method)) {
            sharedPreferences.putLong(
                    PowerBoostProvider.PREF_KEY_CLEAN_MEMORY_SIZE,
                    extras.getLong(PowerBoostProvider.EXTRA_CLEAN_MEMORY_SIZE, 0));
        } else if (TextUtils.equals(PowerBoostProvider.METHOD_GET_CLEAN_MEMORY_SIZE, method)) {
            long cleanMemorySize = sharedPreferences.getLong(
                    PowerBoostProvider.PREF_KEY_CLEAN_MEMORY_SIZE, 0);
            bundle.putLong(PowerBoostProvider.EXTRA_CLEAN_MEMORY_SIZE, cleanMemorySize);
        } else if (TextUtils.equals(PowerBoostProvider.METHOD_SET_CLEAN_BUTTON_HAD_FLASH, method)) {
            // The button-flash pair is handled here like the other flags, with false as both the
            // stored and the read default. No static helper in this class sends these two method
            // names.
            sharedPreferences.putBoolean(PowerBoostProvider.PREF_KEY_CLEAN_BUTTON_FLASH,
                    extras.getBoolean(PowerBoostProvider.EXTRA_CLEAN_BUTTON_FLASH, false));
        } else if (TextUtils.equals(PowerBoostProvider.METHOD_GET_CLEAN_BUTTON_HAD_FLASH, method)) {
            boolean isButtonFlash = sharedPreferences.getBoolean(
                    PowerBoostProvider.PREF_KEY_CLEAN_BUTTON_FLASH, false);
            bundle.putBoolean(PowerBoostProvider.EXTRA_CLEAN_BUTTON_FLASH, isButtonFlash);
        }

        // For a get, the Bundle holds exactly one key, the EXTRA constant of that value, which the
        // matching static getter reads.
        return bundle;
    }
}
