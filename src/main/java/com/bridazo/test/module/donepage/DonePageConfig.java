package com.bridazo.test.module.donepage;

import net.vallara.autopilot.AutopilotConfig;

/**
 * The done page's settings: the ad placements its list and full-page ad use, and its A/B topic
 * values.
 */
public final class DonePageConfig {

    private static final DonePageConfig INSTANCE = new DonePageConfig();

    /** Native-ad placement of the list's ad cards. */
    public final String cardOptions = "DoneList";
    /** Placement of the full-page ad shown when the ad list closes. */
    public final String fullAdPlacement = "DoneFull";

    private DonePageConfig() {
    }

    public static DonePageConfig getInstance() {
        return INSTANCE;
    }

    public static double getDouble(String topic, String key, double defaultValue) {
        return AutopilotConfig.getDouble(topic, key, defaultValue);
    }
}
