/*
 * Persists the autopilot module's state in one private SharedPreferences file through static
 * getters and setters, each of which opens the file by name on every call. Most getters return a
 * fixed default when a key is absent, but the consent and sample-user getters return null so that
 * unset can be told apart from false. Session start time and server time offset are also cached in
 * static fields: the setters update the cache, and the getters fill it from storage whenever it is
 * zero. Writes use apply, which updates the in-memory map at once and stores to disk
 * asynchronously. Day markers are stored as the millisecond value of local midnight and compared
 * by exact equality.
 */
package com.ralrilin.privacy;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import java.util.Date;
import java.util.UUID;

/**
 * Shared Preference Holder
 */

public final class AutopilotPrefs {

    private static final String PREFS_NAME = "PREFS_AUTO_PILOT";
    /**
     * Zero means not loaded yet; this is filled by setSessionStartTime or lazily by
     * getSessionDuration.
     */
    private static long sessionStartMillis = 0;
    /**
     * Zero means not loaded; a real stored offset of zero is therefore re-read from storage on
     * each access.
     */
    private static long serverTimeOffset = 0;


    // Prefs key constants.
    private static final String PREFS_KEY_INSTALLATION_UUID = "app.installation.uuid";
    private static final String PREFS_KEY_APP_VERSION_CODE = "app.version.code";
    private static final String PREFS_KEY_APP_VERSION_NAME = "app.version.name";
    private static final String PREFS_KEY_OS_VERSION_NAME = "os.version.name";
    private static final String PREFS_KEY_REGION_COUNTRY_CODE = "region.countrycode";
    private static final String PREFS_KEY_REGION_IP_LOCALE = "region.iplocale";
    private static final String PREFS_KEY_CPS_AUDIENCE_PROPERTY = "config.audience_property";
    private static final String PREFS_KEY_AUTO_PILOT_CONFIG_VERSION = "prefs_key_auto_pilot_config_version";

    private static final String PREFS_KEY_SESSION_TOTAL_SESSION_COUNT = "session.total_session_count";
    private static final String PREFS_KEY_SESSION_FIRST_SESSION_START_TIME = "session.first_session_start_time";
    private static final String PREFS_KEY_SESSION_LAST_SESSION_END_TIME = "session.last_session_end_time";
    private static final String PREFS_KEY_SESSION_TOTAL_SESSION_USAGE_MILLISECONDS = "session.total_usage_seconds";
    private static final String PREFS_KEY_IS_START_SERVICE = "is_start_service";
    private static final String PREFS_KEY_LAST_REQUEST_TIMESTAMP = "prefs_key_last_request_timestamp";
    private static final String PREFS_KEY_LAST_LOG_DAILY_ACTIVE_TIMESTAMP = "prefs_key_last_log_daily_active_timestamp";
    private static final String PREFS_KEY_IS_NEW_INITIAL_USER = "prefs_key_is_new_initial_user";

    private static final String PREFS_KEY_HAS_CONNECTED_TO_SERVER_COUNT = "prefs_key_has_connected_to_server_count";
    private static final String PREFS_KEY_SERVER_TIME_OFFSET = "prefs_key_server_time_offset";
    private static final String PREFS_KEY_SESSION_START_TIME_MILLIS = "prefs_key_session_start_time_millis";
    private static final String PREFS_KEY_GDPR_CONSENT_GRANTED = "prefs_key_is_gdpr_consent_granted";
    private static final String PREFS_KEY_IS_SAMPLE_USER = "prefs_key_is_sample_user";
    private static final String PREFS_KEY_CUSTOMER_USERID = "Prefs_key.Customer.UserId";
    private static final String PREFS_KEY_PUBLISHER_IS_DEFAULT = "publisher.is_default";
    private static final String PREFS_KEY_PUBLISHER_IS_SEARCH = "publisher.is_search";
    private static final String PREFS_KEY_PUBLISHER_CAMPAIGN = "publisher.campaign";
    private static final String PREFS_KEY_PUBLISHER_CAMPAIGNID = "publisher.campaignID";
    private static final String PREFS_KEY_PUBLISHER_ADID = "publisher.adId";
    private static final String PREFS_KEY_PUBLISHER_ADSET = "publisher.adset";
    private static final String PREFS_KEY_PUBLISHER_ADSETID = "publisher.adsetId";
    private static final String PREFS_KEY_PUBLISHER_ADSETSALEPOINT = "publisher.adsetSalePoint";
    private static final String PREFS_KEY_PUBLISHER_AGENCY = "publisher.agency";
    private static final String PREFS_KEY_PUBLISHER_MEDIASOURCE = "publisher.mediaSource";
    private static final String PREFS_KEY_PUBLISHER_DOWNLOADCHANNEL = "publisher.downloadChannel";
    private static final String PREFS_KEY_PUBLISHER_UAAGE = "publisher.uaAge";
    private static final String PREFS_KEY_PUBLISHER_UAGENDER = "publisher.uaGender";
    private static final String PREFS_KEY_PUBLISHER_INSTALLMODE = "publisher.installMode";
    private static final String PREFS_KEY_RTOT_SHOWN = "prefs_key_rtot_shown";



    /**
     * Returns false when the key was never written. Once it exists, the stored value is returned,
     * so the default of true is never used.
     */
    public static boolean isStartService(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).contains(PREFS_KEY_IS_START_SERVICE)?context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(PREFS_KEY_IS_START_SERVICE,true):false;
    }
    public static void setStartService(Context context, boolean value) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(PREFS_KEY_IS_START_SERVICE, value).apply();
    }
    public static int getConfigVersion(Context context){
        return context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE).getInt(PREFS_KEY_AUTO_PILOT_CONFIG_VERSION,0);
    }
    /**
     * Stored as a float, so very large totals lose precision.
     */
    public static void setTotalUsageSeconds(Context context, float totalUsageSeconds) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putFloat(PREFS_KEY_SESSION_TOTAL_SESSION_USAGE_MILLISECONDS, totalUsageSeconds).apply();
    }
    public static void setConfigVersion(Context context,int version){
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(PREFS_KEY_AUTO_PILOT_CONFIG_VERSION, version).apply();
    }
    /**
     * Updates the static cache as well, so getSessionDuration measures from this time without
     * reading storage.
     */
    public static void setSessionStartTime(Context context, long timeMillis){
        sessionStartMillis = timeMillis;
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putLong(PREFS_KEY_SESSION_START_TIME_MILLIS, timeMillis).apply();
    }

    /**
     * A missing or empty string yields an empty object, and valid JSON that is not an object, such
     * as an array, is also replaced by an empty object. Malformed text is not caught here, so the
     * parser's exception reaches the caller. Each call parses a new object, so editing it changes
     * nothing until setAudienceProperty is called.
     */
    public static JsonObject getAudienceProperty(Context context) {
        String jsonText = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(PREFS_KEY_CPS_AUDIENCE_PROPERTY, "");
        JsonElement jsonElement = new JsonObject();
        if (!TextUtils.isEmpty(jsonText)){
            JsonParser parser = new JsonParser();
            jsonElement = parser.parse(jsonText);
        }

        if (!(jsonElement instanceof JsonObject)){
            jsonElement = new JsonObject();
        }
        return (JsonObject) jsonElement;
    }

    /**
     * Stores the object's JSON text; a null value throws NullPointerException before anything is
     * written.
     */
    public static void setAudienceProperty(Context context, JsonObject value) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(PREFS_KEY_CPS_AUDIENCE_PROPERTY, value.toString()).apply();
    }


    public static String getRegionCountryCode(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(PREFS_KEY_REGION_COUNTRY_CODE, "");
    }

    public static void setRegionCountryCode(Context context, String value) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(PREFS_KEY_REGION_COUNTRY_CODE, value).apply();
    }
    /**
     * Once this has been called, getGdprConsentGranted returns a non-null value.
     */
    public static void setGdprConsentGranted(Context context, boolean value){
        context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE).edit().putBoolean(PREFS_KEY_GDPR_CONSENT_GRANTED,value).apply();
    }

    public static String getRegionIpLocale(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(PREFS_KEY_REGION_IP_LOCALE, "");
    }

    public static void setRegionIpLocale(Context context, String value) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(PREFS_KEY_REGION_IP_LOCALE, value).apply();
    }

    /**
     * All three values go into one editor, so they are applied together. The OS release string is
     * stored raw, without the normalization that buildRequestBody applies.
     */
    public static void saveAppVersionInfo(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(PREFS_KEY_APP_VERSION_CODE, AppVersionInfo.getVersionCode(context));
        editor.putString(PREFS_KEY_APP_VERSION_NAME, AppVersionInfo.getVersionName(context));
        editor.putString(PREFS_KEY_OS_VERSION_NAME, Build.VERSION.RELEASE);
        editor.apply();
    }
    /**
     * If no start was ever stored, the start is taken as 10 seconds before now and cached, so the
     * first call returns about 10000 and later calls grow from there. Example: a stored start of
     * 1000 read at a current time of 61000 gives 60000.
     */
    public static long getSessionDuration(Context context) {
        if (sessionStartMillis == 0) {
            sessionStartMillis = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getLong(PREFS_KEY_SESSION_START_TIME_MILLIS, System.currentTimeMillis() - 10000);
        }
        return System.currentTimeMillis() - sessionStartMillis;
    }
    public static int getTotalSessionCount(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(PREFS_KEY_SESSION_TOTAL_SESSION_COUNT, 0);
    }

    public static void setTotalSessionCount(Context context, int value) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(PREFS_KEY_SESSION_TOTAL_SESSION_COUNT, value).apply();
    }

    public static long getFirstSessionStartTime(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getLong(PREFS_KEY_SESSION_FIRST_SESSION_START_TIME, 0);
    }

    /**
     * Writes only while the stored value is 0 or absent, so the first positive time kept is never
     * replaced. A 0 or negative value is written but leaves the slot open for a later call.
     */
    public static void setFirstSessionStartTime(Context context, long value) {
        if (context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getLong(PREFS_KEY_SESSION_FIRST_SESSION_START_TIME, 0) <= 0) {
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putLong(PREFS_KEY_SESSION_FIRST_SESSION_START_TIME, value).apply();
        }
    }

    public static long getLastSessionEndTime(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getLong(PREFS_KEY_SESSION_LAST_SESSION_END_TIME, 0);
    }

    public static void setLastSessionEndTime(Context context, long value) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putLong(PREFS_KEY_SESSION_LAST_SESSION_END_TIME, value).apply();
    }

    public static float getTotalUsageSeconds(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getFloat(PREFS_KEY_SESSION_TOTAL_SESSION_USAGE_MILLISECONDS, 0f);
    }

    /**
     * The offset is local minus server time, so it is positive when the device clock is ahead.
     * Example: local 1000500 and server 1000000 give 500. A serverTime of 0 or less is ignored and
     * keeps the previous offset.
     */
    public static void setServerTimeOffset(Context context, long serverTime){
        if (serverTime > 0){
            serverTimeOffset =  System.currentTimeMillis() - serverTime;
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putLong(PREFS_KEY_SERVER_TIME_OFFSET, serverTimeOffset).apply();
        }
    }
    /**
     * Converts the current local time back to estimated server time. Example: with an offset of
     * 500, a local time of 2000500 gives 2000000. With no offset stored, this is plain local time.
     */
    public static long getServerTime(Context context) {
        if (serverTimeOffset == 0){
            serverTimeOffset = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getLong(PREFS_KEY_SERVER_TIME_OFFSET, 0);
        }
        return System.currentTimeMillis() - serverTimeOffset;
    }
    public static long getServerTimeOffsetStored(Context context) {
        if (serverTimeOffset == 0){
            serverTimeOffset = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getLong(PREFS_KEY_SERVER_TIME_OFFSET, 0);
        }
        return serverTimeOffset;
    }
    public static int getConnectedToServerCount(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(PREFS_KEY_HAS_CONNECTED_TO_SERVER_COUNT, 0);
    }

    /**
     * Read and write are separate steps, so the result depends on no other increment running at
     * the same time.
     */
    public static void incrementConnectedToServerCount(Context context) {
        int value = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(PREFS_KEY_HAS_CONNECTED_TO_SERVER_COUNT, 0);
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(PREFS_KEY_HAS_CONNECTED_TO_SERVER_COUNT, value + 1).apply();
    }

    /**
     * False until markNewInitialUser stores true; nothing in this class resets it.
     */
    public static boolean isNewInitialUser(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(PREFS_KEY_IS_NEW_INITIAL_USER, false);
    }

    public static void markNewInitialUser(Context context) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(PREFS_KEY_IS_NEW_INITIAL_USER, true).apply();
    }
    /**
     * Gives three states: null when consent was never set, otherwise the stored boolean. Any
     * Throwable while reading, such as a value of another type under the key, also yields null.
     */
    public static Boolean getGdprConsentGranted(Context context){
        try {
            if (context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE).contains(PREFS_KEY_GDPR_CONSENT_GRANTED)){
                return context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE).getBoolean(PREFS_KEY_GDPR_CONSENT_GRANTED,false);
            }
        }catch (Throwable t){}
        return null;
    }
    /**
     * The deprecated Date constructor builds local midnight of today from the current year, month
     * and day. This returns true only if markRequestedToday ran on the same local calendar day in
     * the same time zone; a time-zone change makes midnight differ, so the check returns false.
     */
    public static boolean isRequestedToday(Context context) {
        long lastRequestTimestamp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getLong(PREFS_KEY_LAST_REQUEST_TIMESTAMP, 0);
        Date toDay = new Date();
        Date date = new Date(toDay.getYear(), toDay.getMonth(), toDay.getDate());
        toDay = date;
        return toDay.getTime() == lastRequestTimestamp;
    }

    public static void markRequestedToday(Context context) {
        Date toDay = new Date();
        Date date = new Date(toDay.getYear(), toDay.getMonth(), toDay.getDate());
        toDay = date;
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putLong(PREFS_KEY_LAST_REQUEST_TIMESTAMP, toDay.getTime()).apply();
    }
    /**
     * Uses the same local-midnight value as markRequestedToday, but under its own key, so the two
     * day markers are independent.
     */
    public static void markDailyActiveLogged(Context context) {
        Date today = new Date();
        Date date = new Date(today.getYear(), today.getMonth(), today.getDate());
        today = date;
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putLong(PREFS_KEY_LAST_LOG_DAILY_ACTIVE_TIMESTAMP, today.getTime()).apply();
    }
    public static boolean isDailyActiveLoggedToday(Context context){
        long lastLogTimestamp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getLong(PREFS_KEY_LAST_LOG_DAILY_ACTIVE_TIMESTAMP, 0);
        Date toDay = new Date();
        Date date = new Date(toDay.getYear(), toDay.getMonth(), toDay.getDate());
        toDay = date;
        return toDay.getTime() == lastLogTimestamp;
    }
    /**
     * Each field falls back to the value a new PublisherInfo holds when its key is absent. The two
     * enum fields use valueOf, so a stored string that is not an exact constant name throws
     * IllegalArgumentException to the caller.
     */
    public static PublisherInfo loadPublisherInfo(Context context){
        PublisherInfo ret = new PublisherInfo();
        ret.isDefault = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(PREFS_KEY_PUBLISHER_IS_DEFAULT, ret.isDefault);
        ret.isSearch = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(PREFS_KEY_PUBLISHER_IS_SEARCH, ret.isSearch);
        ret.campaign = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(PREFS_KEY_PUBLISHER_CAMPAIGN, ret.campaign);
        ret.campaignId = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(PREFS_KEY_PUBLISHER_CAMPAIGNID, ret.campaignId);
        ret.adId = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(PREFS_KEY_PUBLISHER_ADID, ret.adId);
        ret.adset = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(PREFS_KEY_PUBLISHER_ADSET, ret.adset);
        ret.adsetId = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(PREFS_KEY_PUBLISHER_ADSETID, ret.adsetId);
        ret.adsetSalePoint = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(PREFS_KEY_PUBLISHER_ADSETSALEPOINT, ret.adsetSalePoint);
        ret.agency = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(PREFS_KEY_PUBLISHER_AGENCY, ret.agency);
        ret.mediaSource = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(PREFS_KEY_PUBLISHER_MEDIASOURCE, ret.mediaSource);
        ret.downloadChannel = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(PREFS_KEY_PUBLISHER_DOWNLOADCHANNEL, ret.downloadChannel);
        ret.uaAge = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(PREFS_KEY_PUBLISHER_UAAGE, ret.uaAge);
        ret.uaGender = PublisherInfo.UaGender.valueOf(context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(PREFS_KEY_PUBLISHER_UAGENDER, ret.uaGender.toString()));
        ret.afStatus = PublisherInfo.AfStatus.valueOf(context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(PREFS_KEY_PUBLISHER_INSTALLMODE, ret.afStatus.toString()));
        return ret;
    }
    public static void setSampleUser(Context context, boolean value){
        context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE).edit().putBoolean(PREFS_KEY_IS_SAMPLE_USER,value).apply();
    }
    /**
     * Returns null when the key was never written, and the stored boolean otherwise; the default
     * of true is never used because the key's presence is checked first.
     */
    public static Boolean getSampleUser(Context context){
        try {
            if (context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE).contains(PREFS_KEY_IS_SAMPLE_USER)){
                return context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE).getBoolean(PREFS_KEY_IS_SAMPLE_USER,true);
            }
        }catch (Throwable t){}
        return null;
    }

    public static void setCustomerUserId(Context context, String userId){
        context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE).edit().putString(PREFS_KEY_CUSTOMER_USERID, userId).apply();
    }

    /**
     * Returns an empty string when no id has been stored.
     */
    public static String getCustomerUserId(Context context){
        return context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE).getString(PREFS_KEY_CUSTOMER_USERID, "");
    }

    /**
     * The first call with no stored value generates a random UUID and stores it, so later calls
     * return the same string until the preferences are cleared.
     */
    public static String getInstallationUuid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String value = prefs.getString(PREFS_KEY_INSTALLATION_UUID, "");
        if (TextUtils.isEmpty(value)) {
            value = UUID.randomUUID().toString();
            prefs.edit().putString(PREFS_KEY_INSTALLATION_UUID, value).apply();
        }
        return value;
    }

    public static void setRtotShown(Context context, boolean value){
        context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE).edit().putBoolean(PREFS_KEY_RTOT_SHOWN,value).apply();
    }


    /**
     * False until setRtotShown stores true.
     */
    public static boolean isRtotShown(Context context){
        return context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE).getBoolean(PREFS_KEY_RTOT_SHOWN,false);
    }



}
