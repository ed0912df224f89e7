/*
 * Builds the JSON request body for the autopilot service and provides Gson helpers for reading,
 * writing, pretty-printing and deep-copying JSON. buildRequestBody gathers config values, build
 * and locale properties, and stored values from AutopilotPrefs into a top-level object with a
 * nested audience object. The installation UUID, customer user id and publisher attribution are
 * added only when stored consent is true. The file loaders and the file saver catch their errors,
 * log them through AppLogger and fall back to an empty object or no file. formatJson changes its
 * input only while AppLogger debug output is enabled.
 */
package com.ralrilin.privacy;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import com.bridazo.test.util.AnalyticsLogger;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Map;
import java.util.TimeZone;

/**
 * Json Util Class
 */

public final class AutopilotJsonUtil {


    /**
     * Recursively copies nested containers. Elements of type JsonPrimitive or JsonNull are returned as the same
     * instance, not copied; any other element type throws.
     */
    private static JsonElement copyJsonElement(JsonElement element){
        // Leaves are shared with the source rather than copied, so only the container structure of
        // the result is new.
        if ((element instanceof JsonPrimitive) || (element instanceof JsonNull)){
            return element;
        }

        if (element instanceof JsonObject){
            return copyJsonObject(element.getAsJsonObject());
        }

        if (element instanceof JsonArray){
            JsonArray src = element.getAsJsonArray();
            JsonArray ret = new JsonArray();
            for (JsonElement e : src){
                ret.add(copyJsonElement(e));
            }
            return ret;
        }
        // Reached only by a JsonElement subclass other than the four Gson types checked above.
        throw new UnsupportedOperationException("Unsupported element: " + element);
    }


    /**
     * Maps null, empty and placeholder values to "". The lower-cased input plus a trailing comma
     * is searched for in the comma-terminated list, so "Unknown" becomes "unknown," and is found,
     * while "Samsung" becomes "samsung," and is kept.
     */
    private static String normalizeValue(String p) {
        if (TextUtils.isEmpty(p)) {
            p = "";
        } else if ("null,others,unknown,none,".contains(p.toLowerCase() + ",")) {
            p = "";
        }
        return p;
    }

    /**
     * Reads the config through AutopilotConfigStore, so the config must be loaded before this
     * runs. Top-level keys describe the SDK, timing and consent, while device and attribution
     * details go under "audience", which is attached last.
     */
    static JsonObject buildRequestBody(Context context) {
        JsonObject ret = new JsonObject();
        ret.addProperty("autopilot_code", AutopilotConfigStore.AutopilotConfigHolder.getConfig().getCode());
        ret.addProperty("sdk_version", AppVersionInfo.getSdkVersion(context));

        JsonObject audience = new JsonObject();
        // The value sent is the negation of the stored flag: true until
        // AutopilotPrefs.markNewInitialUser has run, false afterwards.
        audience.addProperty("new_initial_user", (Boolean) !AutopilotPrefs.isNewInitialUser(context));
        audience.addProperty("bundle_id", context.getPackageName());
        audience.addProperty("os_version", normalizeValue(Build.VERSION.RELEASE));
        audience.addProperty("app_version", AppVersionInfo.getVersionName(context));

        String country3 = CountryDetector.getInstance().getCountry3();
        audience.addProperty("region", normalizeValue(country3));

        TimeZone tz = TimeZone.getDefault();
        // getRawOffset is in milliseconds and ignores daylight saving, so UTC+8 gives 28800000 /
        // 1000 = 28800 seconds, and UTC-5 gives -18000.
        audience.addProperty("time_zone", tz.getRawOffset() / 1000);
        audience.addProperty("platform", "android");
        audience.addProperty("device_type", "Phone");
        audience.addProperty("device_brand", normalizeValue(Build.BRAND));
        audience.addProperty("device_model", normalizeValue(Build.MODEL));

        // The key is sent only when a value has been stored, because getSampleUser returns null
        // while it is unset.
        Boolean isTestUser = AutopilotPrefs.getSampleUser(context);
        if (isTestUser != null) {
            audience.addProperty("is_sample_user", isTestUser);
        }

        // getAudienceProperty returns an empty object when nothing usable is stored, so an empty
        // object leaves "custom_audience" out of the body.
        JsonObject customAudienceProperties = AutopilotPrefs.getAudienceProperty(context);
        if (customAudienceProperties.size() > 0) {
            ret.add("custom_audience", customAudienceProperties);
            AnalyticsLogger.log("Autopilot-CustomAudience", String.valueOf(customAudienceProperties));
        }
        ret.addProperty("local_timestamp", System.currentTimeMillis());
        // This is local time minus server time as last recorded by setServerTimeOffset, or 0 if
        // none was ever recorded.
        ret.addProperty("local_ServerTime_Offset", AutopilotPrefs.getServerTimeOffsetStored(context));
        Boolean isAuthorized = AutopilotPrefs.getGdprConsentGranted(context);
        if (isAuthorized != null) {
            ret.addProperty("isAuthorized", isAuthorized);
        }
        // A null consent value (never set) and false are handled alike here: neither sends the
        // device id or anything inside this block.
        if (isAuthorized != null && isAuthorized) {
            ret.addProperty("device_id", AutopilotPrefs.getInstallationUuid(context));

            String customerUserID = AutopilotConfigStore.AutopilotConfigHolder.getConfig().getCustomerUserId();
            if (!TextUtils.isEmpty(customerUserID)) {
                ret.addProperty("customer_user_id", customerUserID);
            }


            PublisherInfo publisherInfo = AutopilotPrefs.loadPublisherInfo(context);
            // Attribution fields are sent only when the stored publisher record is not marked
            // default.
            if (!publisherInfo.isDefault){
                try {
                    // Age text such as "25+" gives ua_age_min 25, and "18-24" gives ua_age_min 18
                    // and ua_age_max 24. Text with neither sign adds nothing. A parse failure is
                    // caught and logged without stopping the rest of the body, but a range whose
                    // second half fails still keeps the ua_age_min already added.
                    if (!TextUtils.isEmpty(publisherInfo.uaAge) && !publisherInfo.uaAge.toLowerCase().equalsIgnoreCase("unknown")) {
                        String v = publisherInfo.uaAge;
                        AppLogger.log("uaAge:" + v);
                        if (v.contains("+")) {
                            int value = Integer.parseInt(v.trim().replace("+", ""));
                            audience.addProperty("ua_age_min", value);
                        } else if (v.contains("-")) {
                            String[] parts = v.split("-");
                            audience.addProperty("ua_age_min", Integer.parseInt(parts[0]));
                            audience.addProperty("ua_age_max", Integer.parseInt(parts[1]));
                        }
                    }
                }catch (Exception e){
                    AppLogger.log("uaAge parse err:" +e.getMessage());
                }

                // Each value passes through normalizeValue, so null, empty and placeholder values
                // produce no key at all.
                putIfNotEmpty(audience,"download_channel", publisherInfo.downloadChannel);
                putIfNotEmpty(audience, "ua_gender", publisherInfo.uaGender.name());
                putIfNotEmpty(audience, "af_status", publisherInfo.afStatus.name());
                putIfNotEmpty(audience, "media_source", publisherInfo.mediaSource);
                putIfNotEmpty(audience, "campaign", publisherInfo.campaign);
                putIfNotEmpty(audience, "campaign_id", publisherInfo.campaignId);
                putIfNotEmpty(audience, "agency", publisherInfo.agency);
                putIfNotEmpty(audience, "ad_id", publisherInfo.adId);
                putIfNotEmpty(audience, "adset", publisherInfo.adset);
                putIfNotEmpty(audience, "adset_id", publisherInfo.adsetId);
                // The adgroup keys repeat the adset values under a second name.
                putIfNotEmpty(audience, "adgroup", publisherInfo.adset);
                putIfNotEmpty(audience, "adgroup_id", publisherInfo.adsetId);
            }

        }

        ret.add("audience", audience);
        return ret;
    }


    /**
     * Returns an empty object for an empty file name, a missing asset or unparsable content, so
     * callers never receive null.
     */
    public static JsonObject loadJsonFromAssets(Context context, String fileName){
        JsonObject ret = new JsonObject();
        if (TextUtils.isEmpty(fileName)) {
            return ret;
        }
        InputStream inputStream = null;
        try {
            inputStream =  context.getAssets().open(fileName);
            ret = parseJsonStream(inputStream);
        }catch (Exception e){
            AppLogger.log("err:" + e.getMessage());
        }finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                }catch (Exception e){}
            }
        }
        return ret;
    }

    /**
     * Behaves like loadJsonFromAssets but reads from a file path on the file system.
     */
    public static JsonObject loadJsonFromFile(String filePath){
        JsonObject ret = new JsonObject();
        if (TextUtils.isEmpty(filePath)) {
            return ret;
        }
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(filePath);
            ret = parseJsonStream(inputStream);
        }catch (Exception e){
            AppLogger.log("err:" + e.getMessage());
        }finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                }catch (Exception e){}
            }
        }
        return ret;
    }
    /**
     * Decodes the stream as UTF-8. If the top-level value is not an object, the cast fails inside
     * the try and the empty object is returned. Closing the reader also closes the wrapped stream,
     * and callers close it again.
     */
    private static JsonObject parseJsonStream(InputStream inputStream) {
        JsonObject ret = new JsonObject();
        JsonReader reader = null;
        try {
            reader = new JsonReader(new InputStreamReader(inputStream , "utf-8"));
            JsonParser parser = new JsonParser();
            ret =(JsonObject) parser.parse(reader);
        }catch (Exception e){
            AppLogger.log("ERR:"+e.getMessage());
        }finally {
            if (reader!= null) {
                try {
                    reader.close();
                }catch (Exception e){

                }
            }
        }
        return ret;
    }


    public static String toLogString(JsonObject deviceInfo){
        // A null object is rendered as the text "null" rather than throwing.
        return (deviceInfo == null) ? "null" : formatJson(deviceInfo.toString());
    }

    public static String formatJson(String json){
        // Pretty-printing only happens with debug output enabled; otherwise, or when the text does
        // not parse, the input string is returned as given.
        if (AppLogger.debugEnabled){
            try {
                GsonBuilder gsonBuilder = new GsonBuilder();
                // pretty printing
                gsonBuilder.setPrettyPrinting();
                Gson gson = gsonBuilder.create();
                JsonParser jsonParser = new JsonParser();
                JsonElement jsonElement = jsonParser.parse(json);
                return gson.toJson(jsonElement);
            }catch (Exception e){}
        }
        return json;
    }


    /**
     * A null map is written as JSON null. Other maps are serialized with an adapter chosen for
     * their runtime class.
     */
    public static String toJsonString(Map<String, ?> data) {
        Gson gson = new Gson();
        if (data == null) {
            return gson.toJson(JsonNull.INSTANCE);
        }
        return gson.toJson(data, data.getClass());
    }
    /**
     * FileOutputStream replaces any existing file at the path. The writer uses the platform
     * default charset, and failures are only logged, so callers cannot tell whether the save
     * succeeded.
     */
    public static void saveJsonToFile(JsonObject deviceInfo, String filePath){
        OutputStream outputStream = null;
        JsonWriter writer  = null;
        try {
            outputStream = new FileOutputStream(filePath);
            writer = new JsonWriter(new OutputStreamWriter(outputStream));
            new Gson().toJson(deviceInfo, writer);
            writer.flush();
            outputStream.flush();
            AppLogger.log("saved ---------->"+ filePath);
        }catch (Exception e){
            AppLogger.log("err:"+e.getMessage());
        }finally {
            if (outputStream != null){
                try {
                    outputStream.close();
                }catch (IOException io){}
            }
            if (writer != null) {
                try {
                    writer.close();
                }catch (IOException io){}
            }
        }

    }

    /**
     * Normalizes before checking, so a value of "none" or null adds no property.
     */
    private static void putIfNotEmpty(JsonObject collector, String name, String value){
        value = normalizeValue(value);
        if (!TextUtils.isEmpty(value)){
            collector.addProperty(name, value);
        }
    }

    /**
     * A null source throws NullPointerException from entrySet. Adding or removing keys in the
     * result never affects the source.
     */
    public static JsonObject copyJsonObject(JsonObject src) {
        JsonObject ret = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : src.entrySet()){
            ret.add(entry.getKey(), copyJsonElement(entry.getValue()));
        }
        return ret;
    }
}
