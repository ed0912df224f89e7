/*
 * Stand-in for the maker's top-app monitor SDK (not served by any registry): the app hands it the
 * foreground package it found; it keeps the latest one.
 */
package com.tormerio.device.monitor.topapp;

public class TopAppProvider {
    public static volatile String topApp = "";

    public static void a(String packageName) {
        topApp = packageName;
    }
}
