package com.ralrilin.privacy;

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
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.TimeZone;

/**
 * Json Util Class
 */

public final class AutopilotJsonUtil {


    /**
     * Recursively copies nested containers. Elements of type cje or cja are returned as the same
     * instance, not copied; any other element type throws.
     */
    private static ciy copyJsonElement(ciy element){
        if ((element instanceof cje) || (element instanceof cja)){
            return element;
        }

        if (element instanceof cjb){
            return copyJsonObject(element.i());
        }

        if (element instanceof ciw){
            ciw src = element.j();
            ciw ret = new ciw();
            for (ciy e : src){
                ret.a(copyJsonElement(e));
            }
            return ret;
        }
        throw new UnsupportedOperationException("Unsupported element: " + element);
    }


    /**
     * Turns empty input and the placeholder words "null", "others", "unknown" and "none", in any
     * case, into "". The test is a substring match against the list, so any fragment such as "one"
     * or "ers" also becomes "".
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
     * Builds the request body. Identifying fields (device_id, customer_user_id, publisher
     * attribution) are added only when consent is stored as true. The audience object is attached
     * last, after all its fields are set.
     */
    static cjb buildRequestBody(Context context) {
        cjb ret = new cjb();
        ret.a("autopilot_code", AutopilotConfigStore.AutopilotConfigHolder.getConfig().getCode());
        ret.a("sdk_version", AppVersionInfo.getSdkVersion(context));

        cjb audience = new cjb();
        audience.a("new_initial_user", (Boolean) !AutopilotPrefs.isNewInitialUser(context));
        audience.a("bundle_id", context.getPackageName());
        audience.a("os_version", normalizeValue(Build.VERSION.RELEASE));
        audience.a("app_version", AppVersionInfo.getVersionName(context));

        String country3 = CountryDetector.getInstance().getCountry3();
        audience.a("region", normalizeValue(country3));

        TimeZone tz = TimeZone.getDefault();
        // Raw offset in seconds, ignoring daylight saving. For example, UTC+8 gives 28800000 /
        // 1000 = 28800.
        audience.a("time_zone", tz.getRawOffset() / 1000);
        audience.a("platform", "android");
        audience.a("device_type", "Phone");
        audience.a("device_brand", normalizeValue(Build.BRAND));
        audience.a("device_model", normalizeValue(Build.MODEL));

        // is_sample_user is sent only once a value has been stored. With nothing stored the key is
        // left out rather than sent as false.
        Boolean isTestUser = AutopilotPrefs.getSampleUser(context);
        if (isTestUser != null) {
            audience.a("is_sample_user", isTestUser);
        }

        cjb customAudienceProperties = AutopilotPrefs.getAudienceProperty(context);
        // custom_audience is sent and logged only when at least one property is stored.
        if (customAudienceProperties.a.size() > 0) {
            ret.a("custom_audience", (ciy) customAudienceProperties);
            AnalyticsLogger.log("Autopilot-CustomAudience", String.valueOf(customAudienceProperties));
        }
        ret.a("local_timestamp", System.currentTimeMillis());
        ret.a("local_ServerTime_Offset", AutopilotPrefs.getServerTimeOffsetStored(context));
        // Three states: null leaves isAuthorized out, false sends it but nothing identifying, and
        // only true adds the fields below.
        Boolean isAuthorized = AutopilotPrefs.getGdprConsentGranted(context);
        if (isAuthorized != null) {
            ret.a("isAuthorized", isAuthorized);
        }
        if (isAuthorized != null && isAuthorized) {
            ret.a("device_id", AutopilotPrefs.getInstallationUuid(context));

            String customerUserID = AutopilotConfigStore.AutopilotConfigHolder.getConfig().getCustomerUserId();
            if (!TextUtils.isEmpty(customerUserID)) {
                ret.a("customer_user_id", customerUserID);
            }


            PublisherInfo publisherInfo = AutopilotPrefs.loadPublisherInfo(context);
            // Attribution fields are skipped while the stored publisher info is still the default.
            if (!publisherInfo.isDefault){
                try {
                    // Accepted forms: "25+" gives ua_age_min 25, and "18-24" gives min 18 and max
                    // 24. Any other text adds nothing. A parse error is only logged and the
                    // remaining fields are still added. For "18-abc", ua_age_min is already set
                    // before max fails.
                    if (!TextUtils.isEmpty(publisherInfo.uaAge) && !publisherInfo.uaAge.toLowerCase().equalsIgnoreCase("unknown")) {
                        String v = publisherInfo.uaAge;
                        AppLogger.log("uaAge:" + v);
                        if (v.contains("+")) {
                            int value = Integer.parseInt(v.trim().replace("+", ""));
                            audience.a("ua_age_min", value);
                        } else if (v.contains("-")) {
                            String[] parts = v.split("-");
                            audience.a("ua_age_min", Integer.parseInt(parts[0]));
                            audience.a("ua_age_max", Integer.parseInt(parts[1]));
                        }
                    }
                }catch (Exception e){
                    AppLogger.log("uaAge parse err:" +e.getMessage());
                }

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
                putIfNotEmpty(audience, "adgroup", publisherInfo.adset);
                putIfNotEmpty(audience, "adgroup_id", publisherInfo.adsetId);
            }

        }

        ret.a("audience", (ciy) audience);
        return ret;
    }


    /**
     * Returns an empty object for an empty name or any read or parse failure. The stream is closed
     * in every case.
     */
    public static cjb loadJsonFromAssets(Context context, String fileName){
        cjb ret = new cjb();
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
     * Same contract as loadJsonFromAssets, but reads from a file path.
     */
    public static cjb loadJsonFromFile(String filePath){
        cjb ret = new cjb();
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
     * Decodes as UTF-8. If the content is not valid JSON, or its top level is not an object so the
     * cast fails, the error is logged and an empty object is returned.
     */
    private static cjb parseJsonStream(InputStream inputStream) {
        cjb ret = new cjb();
        ckv reader = null;
        try {
            reader = new ckv(new InputStreamReader(inputStream , "utf-8"));
            cjd parser = new cjd();
            ret =(cjb) parser.a(reader);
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


    public static String toLogString(cjb deviceInfo){
        return (deviceInfo == null) ? "null" : formatJson(deviceInfo.toString());
    }

    /**
     * Pretty-prints only when debug logging is on. Any parse failure falls back to returning the
     * input unchanged.
     */
    public static String formatJson(String json){
        if (AppLogger.debugEnabled){
            try {
                ciu gsonBuilder = new ciu();
                // pretty printing
                gsonBuilder.a = true;
                cit gson = gsonBuilder.a();
                cjd jsonParser = new cjd();
                ciy jsonElement = jsonParser.a(json);
                return gson.a(jsonElement);
            }catch (Exception e){}
        }
        return json;
    }


    /**
     * A null map is written as the cja.a value. Other maps are serialized with an adapter chosen
     * for their runtime class.
     */
    public static String toJsonString(Map<String, ?> data) {
        cit gson = new cit();
        if (data == null) {
            return gson.a(cja.a);
        }
        Class typeOfSrc = data.getClass();
        StringWriter writer = new StringWriter();
        try {
            ckx jsonWriter = gson.a((Writer) writer);
            cji adapter = gson.a(cku.a((Type) typeOfSrc));
            // Write leniently with the gson settings, then restore the writer's own flags.
            boolean oldLenient = jsonWriter.e;
            jsonWriter.e = true;
            boolean oldHtmlSafe = jsonWriter.f;
            jsonWriter.f = gson.h;
            boolean oldSerializeNulls = jsonWriter.g;
            jsonWriter.g = gson.e;
            try {
                adapter.a(jsonWriter, data);
            } catch (IOException e) {
                throw new ciz(e);
            } catch (AssertionError e) {
                throw new AssertionError("AssertionError (GSON 2.8.5): " + e.getMessage(), e);
            } finally {
                jsonWriter.e = oldLenient;
                jsonWriter.f = oldHtmlSafe;
                jsonWriter.g = oldSerializeNulls;
            }

        } catch (IOException e) {
            throw new ciz(e);
        }
        return writer.toString();
    }
    public static void saveJsonToFile(cjb deviceInfo, String filePath){
        OutputStream outputStream = null;
        ckx writer  = null;
        try {
            outputStream = new FileOutputStream(filePath);
            writer = new ckx(new OutputStreamWriter(outputStream));
            new cit().a(deviceInfo, writer);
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
     * Values are normalized first, so placeholders like "unknown" are dropped instead of being
     * sent.
     */
    private static void putIfNotEmpty(cjb collector, String name, String value){
        value = normalizeValue(value);
        if (!TextUtils.isEmpty(value)){
            collector.a(name, value);
        }
    }

    /**
     * Each value is copied through copyJsonElement, so containers in the result can be changed
     * without touching src.
     */
    public static cjb copyJsonObject(cjb src) {
        cjb ret = new cjb();
        for (Map.Entry<String, ciy> entry : src.a.entrySet()){
            ret.a(entry.getKey(), copyJsonElement(entry.getValue()));
        }
        return ret;
    }
}
