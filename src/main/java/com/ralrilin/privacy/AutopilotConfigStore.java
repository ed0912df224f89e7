package com.ralrilin.privacy;

import android.content.Context;

import com.google.gson.JsonObject;

/**
 * The autopilot settings the app ships in its autopilot asset: the app's code, the address of
 * the config server and the default topics, plus the customer user id the app hands in.
 */
public final class AutopilotConfigStore {

    public static final class Config {
        public String code = "";
        public String serverBaseUrl = "";
        public String customerUserId = "";
        public JsonObject topics = new JsonObject();

        public String getCode() {
            return code;
        }

        public String getCustomerUserId() {
            return customerUserId;
        }
    }

    public static final class AutopilotConfigHolder {
        private static Config config = new Config();

        public static Config getConfig() {
            return config;
        }

        /** Reads {"autopilot_code", "server_url", "topics"} from the asset; what is missing stays empty. */
        public static void load(Context context, String assetName, String customerUserId) {
            JsonObject json = AutopilotJsonUtil.loadJsonFromAssets(context, assetName);
            Config loaded = new Config();
            loaded.code = json.has("autopilot_code") ? json.get("autopilot_code").getAsString() : "";
            loaded.serverBaseUrl = json.has("server_url") ? json.get("server_url").getAsString() : "";
            loaded.topics = json.has("topics") ? json.getAsJsonObject("topics") : new JsonObject();
            loaded.customerUserId = customerUserId == null ? "" : customerUserId;
            config = loaded;
        }
    }
}
