package com.bridazo.test.module.notificationorganizer;

/**
 * Highlight bar of the notification organizer; the application creates it once in the work process.
 */
public class HighlightBarManager {
    private static final HighlightBarManager INSTANCE = new HighlightBarManager();

    private HighlightBarManager() {
    }

    public static HighlightBarManager getInstance() {
        return INSTANCE;
    }
}
