package com.tormerio.app.alerts.impl;

/**
 * Stand-in for the maker's alert library: one named alert.
 */
public class AlertItem {
    public boolean sessionStarted;
}
