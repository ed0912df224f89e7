package com.bridazo.test.module.donepage.base.card.loader;

import android.app.Activity;

import com.bridazo.test.util.AnalyticsLogger;

/**
 * Asks for the ad cards of the next done page's list once a list has been seen. No native-ad
 * service is served to this build, so the request is only logged.
 */
public final class DonePageCardLoader {

    private static final DonePageCardLoader INSTANCE = new DonePageCardLoader();

    public static DonePageCardLoader getInstance() {
        return INSTANCE;
    }

    public void loadCards(Activity activity, String placement) {
        AnalyticsLogger.logEvent("DonePage_AdCards_Load", "Placement", placement);
    }
}
