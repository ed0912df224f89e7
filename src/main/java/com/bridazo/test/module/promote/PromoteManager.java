package com.bridazo.test.module.promote;

import com.bridazo.test.module.promote.data.PromoteItem;
import com.bridazo.test.util.AnalyticsLogger;
import com.tormerio.app.framework.HSApplication;

/**
 * The promotions the done pages and promote screens offer: one item per feature, offered while
 * the feature is off.
 */
public class PromoteManager {
    private static final PromoteManager INSTANCE = new PromoteManager();

    public static PromoteManager getInstance() {
        return INSTANCE;
    }

    /** The promotion of a feature, or null when the feature is on already or unknown. */
    public static PromoteItem getItem(int moduleType) {
        PromoteItem item = PromoteItem.create(moduleType);
        return item == null || item.isOn(HSApplication.getContext()) ? null : item;
    }

    public void onSessionStart() {
        AnalyticsLogger.logEvent("Promote_Session_Started");
    }
}
