package net.vallara;

import android.app.Application;

/**
 * Stand-in for the maker's cloud box: no cloud is reached; it only keeps the application.
 */
public class CloudBoxManager {
    public Application application;

    public void init(Application application) {
        this.application = application;
    }

    public static class Holder {
        private static final CloudBoxManager INSTANCE = new CloudBoxManager();

        public static CloudBoxManager getInstance() {
            return INSTANCE;
        }
    }
}
