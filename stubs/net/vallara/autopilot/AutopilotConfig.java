/*
 * Stand-in for the maker's A/B-testing ("autopilot") config client, a remote service that is not
 * rebuilt: a topic's values come from the app's autopilot asset when it holds JSON
 * ({"topic": {"key": value}}), else the caller's default; user properties are kept locally.
 */
package net.vallara.autopilot;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.io.InputStream;

public class AutopilotConfig {

    private static JSONObject topics = new JSONObject();
    private static SharedPreferences properties;

    public static void initialize(Context context, String assetName, String customerUserId) {
        properties = context.getSharedPreferences("framework_autopilot", Context.MODE_PRIVATE);
        properties.edit().putString("customer_user_id", customerUserId).apply();
        try (InputStream in = context.getAssets().open(assetName)) {
            byte[] data = new byte[in.available()];
            int read = in.read(data);
            topics = new JSONObject(new String(data, 0, Math.max(read, 0), "UTF-8"));
        } catch (Exception e) {
            topics = new JSONObject();
        }
    }

    private static Object value(String topic, String key) {
        JSONObject values = topics.optJSONObject(topic);
        return values == null ? null : values.opt(key);
    }

    public static boolean getBoolean(String topic, String key, boolean defaultValue) {
        Object value = value(topic, key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public static double getDouble(String topic, String key, double defaultValue) {
        Object value = value(topic, key);
        return value instanceof Number ? ((Number) value).doubleValue() : defaultValue;
    }

    public static String getString(String topic, String key, String defaultValue) {
        Object value = value(topic, key);
        return value == null ? defaultValue : String.valueOf(value);
    }

    public static String getStringValue(String topic, String key, String defaultValue) {
        return getString(topic, key, defaultValue);
    }

    public static String getTopicString(String topic, String key, String defaultValue) {
        return getString(topic, key, defaultValue);
    }

    public static void setValue(String property, String value) {
        setStringProperty(property, value);
    }

    public static void setStringProperty(String property, String value) {
        if (properties != null) {
            properties.edit().putString(property, value).apply();
        }
    }

    public static void setIntProperty(String property, int value) {
        if (properties != null) {
            properties.edit().putInt(property, value).apply();
        }
    }
}
