/*
 * Stand-in for the AdCaffe network's constants (ad services are not rebuilt): the log tag, the
 * tracking event type and the page that explains ad choices.
 */
package com.ralrilin.privacy;

public final class AdCaffeConstants {
    public static final String LOG_TAG = "AdCaffe";
    public static final String TRACKING_EVENT_TYPE = "event";
    public static final String AD_CHOICE_URL = "https://youradchoices.com/";
}
