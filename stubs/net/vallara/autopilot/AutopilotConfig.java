/*
 * Stand-in for the maker's A/B-testing ("autopilot") client library, not served by any
 * registry. It hands on to the app's own autopilot code: com.ralrilin.privacy.RemoteConfig2
 * (topic values from the topics the config server sent, user properties) and the config
 * download that the autopilot asset's "server_url" setting points at.
 */
package net.vallara.autopilot;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.ralrilin.privacy.AutopilotConfigHolder;
import com.ralrilin.privacy.AutopilotConfigStore;
import com.ralrilin.privacy.AutopilotContext;
import com.ralrilin.privacy.AutopilotPrefs;
import com.ralrilin.privacy.RemoteConfig2;
import com.ralrilin.privacy.TopicConfigStore;

public class AutopilotConfig {

    public static void initialize(Context context, String assetName, String customerUserId) {
        AutopilotContext.application = (Application) context.getApplicationContext();
        HandlerThread thread = new HandlerThread("autopilot");
        thread.start();
        AutopilotContext.handler = new Handler(thread.getLooper());
        RemoteConfig2.context = AutopilotContext.application;
        AutopilotConfigStore.AutopilotConfigHolder.load(context, assetName, customerUserId);
        AutopilotPrefs.setCustomerUserId(context, customerUserId);
        AutopilotConfigHolder.SingletonHolder.getInstance().init(context);
        TopicConfigStore.SingletonHolder.getInstance().init();
    }

    public static boolean getBoolean(String topic, String key, boolean defaultValue) {
        return RemoteConfig2.getBoolean(topic, key, defaultValue);
    }

    public static double getDouble(String topic, String key, double defaultValue) {
        return RemoteConfig2.getDouble(topic, key, defaultValue);
    }

    public static String getString(String topic, String key, String defaultValue) {
        return RemoteConfig2.getString(topic, key, defaultValue);
    }

    public static String getStringValue(String topic, String key, String defaultValue) {
        return getString(topic, key, defaultValue);
    }

    public static String getTopicString(String topic, String key, String defaultValue) {
        return getString(topic, key, defaultValue);
    }

    public static void setValue(String property, String value) {
        RemoteConfig2.setProperty(property, value);
    }

    public static void setStringProperty(String property, String value) {
        RemoteConfig2.setProperty(property, value);
    }

    public static void setIntProperty(String property, int value) {
        RemoteConfig2.setAudienceProperty(property, value);
    }
}
