package com.ralrilin.privacy;

import net.vallara.autopilot.AutopilotConfig;

/** The A/B-test config by topic, under the name this package's screens use. */
public class RemoteConfig2 extends AutopilotConfig {

    /** Records a fact about this user (such as "with_applock") that topics can select on. */
    public static void setTopicBoolean(String topic, String key, boolean value) {
        setValue(key, String.valueOf(value));
    }
}
