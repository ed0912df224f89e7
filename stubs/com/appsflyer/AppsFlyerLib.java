package com.appsflyer;

/**
 * Stand-in for the AppsFlyer attribution SDK (no service is reached): keeps the customer user id.
 */
public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    public String customerUserId;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
    }
}
