package com.ralrilin.privacy;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;

/**
 * The app's A/B test ("autopilot") values: a topic's variation value from the topics the config
 * server sent, or the caller's default; and the user properties the next config request carries.
 */
public final class RemoteConfig2 {

    public static Context context;

    private static String value(String topicId, String variationName) {
        if (context == null) {
            return null;
        }
        return TopicConfigStore.SingletonHolder.getInstance().getVariationValue(topicId, variationName);
    }

    public static String getString(String topicId, String variationName, String defaultValue) {
        String value = value(topicId, variationName);
        return value == null ? defaultValue : value;
    }

    public static boolean getBoolean(String topicId, String variationName, boolean defaultValue) {
        String value = value(topicId, variationName);
        return "true".equalsIgnoreCase(value) || (!"false".equalsIgnoreCase(value) && defaultValue);
    }

    public static double getDouble(String topicId, String variationName, double defaultValue) {
        String value = value(topicId, variationName);
        try {
            return TextUtils.isEmpty(value) ? defaultValue : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static boolean getTopicBoolean(String topicId, String variationName, boolean defaultValue) {
        return getBoolean(topicId, variationName, defaultValue);
    }

    /** Reports the variation the user was shown as a topic event. */
    public static void setTopicBoolean(String topicId, String variationName, boolean value) {
        AutopilotEventReporter.SingletonHolder.getInstance().logTopicEvent(context, topicId, variationName + "_" + value, null);
    }

    public static void setProperty(String name, String value) {
        JsonObject properties = AutopilotPrefs.getAudienceProperty(context);
        properties.addProperty(name, value);
        AutopilotPrefs.setAudienceProperty(context, properties);
    }

    public static void setAudienceProperty(String name, double value) {
        JsonObject properties = AutopilotPrefs.getAudienceProperty(context);
        properties.addProperty(name, value);
        AutopilotPrefs.setAudienceProperty(context, properties);
    }

    public static void setAudienceProperty(String name, String value) {
        setProperty(name, value);
    }
}
