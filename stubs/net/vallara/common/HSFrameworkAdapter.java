package net.vallara.common;

import android.app.Application;

/**
 * Stand-in for the maker's framework adapter: keeps the application it was set up with.
 */
public class HSFrameworkAdapter {
    public static class Initializer {
        public static Application application;

        public static void initialize(Application app) {
            application = app;
        }
    }
}
