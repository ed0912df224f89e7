package com.tormerio.app.alerts.impl;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the maker's alert library: keeps the named alerts and whether a session has
 * started; the alerts themselves are shown by the app's own screens.
 */
public class AlertManager {
    private static final AlertManager INSTANCE = new AlertManager();
    public boolean sessionStarted;
    private final Map<String, AlertItem> alerts = new HashMap<>();

    public static AlertManager getInstance() {
        return INSTANCE;
    }

    public AlertItem getAlert(String name) {
        return alerts.get(name);
    }
}
